/*
 * Drives the settings screen and its dialogs under Robolectric and reads the results back through
 * AppSettingsManager and SharePreferenceUtil. The tests cover the language choice and restart, the
 * temperature unit, three switches, and factory reset. Each click is followed by three seconds of
 * main-looper time, so delayed work from the screen and its dialogs has run before the next step.
 */
package com.selvino.mobileir.mobileirparts.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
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
class SettingMainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

    private fun open() = Robolectric.buildActivity(SettingMainActivity::class.java).setup().get()

    private fun click(activity: SettingMainActivity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    private fun clickInDialog(id: Int) {
        // Views are found on the latest dialog, so each call acts on whichever dialog the previous
        // click opened.
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun aLanguageChosenInTheDialogIsTheLanguageOfTheTexts() {
        // With the switch at 1, the label reads in English; choosing the China option stores 0 and
        // the texts change to Chinese.
        AppSettingsManager.putLocaleLanguageSwitch(app, 1)
        val activity = open()
        assertEquals("Log in", activity.findViewById<TextView>(R.id.exit_loging01).text.toString())
        click(activity, R.id.setting_language_layout)
        clickInDialog(R.id.setting_language_china_layout)
        clickInDialog(R.id.dialog_ok_button)

        // The screen finishes and starts itself again, and a new screen built from that intent
        // shows the texts in the new language.
        assertTrue(activity.isFinishing)
        assertEquals(0, AppSettingsManager.getLocaleLanguageSwitch(app))
        val restarted = shadowOf(activity).nextStartedActivity
        assertEquals(SettingMainActivity::class.java.name, restarted.component!!.className)
        val next = Robolectric.buildActivity(SettingMainActivity::class.java, restarted).setup().get()
        assertEquals("登录", next.findViewById<TextView>(R.id.exit_loging01).text.toString())
    }

    @Test
    fun theUnitAndTheSwitchesAreStored() {
        val activity = open()
        click(activity, R.id.setting_temp_unit_layout)
        clickInDialog(R.id.setting_temp_unit_k_layout)
        clickInDialog(R.id.dialog_ok_button)
        // The K option is stored as unit index 1.
        assertEquals(1, AppSettingsManager.getTempUnitIndex(app))

        // One click on each switch leaves all three false, so each must start as on in fresh
        // settings.
        click(activity, R.id.watermark_swicth)
        click(activity, R.id.measure_mode)
        click(activity, R.id.album_resync)
        assertFalse(AppSettingsManager.getWatermarkSwitch(app))
        assertFalse(AppSettingsManager.getMeasureModeSwitch(app))
        assertFalse(AppSettingsManager.getAlbummarkSwitch(app))
    }

    @Test
    fun factoryResetClearsTheSettingsAndRestartsAtTheLauncher() {
        // Non-default values are stored first so the reset has something to clear, and the
        // logged-in state shows as the exit-login label.
        AppSettingsManager.putTempUnitIndex(app, 2)
        SharePreferenceUtil.setRegisterState(app, true)
        val activity = open()
        assertEquals(app.getString(R.string.exit_login), activity.findViewById<TextView>(R.id.exit_loging01).text.toString())
        click(activity, R.id.setting_reset_factory_layout)
        clickInDialog(R.id.dialog_ok_button)

        assertEquals(0, AppSettingsManager.getTempUnitIndex(app))
        assertFalse(SharePreferenceUtil.getRegisterState(app))
        // The latest start is the launcher's activity.
        assertEquals("com.selvino.mobileir.mobileirparts.LogoActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
