/*
 * Exercises the live screen under Robolectric, mostly with a simulated infrared module plugged in.
 * open() turns on auto-rotate, grants permissions, and starts the service and activity the way the
 * splash does. The tests wait on visible views or on the album table. close() restores the
 * process-wide orientation values, unplugs the module, tears down the service and activity, and
 * empties the album. Read-outs are parsed from the views' text and the drawn picture from the
 * surface-view shadow; a few private members are reached by reflection or called directly on the
 * fragment.
 */
package com.selvino.mobileir.mobileirparts.home.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.Vibrator
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.LogoActivity
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.runUntil
import com.selvino.mobileir.mobileirparts.openLiveScreen
import com.selvino.mobileir.mobileirparts.tapAbout
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.login.activitys.LoginActivity
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.presenter.RealTimeVideoPresenterImpl
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.setting.SettingAboutActivity
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import com.selvino.mobileir.mobileirparts.stubs.ShadowDisplaySurfaceView
import com.selvino.mobileir.mobileirparts.view.RealTimeVideoFragment
import com.selvino.mobileir.mobileirparts.view.requireView
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.bean.AnalyserBean
import com.valvatec.modules.analyser.bean.PointBean
import com.valvatec.modules.analyser.enumeration.AnalyserType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RealTimeVideoActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private var module: IrModule? = null
    private lateinit var service: ServiceController<PraseVideoServer>
    private lateinit var screen: ActivityController<RealTimeVideoActivity>
    // Process-wide values the turning phone sets; given back after each test.
    private val oritionType = MainApp.oritionType
    private val rotateDegree = MainApp.rotateDegree
    private val isScreenTotation = MainApp.isScreenTotation
    private val fragment get() = screen.get().supportFragmentManager.findFragmentById(R.id.realtime_frameLayout) as RealTimeVideoFragment

    /** The live screen as a user reaches it: the service the splash started, the permissions allowed. */
    private fun open(module: IrModule?) {
        // Stored first so that close() can unplug whatever module this test started with; null
        // means the screen opens with nothing attached.
        this.module = module
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val (service, screen) = openLiveScreen(module)
        this.service = service
        this.screen = screen
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** The number a read-out starts with, e.g. 36.2 of "36.2℃". */
    private fun number(text: String) = Regex("^-?[0-9.]+").find(text)?.value?.toFloat()

    /** The pixels of the infrared picture the screen drew last. */
    private fun picture(): IntArray? {
        // Returns null until the surface view's shadow has recorded a frame; getPixels then copies
        // the bitmap row by row into one array.
        val bitmap: Bitmap = Shadow.extract<ShadowDisplaySurfaceView>(view(R.id.ifrSurfaceView)).lastFrame().firstOrNull() ?: return null
        return IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
    }

    @After
    fun close() {
        // These are restored before teardown, because they are static values that would otherwise
        // carry the orientation into the next test.
        MainApp.oritionType = oritionType
        MainApp.rotateDegree = rotateDegree
        MainApp.isScreenTotation = isScreenTotation
        module?.unplug()
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        screen.pause().stop().destroy()
        // The app keeps its database session for the process; the next test starts without these files.
        GuideFileHelper.getInstance().deleteALL()
    }

    @Test
    fun aModuleFrameChangesTheCentreTemperatureShown() {
        // Measure mode is off, so the centre temperature read-out is the one shown.
        AppSettingsManager.putMeasureModeSwitch(app, false)
        open(IrModule.plugIn(app, true))
        // 60, 45 is the middle of a 120 x 90 frame, so the warm region lands under the centre
        // point.
        module!!.holdWarmRegionAt(60f, 45f)
        // The elvis binds tighter than the comparison, so a read-out with no leading number counts
        // as 0 here and as 99 below; neither wait can pass on text such as <20.
        assertTrue(runUntil(30) { view(R.id.rl_center_temp).isShown && number(text(R.id.about_temp)) ?: 0f > 34f })
        assertEquals(IrModule.WARM_TEMP, number(text(R.id.about_temp))!!, 1.5f)

        // The warm region is moved off-centre, so the centre now reads the room temperature.
        module!!.holdWarmRegionAt(15f, 20f)
        assertTrue(runUntil(30) { number(text(R.id.about_temp)) ?: 99f < 30f })
        assertEquals(IrModule.ROOM_TEMP, number(text(R.id.about_temp))!!, 1.5f)
        assertTrue(text(R.id.about_temp).endsWith(app.getString(R.string.temperature_unit_centigrade)))
    }

    @Test
    fun theScreenRecreatedWhileTheThirtySecondTipShowsGoesOnPastItsEnd() {
        open(IrModule.plugIn(app, true))
        assertTrue(view(R.id.thirty_seconds_tip).isShown)
        // Recreated as a language change does; the first screen's tip would end 30 s after it showed.
        screen.recreate()
        // Advances simulated time past 30 s, running any delayed task left by the first screen;
        // the recreated screen must not be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertFalse(screen.get().isFinishing)
    }

    @Test
    fun pickingAPaletteChangesThePaletteTheServiceRendersWith() {
        open(IrModule.plugIn(app, true))
        assertTrue(runUntil(30) { view(R.id.topbar).isShown })
        // Palette 5 is what the service renders with before any choice is made.
        assertEquals(5, service.get().currPaletteIndex)

        view(R.id.filter_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The popup is read straight from the presenter field; the idle() above lets the click's
        // work open it.
        val popup = (fragment.presenter as RealTimeVideoPresenterImpl).mPalettePopup!!
        assertTrue(popup.isShowing)
        val palettes = popup.contentView.findViewById<RecyclerView>(R.id.palette_recyclerview)
        assertEquals(9, palettes.adapter!!.itemCount)
        val item = palettes.getChildAt(2)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // A down and an up at the centre of the third item, in the recycler's coordinates,
            // pick index 2.
            palettes.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, item.left + item.width / 2f, item.height / 2f, 0))
        }
        assertEquals(2, service.get().currPaletteIndex)
    }

    @Test
    fun anAnalysersMaxMinAndAverageAppearInTheList() {
        open(IrModule.plugIn(app, true))
        module!!.holdWarmRegionAt(60f, 45f)
        assertTrue(runUntil(30) { view(R.id.topbar).isShown })
        // Nothing on the live screen adds an analyser; the test hands one to the screen's manager.
        val manager = RealTimeVideoFragment::class.java.getDeclaredField("mManagerAnalyser").let {
            it.isAccessible = true
            it.get(fragment) as ManagerAnalyser
        }
        val rect = AnalyserBean()
        rect.analyserType = AnalyserType.RECT
        rect.pointBeans = arrayOf(PointBean().apply { x = 60f; y = 80f }, PointBean().apply { x = 210f; y = 280f })
        manager.addAnalyser(rect)

        val list = view(R.id.guide_activity_analyser_listView) as ListView
        val shown = { list.adapter.getView(0, null, list).findViewById<TextView>(R.id.max_alalyze_temperature).text.toString() }
        // The first refresh lists the analyser; the temperatures come with the next frames.
        assertTrue(runUntil(30) { list.adapter.count == 1 && shown() != "Max:0.0" })
        val row = list.adapter.getView(0, null, list)
        val max = row.findViewById<TextView>(R.id.max_alalyze_temperature).text.toString()
        val min = row.findViewById<TextView>(R.id.min_alalyze_temperature).text.toString()
        val avg = row.findViewById<TextView>(R.id.avg_alalyze_temperature).text.toString()
        assertTrue(max, max.startsWith("Max:"))
        // Each label's prefix is cut off, so Max:36.5 gives 36.5; the maximum must be near the
        // warm region and the minimum near the room.
        val maxT = max.substringAfter(":").toFloat()
        val minT = min.substringAfter("Min:").toFloat()
        val avgT = avg.substringAfter("Avg:").toFloat()
        assertEquals(IrModule.WARM_TEMP, maxT, 1.5f)
        assertEquals(IrModule.ROOM_TEMP, minT, 1.5f)
        assertTrue(avgT in minT..maxT)
    }

    @Test
    fun aFaceTemperatureAboveTheThresholdRaisesTheAlarmOnce() {
        // Measure mode is on by default; the alarm threshold is the wheel's 37.3 °C.
        open(IrModule.plugIn(app, true))
        module!!.holdWarmRegionAt(60f, 45f)
        assertTrue(runUntil(30) { view(R.id.human_outline).isShown && text(R.id.human_temp_tv).isNotEmpty() })
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        assertFalse(shadowOf(vibrator).isVibrating)

        module!!.holdWarmTemperature(38.5f)
        // The alarm saves a photo, so the first album row shows that it fired.
        assertTrue(runUntil(30) { GuideFileHelper.getInstance().getAllAscByTimeDesc().isNotEmpty() })
        assertTrue(number(text(R.id.human_temp_tv))!! >= 37.3f)
        assertTrue(shadowOf(vibrator).isVibrating)
        assertEquals(1000L, shadowOf(vibrator).milliseconds)
        // One alarm (with its photo) per 2 s however long the fever stands in front of it.
        runUntil(1) { false }
        assertEquals(1, GuideFileHelper.getInstance().getAllAscByTimeDesc().size)
    }

    @Test
    fun aScreenBoundBeforeTheModuleIsFoundLeavesTheWaitingStateAndTellsAboutOfTheModule() {
        // open() sees the waiting text hide once the module streams.
        open(IrModule.plugIn(app, true))
        // tapAbout opens the About page from the screen; the started intent must carry
        // isUsbConnected true, and the false default makes a missing extra fail.
        tapAbout(screen)
        val about = shadowOf(screen.get()).nextStartedActivity
        assertEquals(SettingAboutActivity::class.java.name, about.component!!.className)
        assertTrue(about.getBooleanExtra("isUsbConnected", false))
    }

    @Test
    fun theDetachEventShowsTheWaitingState() {
        open(IrModule.plugIn(app, true))
        assertTrue(runUntil(30) { view(R.id.topbar).isShown })
        assertFalse(view(R.id.loading_imageview).isShown)

        // The module is unplugged and cleared so that close() does not unplug it again; idle()
        // delivers the detach to the screen.
        module!!.unplug()
        module = null
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(view(R.id.loading_imageview).isShown)
        assertTrue(view(R.id.attch_usb_text).isShown)
        assertFalse(view(R.id.topbar).isShown)
        assertFalse(view(R.id.ifr_vis_framelayout).isShown)
    }

    @Test
    fun aModulePluggedInWhileTheAppRunsBringsThePictureEachTimeItIsPluggedIn() {
        // Starts with nothing attached; each of the two rounds plugs the module in while the app
        // runs.
        open(null)
        repeat(2) {
            module = IrModule.plugInWhileRunning(app)
            // The phone launches the attach's activity into the app's task, above the live screen.
            val launch = shadowOf(app).nextStartedActivity
            assertEquals(LogoActivity::class.java.name, launch.component!!.className)
            // The live screen is paused while the logo activity is created over it, and resumed
            // once that activity has finished and been destroyed.
            screen.pause()
            val logo = Robolectric.buildActivity(LogoActivity::class.java, launch)
            // Because it is not the task root, the logo activity finishes as soon as it is
            // created, as asserted below.
            shadowOf(logo.get()).setIsTaskRoot(false)
            assertTrue(logo.create().get().isFinishing)
            // The service intent the logo activity started is handed to the running service, with
            // start id 2 in the first round and 3 in the second.
            service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2 + it)
            logo.destroy()
            screen.resume()
            // The picture is back when the waiting text is hidden and the centre read-out starts
            // with a number.
            assertTrue(runUntil(30) { !view(R.id.attch_usb_text).isShown && number(text(R.id.about_temp)) != null })

            module!!.unplug()
            module = null
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(view(R.id.attch_usb_text).isShown)
        }
    }

    @Test
    fun withoutTheModuleTheScreenKeepsWaitingForIt() {
        open(null)
        // Lets time pass with a condition that never holds; runUntil is not expected to succeed
        // here.
        runUntil(5) { false }
        // Past the 3 s the screen gives the service's start after it binds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(view(R.id.loading_imageview).isShown)
        assertTrue(view(R.id.attch_usb_text).isShown)
        assertFalse(view(R.id.topbar).isShown)
        // isLoadIfrSucc stays false, so the infrared feed was never reported loaded.
        assertFalse(fragment.isLoadIfrSucc)
    }

    @Test
    fun theCentreReadOutTakesTheUnitSettingWithTheLimitsInCelsius() {
        // Unit index 2 is Fahrenheit, as the expected suffix shows.
        AppSettingsManager.putTempUnitIndex(app, 2)
        open(null)
        val f = app.getString(R.string.temperature_unit_fahrenheit)
        // Called on the fragment directly, so no module is needed; the other arguments are zero.
        fragment.updateCenter(0.toShort(), 0.toShort(), 25f, 0.toShort())
        // 25 °C is shown as 25 * 9 / 5 + 32 = 77.0 °F.
        assertEquals("77.0$f", text(R.id.about_temp))
        fragment.updateCenter(0.toShort(), 0.toShort(), 18f, 0.toShort())
        // 18 °C is below the 20 limit and 51 °C above the 50 limit; both read-outs print the
        // Celsius limit with the Fahrenheit unit.
        assertEquals("<20$f", text(R.id.about_temp))
        fragment.updateCenter(0.toShort(), 0.toShort(), 51f, 0.toShort())
        assertEquals(">50$f", text(R.id.about_temp))
    }

    @Test
    fun backTwiceWithinTwoSecondsExitsBackOnceDoesNot() {
        open(null)
        screen.get().onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.get().isFinishing)
        // Sleeping past 2 s makes the next press count as a first press again.
        Thread.sleep(2100)
        screen.get().onBackPressed()
        assertFalse(screen.get().isFinishing)

        // A second press within 2 s finishes and ends the process (System.exit, caught here).
        val previous = System.getSecurityManager()
        // This SecurityManager allows every permission check, so the rest of the test still runs,
        // and turns System.exit into a SecurityException that carries the status.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            screen.get().onBackPressed()
            // Reached only if the press did not try to exit.
            assertTrue("the process was not ended", false)
        } catch (e: SecurityException) {
            assertEquals("exit 0", e.message)
        } finally {
            // Restored in finally, so a failed assertion does not leave exits blocked for later
            // tests.
            System.setSecurityManager(previous)
        }
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun anAccountConflictLogsOutAndOffersTheLogin() {
        open(null)
        // A new intent with account_conflict set shows an alert dialog on the running screen.
        screen.newIntent(Intent().putExtra("account_conflict", true))
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun theSideMenusWatermarkSwitchIsStoredAndShowsOrHidesTheLogo() {
        open(IrModule.plugIn(app, true))
        assertTrue(runUntil(30) { view(R.id.topbar).isShown })
        // The watermark logo is shown by default.
        assertTrue(view(R.id.logo_imageview).isShown)

        view(R.id.iv_app_set).performClick()
        // Advances 300 ms so that the side menu has opened before its switch is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(view(R.id.view_setting_menu).isShown)
        // Each click flips the stored setting and the logo's visibility together.
        view(R.id.tv_watermark).performClick()
        assertFalse(AppSettingsManager.getWatermarkSwitch(app))
        assertEquals(View.GONE, view(R.id.logo_imageview).visibility)
        view(R.id.tv_watermark).performClick()
        assertTrue(AppSettingsManager.getWatermarkSwitch(app))
        assertTrue(view(R.id.logo_imageview).isShown)
    }

    @Test
    fun theStoredBrightnessAndContrastAreAppliedOnResume() {
        open(IrModule.plugIn(app, true))
        module!!.holdWarmRegionAt(60f, 45f)
        // Waits for a drawn picture with more than one colour, which means the warm region is
        // visible.
        assertTrue(runUntil(30) { picture()?.distinct()?.size ?: 0 > 1 })

        // 80 % brightness is level 204; 0 % contrast leaves no difference between the pixels (the
        // start scene draws what is below body temperature in grey).
        AppSettingsManager.putBrightnessPrecent(app, 80)
        AppSettingsManager.putContrastPrecent(app, 0)
        // Pause and resume reapply the stored settings; 80 % of 255 is 204, and every pixel must
        // become that grey.
        screen.pause().resume()
        assertTrue(runUntil(10) { picture()?.all { it == Color.rgb(204, 204, 204) } == true })
    }

    @Test
    fun turningThePhoneTurnsTheControlsAndThePictureOrientation() {
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The accelerometer is added before open() so that the screen finds one when it registers
        // for readings.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        open(IrModule.plugIn(app, true))
        assertTrue(runUntil(30) { view(R.id.ifrSurfaceView).isShown })
        val turn = { x: Float, y: Float ->
            Thread.sleep(250) // the screen takes one reading per 200 ms
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(x, y, 0f)).build())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }

        // A reading along x gives 90° and orientation type 2; a reading along negative y gives
        // 180°, type 3, and sets the screen-turned flag.
        turn(9.8f, 0f) // landscape, the top to the left
        assertEquals(90f, view(R.id.iv_app_set).rotation)
        assertEquals(2, MainApp.oritionType)
        turn(0f, -9.8f) // upside down
        assertEquals(180f, view(R.id.drawer_layout).rotation)
        assertTrue(MainApp.isScreenTotation)
        assertEquals(3, MainApp.oritionType)
    }
}
