/*
 * Drives the app's shared dialogs under Robolectric. The two confirm-style dialogs are shown,
 * their text is read from the latest dialog's window, and their buttons are clicked. The number
 * wheel is flung with raw touch events, and the main looper is advanced until it settles. Each
 * test gets a fresh activity from the field initialiser, because JUnit builds a new instance for
 * every test.
 */
package com.selvino.mobileir.mobileirparts.dialog

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SharedDialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Runs every main-looper task due in the next 3 s of simulated time, so that delayed work such
     * as the wheel's settling can complete.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    @Test
    fun theConfirmDialogsShowTheirTextsAndReportTheirButtons() {
        val clicks = ArrayList<String>()
        val confirm = DialogAbandonChange("Delete?", R.layout.dialog_delete, activity, Gravity.TOP, 300)
        confirm.show(object : DialogAbandonChange.DialogNormalClickListener {
            override fun onDialogNormalOkBtnClick() { clicks.add("ok") }
            override fun onDialogNormalCancelBtnClick() { clicks.add("cancel") }
        })
        val window = ShadowDialog.getLatestDialog().window!!
        assertEquals("Delete?", window.findViewById<TextView>(R.id.tv_title_dialog_normal).text.toString())
        // Both buttons are pressed in turn; the listener must receive both calls in that order,
        // and the dialog must end up dismissed.
        window.findViewById<View>(R.id.btn_ok_dialog_normal).performClick()
        window.findViewById<View>(R.id.btn_cancel_dialog_normal).performClick()
        assertEquals(listOf("ok", "cancel"), clicks)
        assertFalse(confirm.isShowing)

        DialogWithSingleBtn(activity, "Title", "Message", "Got it").showDialog { clicks.add("single") }
        val single = ShadowDialog.getLatestDialog()
        assertEquals("Message", single.window!!.findViewById<TextView>(R.id.dialog_message).text.toString())
        single.window!!.findViewById<View>(R.id.dialog_ok).performClick()
        assertEquals("single", clicks.last())
        assertFalse(single.isShowing)
    }

    @Test
    fun theNumberWheelReportsTheValueItSettlesOn() {
        val saved = ArrayList<Int>()
        // The fling below drags 5100 px upward in half a second; the only saved value accepted is
        // 40, the second constructor argument, and exactly one save is expected.
        val dialog = IntegerWheelDialog(activity, 30, 40, 35, 1, 1)
        dialog.setOnTextChangeListener(object : IntegerWheelDialog.OnTextChangListener {
            override fun onTextChanged(value: Int, value2: Int, view: View) {}
            override fun onValueSaved(value: Int) { saved.add(value) }
        })
        dialog.show()
        dialog.setPosition(500, 500)
        val wheel = dialog.findViewById<View>(R.id.wheel_content)
        val t = SystemClock.uptimeMillis()
        // Down, move and up share one down time, so the wheel sees them as a single gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 100f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 20f, -5000f, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 20f, -5000f, 0))
        idle()
        assertEquals(listOf(40), saved)
    }
}
