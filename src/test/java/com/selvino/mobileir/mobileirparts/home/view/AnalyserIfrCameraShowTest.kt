/*
 * Checks that a touch on the infrared camera view selects the analyser shape under it and clears
 * the others. A single test lays three shapes over a 360 by 270 area, touches each in turn and
 * then empty space, and after every touch compares each analyser's isSelect flag and the view's
 * currentAnalyser.
 */
package com.selvino.mobileir.mobileirparts.home.view

import android.os.SystemClock
import android.view.MotionEvent
import org.robolectric.RuntimeEnvironment
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.analyserBean
import com.valvatec.modules.analyser.enumeration.AnalyserType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyserIfrCameraShowTest {

    /**
     * Only ACTION_DOWN is sent, so the selection has to follow from the press alone.
     */
    private fun touch(view: AnalyserIfrCameraShow, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)
        view.dispatchTouchEvent(down)
        down.recycle()
    }

    @Test
    fun aTouchSelectsTheAnalyserItHitsAndDeselectsTheOthers() {
        val show = AnalyserIfrCameraShow(RuntimeEnvironment.getApplication())
        val manager = ManagerAnalyser()
        show.initAnalyser(manager, intArrayOf(360, 270))
        manager.setContainViewInfo(RuntimeEnvironment.getApplication(), ManagerAnalyser.RemoveAnalyserI { }, 360, 270, show)
        manager.addAnalyser(analyserBean(AnalyserType.RECT, 20f, 20f, 200f, 150f))
        // The point lies inside the rectangle and is drawn over it.
        manager.addAnalyser(analyserBean(AnalyserType.POINT, 100f, 80f))
        manager.addAnalyser(analyserBean(AnalyserType.ELLIPSE, 220f, 20f, 330f, 120f))
        // The destructuring relies on allAnalyser keeping the order of addition.
        val (rect, point, ellipse) = manager.allAnalyser

        // Inside the rectangle (20 to 200, 20 to 150) but away from the point and the ellipse.
        touch(show, 60f, 120f)
        assertEquals(listOf(true, false, false), manager.allAnalyser.map { it.isSelect })
        assertEquals(rect, show.currentAnalyser)

        // About 2.8 pixels off the point, so a point is hit within some distance around it.
        touch(show, 102f, 78f)
        assertEquals(listOf(false, true, false), manager.allAnalyser.map { it.isSelect })
        assertEquals(point, show.currentAnalyser)

        // Near the ellipse's centre (275, 70) and right of the rectangle's edge at 200.
        touch(show, 275f, 70f)
        assertEquals(listOf(false, false, true), manager.allAnalyser.map { it.isSelect })
        assertEquals(ellipse, show.currentAnalyser)

        // A touch beside every analyser deselects them all.
        touch(show, 340f, 260f)
        assertEquals(listOf(false, false, false), manager.allAnalyser.map { it.isSelect })
        assertEquals(null, show.currentAnalyser)
    }
}
