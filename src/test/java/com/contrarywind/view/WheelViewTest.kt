package com.contrarywind.view

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WheelViewTest {

    private fun drag(wheel: WheelView, fromY: Float, toY: Float) {
        val t = SystemClock.uptimeMillis()
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, fromY, 0))
        for (step in 1..10) {
            val y = fromY + (toY - fromY) * step / 10
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20L, MotionEvent.ACTION_MOVE, 50f, y, 0))
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 220L, MotionEvent.ACTION_UP, 50f, toY, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
    }

    @Test
    fun aScrolledWheelReportsTheItemItSettlesOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val wheel = WheelView(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(wheel, FrameLayout.LayoutParams(200, 400)) })
        wheel.adapter = ArrayWheelAdapter(listOf(38.5f, 38.0f, 37.5f, 37.3f, 37.0f))
        wheel.setCyclic(false)
        wheel.currentItem = 2
        val selected = ArrayList<Int>()
        wheel.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                selected.add(index)
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Int>(), selected)

        // Pulled up far past the end: the last item.
        drag(wheel, 390f, -5000f)
        assertEquals(listOf(4), selected)
        assertEquals(4, wheel.currentItem)

        // Pulled down far past the start: the first.
        drag(wheel, 10f, 5000f)
        assertEquals(listOf(4, 0), selected)
    }
}
