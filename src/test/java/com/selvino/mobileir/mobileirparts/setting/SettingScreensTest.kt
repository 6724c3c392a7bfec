/*
 * Drives the settings screens and dialogs through their own views, then checks what
 * AppSettingsManager stored and what the next screen shows. The helpers run the main looper, click
 * inside the newest dialog and fake slow finger drags on the dialogs' wheels. Each test sets the
 * settings it depends on before building an activity, because the screens read them when they are
 * created.
 */
package com.selvino.mobileir.mobileirparts.setting

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.setting.dialog.EmissTableDialog
import com.selvino.mobileir.mobileirparts.setting.dialog.EqualLineColorDialog
import com.selvino.mobileir.mobileirparts.setting.dialog.FirstLoadTipsDialog
import com.selvino.mobileir.mobileirparts.setting.dialog.TempUnitDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper's clock by three seconds and runs every task due in that span, so
     * posted dialog work and wheel scrolling finish before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    private fun clickInDialog(id: Int) {
        // Reads the most recently shown dialog and idles after the click, so whatever the click
        // posts has run before the caller asserts.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    /** Drags a wheel slowly by rows rows of rowPx (positive: the finger moves up). */
    private fun drag(wheel: View, rows: Float, rowPx: Float) {
        // All events share the same down time t. The moves are spaced 500 ms apart and the whole
        // drag takes 2.5 s, which keeps the finger speed low.
        val t = SystemClock.uptimeMillis()
        val from = 1000f
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50f, from, 0))
        for (step in 1..4) {
            // Each step covers a quarter of the distance. With rows = -2 and rowPx = 100, y goes
            // 1050, 1100, 1150, 1200, so the finger moves down two rows.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 500L, MotionEvent.ACTION_MOVE, 50f, from - rows * rowPx * step / 4, 0))
        }
        // The finger lifts at the end point, 500 ms after the last move, and the idle that follows
        // lets the wheel settle.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2500L, MotionEvent.ACTION_UP, 50f, from - rows * rowPx, 0))
        idle()
    }

    /** Row height of the setting dialogs' text wheels: 16 sp text, line spacing 2.8. */
    private fun textRow() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, app.resources.displayMetrics) * 2.8f

    /**
     * A fully set-up activity that serves only as the parent window for the dialogs under test.
     */
    private fun host(): Activity = Robolectric.buildActivity(SettingTempAlarmActivity::class.java).setup().get()

    @Test
    fun aLanguageChosenInTheListIsTheLanguageOfTheTexts() {
        // Stores language 1 first, so picking item 0 is a real change. The next test shows that
        // Done is refused without one.
        AppSettingsManager.putLocaleLanguageSwitch(app, 1)
        val activity = Robolectric.buildActivity(SettingLanguageActivity::class.java).setup().get()
        val list = activity.findViewById<ListView>(R.id.lv_language_list)
        // Clicks position 0 with id 0, using a fresh row view from the adapter.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        activity.findViewById<View>(R.id.tv_done).performClick()

        assertTrue(activity.isFinishing)
        assertEquals(0, AppSettingsManager.getLocaleLanguageSwitch(app))
        // Asks the application's resources, not the activity's, so it shows the choice reached the
        // whole app.
        assertEquals("语言", app.getString(R.string.language))
        val next = Robolectric.buildActivity(SettingLanguageActivity::class.java).setup().get()
        assertEquals("语言", next.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun theLanguageListRefusesDoneWithoutANewChoice() {
        AppSettingsManager.putLocaleLanguageSwitch(app, 1)
        val activity = Robolectric.buildActivity(SettingLanguageActivity::class.java).setup().get()
        val done = activity.findViewById<View>(R.id.tv_done)
        done.performClick()
        assertFalse(activity.isFinishing)

        val list = activity.findViewById<ListView>(R.id.lv_language_list)
        // Picking the language that is already stored (1) counts as no new choice, so Done still
        // keeps the screen open.
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        done.performClick()
        assertFalse(activity.isFinishing)
        assertEquals(1, AppSettingsManager.getLocaleLanguageSwitch(app))
    }

    @Test
    fun theTemperatureUnitChosenIsTheUnitTheAlarmScreenShows() {
        TempUnitDialog(host()).showTempUnitDialog()
        idle()
        clickInDialog(R.id.setting_temp_unit_f_layout)
        clickInDialog(R.id.dialog_ok_button)
        // Choosing the F layout stores unit index 2.
        assertEquals(2, AppSettingsManager.getTempUnitIndex(app))

        val alarm = Robolectric.buildActivity(SettingTempAlarmActivity::class.java).setup().get()
        // 248 °F is 120 °C, converted for display in the chosen unit.
        assertEquals("248°F", alarm.findViewById<TextView>(R.id.alarm_high_value).text.toString())
    }

    @Test
    fun alarmSwitchesAndValuesAreStoredInCelsius() {
        AppSettingsManager.putTempUnitIndex(app, 2)
        val alarm = Robolectric.buildActivity(SettingTempAlarmActivity::class.java).setup().get()
        val highLayout = alarm.findViewById<View>(R.id.setting_temp_alarm_high_layout)
        // The value row stays hidden while the high alarm switch is off.
        assertEquals(View.GONE, highLayout.visibility)

        alarm.findViewById<View>(R.id.high_alarm_swicth).performClick()
        assertTrue(AppSettingsManager.getAlarmHighSwitch(app))
        assertEquals(View.VISIBLE, highLayout.visibility)

        highLayout.performClick()
        idle()
        // Two rows down moves the shown value from 248 to 246 °F.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.temp_alarm_wheel), -2f, textRow())
        clickInDialog(R.id.dialog_ok_button)
        assertEquals("246°F", alarm.findViewById<TextView>(R.id.alarm_high_value).text.toString())
        // The value is kept in Celsius: (246 - 32) × 5 / 9 ≈ 118.9, stored as 119.
        assertEquals(119, AppSettingsManager.getTempAlarmHighValue(app))
    }

    @Test
    fun theEmissivityAndIsothermColourDialogsStoreTheChoice() {
        val activity = host()
        EmissTableDialog(activity).showEmissTableDialog()
        idle()
        // From water (96) one material up: human skin, 98.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.emiss_value), -1f, textRow())
        clickInDialog(R.id.dialog_ok_button)
        assertEquals(0, AppSettingsManager.getEmissTypeIndex(app))
        assertEquals(98, AppSettingsManager.getEmissValue(app))

        EqualLineColorDialog(activity).showEqualLineColorDialog()
        idle()
        // Pulled far up: the last colour of the wheel for the high isotherm.
        drag(ShadowDialog.getLatestDialog().findViewById(R.id.color_wheel), 50f, 40f)
        clickInDialog(R.id.dialog_ok_button)
        assertEquals(9, AppSettingsManager.getHighEqualLineIndex(app))
    }

    @Test
    fun termsAndHelpPagesOpenTheirAssets() {
        AppSettingsManager.putLocaleLanguageSwitch(app, 2)
        val terms = Robolectric.buildActivity(ServiceInfoActivity::class.java).setup().get()
        // Language 2 selects the Korean terms page, and the shadow WebView records the URL it was
        // asked to load.
        assertEquals("file:///android_asset/about_korean.html", shadowOf(terms.findViewById<WebView>(R.id.wv_help)).lastLoadedUrl)

        val help = Robolectric.buildActivity(HelpInfoActivity01::class.java).setup().get()
        help.findViewById<View>(R.id.notes).performClick()
        // The intent the help screen started is used to build the page, so its extras reach
        // UseHelpInfoActivity.
        val intent = shadowOf(help).nextStartedActivity
        val page = Robolectric.buildActivity(UseHelpInfoActivity::class.java, intent).setup().get()
        val url = shadowOf(page.findViewById<WebView>(R.id.wv_help)).lastLoadedUrl
        assertEquals("file:///android_asset/help/notes.htm", url)
        // Opening the asset throws if the file is not packaged, so this checks that the page
        // exists and not only the URL.
        app.assets.open(url.removePrefix("file:///android_asset/")).close()
    }

    @Test
    fun theFirstRunDialogLinksTheTermsAndReportsOk() {
        val activity = host()
        val results = ArrayList<String>()
        FirstLoadTipsDialog(activity).showResetFactoryDialog(object : FirstLoadTipsDialog.FirstLoadTipsDialogClickListener {
            override fun onDialogCancelBtnClick() { results.add("cancel") }
            override fun onDialogOkBtnClick() { results.add("ok") }
            override fun onDialogDismissClick(isFinishActivity: Boolean) { results.add("dismiss $isFinishActivity") }
        })
        idle()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // single() fails unless the text holds exactly one clickable span. Its onClick is called
        // directly with the content view.
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(content)
        assertEquals(ServiceInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        clickInDialog(R.id.dialog_ok_button)
        // The list holds only "ok": the OK button fires no cancel or dismiss callback.
        assertEquals(listOf("ok"), results)
    }
}
