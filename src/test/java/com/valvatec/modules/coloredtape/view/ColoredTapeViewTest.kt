package com.valvatec.modules.coloredtape.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class ColoredTapeViewTest {

    /** The temperatures written at the tape's ends, top first. */
    private fun shownRange(tape: ColoredTapeView): List<String> {
        tape.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tape.layout(0, 0, 60, 400)
        val canvas = Canvas(Bitmap.createBitmap(60, 400, Bitmap.Config.ARGB_8888))
        tape.draw(canvas)
        val shadow = shadowOf(canvas)
        return (0 until shadow.textHistoryCount).map { shadow.getDrawnTextEvent(it).text }
    }

    @Test
    fun theTapeKeepsItsRangeWhileLocked() {
        val tape = ColoredTapeView(RuntimeEnvironment.getApplication())
        tape.setPaletteArrayList(listOf(IntArray(256) { 0xFF000000.toInt() or (it * 0x010101) }))
        tape.unit = "℃"
        tape.setTemperatureRangeLimit(-20f, 120f)
        tape.setLowHight(25.5f, 36.2f)
        assertEquals(listOf("36.2℃", "25.5℃"), shownRange(tape))

        tape.setLock(true)
        tape.setLowHight(10f, 60f)
        assertEquals(listOf("36.2℃", "25.5℃"), shownRange(tape))

        tape.setLock(false)
        // Beyond the sensor's range the tape shows the range's end.
        tape.setLowHight(-30f, 60f)
        assertEquals(listOf("60.0℃", "-20.0℃"), shownRange(tape))
    }
}
