/*
 * Checks the about screen: the app version, hardware version and serial shown, the terms row
 * opening ServiceInfoActivity, and the hardware row opening DetectorParamActivity after five taps,
 * but only when the isUsbConnected extra is true.
 */
package com.selvino.mobileir.mobileirparts.setting

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.DetectorParamActivity
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingAboutActivityTest {

    /**
     * setup runs the activity through create, start and resume, with the USB flag passed as an
     * intent extra.
     */
    private fun open(usbConnected: Boolean) = Robolectric.buildActivity(SettingAboutActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SettingAboutActivity::class.java).putExtra("isUsbConnected", usbConnected)).setup().get()

    @Test
    fun aboutShowsTheVersionsOpensTheTermsAndHidesTheExpertPage() {
        MainApp.deviceVersion = "V2.1"
        MainApp.deviceSN = "ZX01K0012253"
        val about = open(true)
        assertEquals("1.0", about.findViewById<TextView>(R.id.version_code).text.toString())
        assertEquals("V2.1", about.findViewById<TextView>(R.id.hardware_version).text.toString())
        assertEquals("ZX01K0012253", about.findViewById<TextView>(R.id.hardware_sn_code).text.toString())

        about.findViewById<View>(R.id.setting_about_server_tv).performClick()
        assertEquals(ServiceInfoActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)

        // The phone has been up for a while (the host clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        val hardware = about.findViewById<View>(R.id.hardware)
        repeat(4) { hardware.performClick() }
        // nextStartedActivity removes the intent it returns, so after the terms check this null
        // shows that the first four taps started nothing.
        assertNull(shadowOf(about).nextStartedActivity)
        hardware.performClick()
        // The fifth tap is the one that opens the expert page.
        assertEquals(DetectorParamActivity::class.java.name, shadowOf(about).nextStartedActivity.component!!.className)

        // Without a module the taps open nothing.
        val noModule = open(false)
        // These are the same five taps that opened the page above.
        repeat(5) { noModule.findViewById<View>(R.id.hardware).performClick() }
        assertNull(shadowOf(noModule).nextStartedActivity)
    }
}
