/*
 * Checks that tapping the night tile on the scene screen sets MainApp.senceType to 2, starts
 * RealTimeVideoActivity with account_conflict false, and finishes the screen.
 */
package com.selvino.mobileir.mobileirparts.sensechoose.activity

import android.view.View
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.home.activity.RealTimeVideoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SenseActivityTest {

    /** The scene is the process's: the next tests start in the scene the app starts in. */
    @After
    fun backToTheStartScene() {
        MainApp.senceType = 3
    }

    @Test
    fun aSceneTileSetsTheSceneAndOpensTheLiveView() {
        // The value is set before the screen is built, so only the tile can account for the 2
        // asserted below.
        MainApp.senceType = 3
        val sense = Robolectric.buildActivity(SenseActivity::class.java).setup().get()
        sense.findViewById<View>(R.id.night).performClick()

        assertEquals(2, MainApp.senceType)
        val live = shadowOf(sense).nextStartedActivity
        assertEquals(RealTimeVideoActivity::class.java.name, live.component!!.className)
        // Because the default here is true, only an explicit false extra passes.
        assertFalse(live.getBooleanExtra("account_conflict", true))
        assertTrue(sense.isFinishing)
    }
}
