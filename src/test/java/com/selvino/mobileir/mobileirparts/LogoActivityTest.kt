/*
 * Drives the splash activity under Robolectric through both answers to its terms dialog and checks
 * where each answer leads. The first test accepts the terms. It then starts the splash twice more
 * to show three things: the answer is kept through SharePreferenceUtil, a later start waits 2 s of
 * main-looper time before opening the live screen, and backing out during that wait drops the
 * launch. The second test declines and checks that nothing opens and that the first-open flag
 * stays set. Both rely on Robolectric shadows recording started services and activities instead of
 * launching them.
 */
package com.selvino.mobileir.mobileirparts

import android.os.Looper
import android.view.View
import com.selvino.mobileir.mobileirparts.home.activity.RealTimeVideoActivity
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
class LogoActivityTest {
    /**
     * The Robolectric application; its shadow records started services, and SharePreferenceUtil
     * reads the first-open flag from it.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun okOnTheTermsDialogOpensTheLiveScreenAndIsRemembered() {
        // setup() runs the whole create-to-resume sequence, so the service start and the terms
        // dialog have both happened before the first assertion.
        val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        // The splash starts the service that reads the module, whatever the user answers.
        assertEquals(PraseVideoServer::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Kept as a reference so the second start can be checked for not showing a dialog of its
        // own.
        val terms = ShadowDialog.getLatestDialog()
        assertTrue(terms.isShowing)

        terms.findViewById<View>(R.id.dialog_ok_button).performClick()
        assertEquals(RealTimeVideoActivity::class.java.name, shadowOf(logo).nextStartedActivity.component!!.className)
        assertTrue(logo.isFinishing)
        // The flag turning false is the stored answer that the next start reads to skip the
        // dialog.
        assertFalse(SharePreferenceUtil.getFirstOpen(app))

        // The next start shows no terms and opens the live screen after the 2 s splash.
        val again = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        // Identity with the first dialog shows that the second start showed none.
        assertTrue(ShadowDialog.getLatestDialog() === terms)
        // The main looper is paused, so the delayed launch has not run yet; only advancing the
        // clock lets it fire.
        assertNull(shadowOf(again).nextStartedActivity)
        // Advances the paused looper's clock by 2 s, so the launch posted during setup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(RealTimeVideoActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)

        // Back during the splash leaves the app: the live screen does not open after it.
        val left = Robolectric.buildActivity(LogoActivity::class.java).setup()
        // Back and the full teardown both happen before the clock moves, so a launch still pending
        // would fire in the idleFor below; the null result shows it was dropped.
        left.get().onBackPressed()
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun cancelOnTheTermsDialogClosesTheAppAndAsksAgainNextTime() {
        val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        // Cancel. idle() then runs whatever the click posted to the main looper before the checks.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_cancle_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(logo.isFinishing)
        assertNull(shadowOf(logo).nextStartedActivity)
        // The flag stays true, so the next start asks again.
        assertTrue(SharePreferenceUtil.getFirstOpen(app))
    }
}
