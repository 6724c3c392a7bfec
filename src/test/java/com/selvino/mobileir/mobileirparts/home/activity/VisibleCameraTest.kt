package com.selvino.mobileir.mobileirparts.home.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.FusionPhotoDebugActivity
import com.selvino.mobileir.mobileirparts.FusionTakePhotoActivity
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.runUntil
import com.selvino.mobileir.mobileirparts.openLiveScreen
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import com.selvino.mobileir.mobileirparts.stubs.ShadowDisplaySurfaceView
import com.selvino.mobileir.mobileirparts.stubs.ShadowPhoneCamera
import com.selvino.mobileir.mobileirparts.view.RealTimeVideoFragment
import com.selvino.mobileir.mobileirparts.view.requireView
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
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The live screen with the phone camera: its modes and switch, the fusion calibration. */
@RunWith(RobolectricTestRunner::class)
class VisibleCameraTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var module: IrModule
    private lateinit var service: ServiceController<PraseVideoServer>
    private lateinit var screen: ActivityController<RealTimeVideoActivity>
    private val fragment get() = screen.get().supportFragmentManager.findFragmentById(R.id.realtime_frameLayout) as RealTimeVideoFragment

    private fun open() {
        AppSettingsManager.putMeasureModeSwitch(app, false)
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        ShadowPhoneCamera.plugIn()
        // A fresh process starts on the back camera.
        MainApp.setVisCameraId(0)
        MainApp.setisFlipy(false)
        module = IrModule.plugIn(app, true)
        // The warm region in the middle of the infrared picture; the person at the right of the room.
        module.holdWarmRegionAt(60f, 45f)
        ShadowPhoneCamera.holdSceneAt(2.5)
        val (service, screen) = openLiveScreen(module)
        this.service = service
        this.screen = screen
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)

    /** The picture last shown on a surface view. */
    private fun shown(id: Int): Bitmap? = Shadow.extract<ShadowDisplaySurfaceView>(view(id)).lastFrame().lastOrNull()

    /** A swipe to the left on the mode tabs brings the next mode. */
    private fun nextMode() {
        val tabs = view(R.id.camera_mode_tab)
        val time = SystemClock.uptimeMillis()
        tabs.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200f, 10f, 0))
        tabs.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 40f, 10f, 0))
    }

    @After
    fun close() {
        // The stream stops first, and its last posts reach the screen while it is still there.
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        screen.pause().stop().destroy()
        module.unplug()
        ShadowPhoneCamera.holdSceneAt(null)
    }

    /** Brightness (green) along a row of a picture, at shares u of its width. */
    private fun row(picture: Bitmap, v: Double, from: Double, to: Double): List<Int> =
            ((picture.width * from).toInt() until (picture.width * to).toInt()).map { Color.green(picture.getPixel(it, (picture.height * v).toInt())) }

    /** How far the brightest point of a row stands out of the row's middle value. */
    private fun sharpest(row: List<Int>) = row.max() - row.sorted()[row.size / 2]

    @Test
    fun mixBlendsBothCamerasVisibleShowsThePhoneCameraAndTheSwitchTakesTheFrontOne() {
        AppSettingsManager.putVisLinkSwitch(app, true)
        open()
        // The infrared picture alone has no sharp edges at the window's height (once its first frames have settled).
        assertTrue(runUntil(30) { view(R.id.camera_mode_layout).isShown && shown(R.id.ifrSurfaceView).let { it != null && sharpest(row(it, 0.2, 0.05, 0.5)) < 30 } })

        // Mix: the infrared picture with the edges of the phone camera's picture (the window frame
        // at the upper left) laid over it.
        nextMode()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel_dialog_normal).performClick()
        assertEquals(1, MainApp.cameraMode)
        assertTrue(runUntil(10) {
            shown(R.id.ifrSurfaceView).let { it != null && sharpest(row(it, 0.2, 0.05, 0.5)) > 50 &&
                    row(it, 0.5, 0.4, 0.5).average() > row(it, 0.5, 0.05, 0.15).average() + 100 }
        })

        // Visible: the phone camera's picture fills the view (the window's pane is sky blue).
        nextMode()
        assertEquals(2, MainApp.cameraMode)
        val visible = view(R.id.visSurfaceView)
        assertTrue(runUntil(10) { visible.width > 1 && shown(R.id.visSurfaceView)?.width == visible.width })
        assertEquals(view(R.id.ifr_vis_framelayout).width, visible.width)
        val pane = shown(R.id.visSurfaceView)!!.getPixel(visible.width / 5, visible.height / 5)
        assertTrue(Color.blue(pane) > Color.red(pane) + 40)

        // The switch takes the front camera (id 1) and flips the pictures; it is kept.
        assertEquals(0, MainApp.getVisCameraId())
        assertFalse(MainApp.isFlipy())
        view(R.id.font_back_switch_iv).performClick()
        assertEquals(1, MainApp.getVisCameraId())
        assertTrue(MainApp.isFlipy())
        assertFalse(AppSettingsManager.getFontBackSwitch(app))
        // The front camera shows a face (skin at the middle).
        assertTrue(runUntil(10) { ShadowCamera.getLastOpenedCameraId() == 1 && shown(R.id.visSurfaceView)!!.getPixel(visible.width / 2, visible.height * 45 / 100).let { Color.red(it) > Color.blue(it) + 50 } })

        // With the link on, a photo takes the visible shot too: the JPEG turned upright, and the frame.
        view(R.id.guide_photo_video).performClick()
        val dir = File(Environment.getExternalStorageDirectory(), "CB360/.VisSourceImage")
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        assertTrue(runUntil(10) {
            dir.listFiles()?.singleOrNull()?.let { BitmapFactory.decodeFile(it.path, size) }
            listOf(size.outWidth, size.outHeight) == listOf(1440, 1920)
        })
        val vis = dir.listFiles()!!.single()
        val yuv = File(Environment.getExternalStorageDirectory(), "CB360/.FusionData/YUV" + vis.name.removePrefix("VIS").removeSuffix(".jpg") + ".raw")
        assertEquals(800 * 600 * 3 / 2L, yuv.length())
    }

    /** Where the columns of a row stand out of it (the visible picture's edges in a mix). */
    private fun edges(picture: Bitmap): List<Int> {
        val row = row(picture, 0.2, 0.0, 0.6)
        val middle = row.sorted()[row.size / 2]
        return row.indices.filter { row[it] > middle + 50 }
    }

    /** From the window's left bar to its middle bar: the first wide gap between the edges. */
    private fun barGap(edges: List<Int>) = edges.zipWithNext { a, b -> b - a }.first { it > 20 }

    @Test
    fun theCalibrationFromTheSettingButtonToItsConfirmChangesTheMix() {
        open()
        assertTrue(runUntil(30) { view(R.id.camera_mode_layout).isShown })
        // Without a calibration the mix tab offers it.
        nextMode()
        val offer = ShadowDialog.getLatestDialog()
        assertTrue(offer.isShowing)
        offer.findViewById<View>(R.id.btn_cancel_dialog_normal).performClick()
        assertTrue(runUntil(10) { shown(R.id.ifrSurfaceView)?.let { edges(it).size >= 4 } == true })
        val before = edges(shown(R.id.ifrSurfaceView)!!)

        view(R.id.fusion_setting).performClick()
        val takeIntent = shadowOf(screen.get()).nextStartedActivity
        assertEquals(FusionTakePhotoActivity::class.java.name, takeIntent.component!!.className)
        screen.pause().stop()
        val take = Robolectric.buildActivity(FusionTakePhotoActivity::class.java, takeIntent).setup()
        // The visible camera's edges over the infrared picture.
        val takeView = take.get().findViewById<View>(R.id.visFinalSurfaceview)
        assertTrue(runUntil(10) { Shadow.extract<ShadowDisplaySurfaceView>(takeView).lastFrame().size == 2 })

        take.get().findViewById<View>(R.id.take_fusion_pic).performClick()
        var debugIntent: Intent? = null
        assertTrue(runUntil(10) {
            shadowOf(take.get()).nextStartedActivityForResult?.takeIf { it.requestCode == 1024 }?.let { debugIntent = it.intent } != null
        })
        assertEquals(FusionPhotoDebugActivity::class.java.name, debugIntent!!.component!!.className)
        val fusionData = File(Environment.getExternalStorageDirectory(), "CB360/.FusionData")
        assertTrue(runUntil(5) { File(fusionData, "FusionIfrPhoto.jpg").length() > 0 })
        take.pause().stop()

        // The visible edge photo over the infrared one: zoomed twice (1.1 to 1.3) and dragged, then kept.
        val debug = Robolectric.buildActivity(FusionPhotoDebugActivity::class.java, debugIntent).setup()
        val photo = debug.get().findViewById<View>(R.id.visPhotoSurfaceView)
        assertTrue(runUntil(5) { Shadow.extract<ShadowDisplaySurfaceView>(photo).lastFrame().isNotEmpty() })
        debug.get().findViewById<View>(R.id.zoomOut).performClick()
        debug.get().findViewById<View>(R.id.zoomOut).performClick()
        val time = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 90f, MotionEvent.ACTION_UP to 90f)) {
            photo.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 100f, 0))
        }
        assertTrue(debug.get().findViewById<TextView>(R.id.debugInfo).text.startsWith("scale=1.3"))
        debug.get().findViewById<View>(R.id.tv_fusion_confirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(debug.get()).resultCode)
        assertTrue(debug.get().isFinishing)
        val stored = SharePreferenceUtil.getFusionParams(app)
        assertTrue(stored.isInit)
        assertEquals(1.3f, stored.scale, 0.001f)
        shadowOf(take.get()).receiveResult(debugIntent, Activity.RESULT_OK, null)
        assertTrue(take.get().isFinishing)
        debug.pause().stop().destroy()
        take.destroy()

        // Back on the live screen the mix takes the calibration: the visible detail comes 1.3 times as large.
        screen.restart().resume()
        assertTrue(runUntil(10) { shown(R.id.ifrSurfaceView)?.let { edges(it).first() != before.first() } == true })
        val after = edges(shown(R.id.ifrSurfaceView)!!)
        assertEquals(1.3f, barGap(after).toFloat() / barGap(before), 0.1f)
    }
}
