/*
 * Runs PraseVideoServer under Robolectric against the IrModule USB stub. A Screen listener is
 * attached between create and the first start command, and the tests use it to check that frames
 * become temperatures, grey bitmaps and shutter events. Screen converts the Y16 value of one fixed
 * pixel with NativeCore and the service's curves, so the result can be compared with the stub's
 * WARM_TEMP and ROOM_TEMP. The first test follows the module from USB permission through streaming
 * to unplugging. The second checks the commands sent at start and when the FPA temperature
 * changes.
 */
package com.selvino.mobileir.mobileirparts.server

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.os.Looper
import android.provider.Settings
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.measureMode.HostParam
import com.selvino.mobileir.mobileirparts.measureMode.ModuleMeasureParam
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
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
import org.robolectric.android.controller.ServiceController
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class PraseVideoServerTest {

    private val app = RuntimeEnvironment.getApplication()
    private var controller: ServiceController<PraseVideoServer>? = null

    /** Stands where BaseRealTimeImpl will: the centre temperature as it computes it. */
    class Screen(private val service: PraseVideoServer) : PraseVideoServer.PraseVideoInterface {
        /**
         * Callbacks fill these while the test thread polls them, hence the concurrent list and
         * atomic counter; the volatile ints hold the latest bitmap's brightness readings.
         */
        val centreTemps = CopyOnWriteArrayList<Float>()
        val shutterEnds = CopyOnWriteArrayList<Boolean>()
        val bitmaps = AtomicInteger()
        @Volatile var centreGrey = 0
        @Volatile var cornerGrey = 0
        private val moduleParam = ModuleMeasureParam()
        private val hostParam = HostParam()
        /**
         * The core is fetched from the service on each access, so it is only usable once the
         * service has built its native core.
         */
        private val nativeCore: NativeCore get() = service.getNativeCore()!!

        override fun callBackPraseFinsih(paramLine: ParamLine, frame: ShortArray, y16Array: ShortArray) {
            // The measure parameters are refreshed from the service on every frame, so a range
            // switch shows up in the next temperature.
            moduleParam.ucFocusGear = service.getCurrentChangeR().toInt()
            moduleParam.fRealTimeShutterTemp = paramLine.fixedParamLine.realtimeShutterTemp
            hostParam.ucFocusNum = service.getJwTabLength()!!.toInt()
            // Frames whose shutter flag is non-zero are skipped, so those frames never add a
            // reading to centreTemps.
            if (paramLine.fixedParamLine.shutterFlag == 0) {
                val curves = service.allArray!!
                // The getAvgB offset is subtracted before the temperature lookup, and
                // getY16ByTemp2 adds it back, which keeps the two conversions symmetric.
                val centre = (y16Array[90 * 60 + 45] - nativeCore.getAvgB()).toShort()
                centreTemps.add(nativeCore.getTemperatureByY16(centre, curves, curves.size, hostParam.ucFocusNum, moduleParam, hostParam))
            }
        }

        override fun getY16ByTemp2(temp: Float): Short =
                (nativeCore.getY16ByTemperature(temp, service.allArray!!, moduleParam, hostParam) + nativeCore.getAvgB()).toShort()

        override fun callBackBitmap(y16Array: ShortArray, praseBitmap: Bitmap?, visBitmap: Bitmap?, argbIrArr: IntArray?, argbWidth: Int, argbHeight: Int) {
            // Only the green channel is read, used as a brightness measure at the bitmap's centre
            // and at pixel (10, 10) near a corner.
            centreGrey = Color.green(praseBitmap!!.getPixel(praseBitmap.width / 2, praseBitmap.height / 2))
            cornerGrey = Color.green(praseBitmap.getPixel(10, 10))
            bitmaps.incrementAndGet()
        }

        override fun endShutter(isNuc: Boolean) {
            shutterEnds.add(isNuc)
        }

        override fun callBackPalettePoint(palettePoint: IntArray) {}
        override fun callBackPaletteBodyPoint(palettePoint: IntArray) {}
        override fun callBackRecoderData(paramLine: ParamLine) {}
        override fun beforShutter() {}
        override fun getTempByY16(y16: Short) = 0f
        override val realTimeShutterTemp = 0f
        override fun callBackInitFinish() {}
        override fun detectUsbUnconnect() {}
        override val irMode = 0
        override val visFrameData: ByteArray? = null
        override val visPreviewSize: CameraPreviewSize? = null
        override fun setEviTempInfo(fEviTemp: Float, fTbase: Float, y16Tbase: Short) {}
        override fun updateDetect(mBitmap: Bitmap?, y16Array: ShortArray) {}
        override fun fusion(argbArr: IntArray, nativeCore: NativeCore) {}
    }

    class Events {
        val received = CopyOnWriteArrayList<String>()

        /**
         * Events are delivered on the main thread, so one is only recorded after the main looper
         * runs, and the test idles it before asserting.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventReceived(event: String) {
            received.add(event)
        }
    }

    private fun startService(): Pair<PraseVideoServer, Screen> {
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        MainApp.videoFragmentShowing = true   // the live screen shows (an earlier test's screen may have paused)
        controller = Robolectric.buildService(PraseVideoServer::class.java, Intent().putExtra("status", 1)).create()
        val service = controller!!.get()
        val screen = Screen(service)
        // The listener is attached after create but before the start command, so it is in place
        // before streaming can begin.
        service.setPraseVideoInterface(screen)
        // Start ids count up within a test: 1 here, 2 once permission is granted, 3 for the stop.
        controller!!.startCommand(0, 1)
        return Pair(service, screen)
    }

    private fun waitFor(timeoutMs: Long, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        // The condition is checked before the deadline, so a condition met just at timeout still
        // passes. Each round idles the main looper so posted callbacks run, then sleeps 20 ms.
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun waitForCentreTemps(screen: Screen): Float {
        screen.centreTemps.clear()
        // Two fresh readings are awaited and the last one is returned, so a frame already in
        // progress when the list was cleared does not decide the result.
        waitFor(5000) { screen.centreTemps.size >= 2 }
        return screen.centreTemps.last()
    }

    @After
    fun stopService() {
        controller?.destroy()
        // Unplugging every stub module keeps one test's device out of the next test.
        IrModule.unplugAll()
    }

    @Test
    fun streamsTheModuleAndReportsTheCentreTemperatureUntilItIsPulledOut() {
        val module = IrModule.plugIn(app, false)
        module.holdWarmRegionAt(60f, 45f)
        val (service, screen) = startService()
        // The service asks for the permission; once granted, the next start streams.
        val usbManager = app.getSystemService(Context.USB_SERVICE) as UsbManager
        waitFor(2000) { usbManager.hasPermission(module.device) }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(200)
        // The second start command, with the same intent, is the one expected to open the device
        // and stream.
        controller!!.startCommand(0, 2)

        // The first shutter end shows that frames are flowing, and 15 s leaves room for the start
        // sequence.
        waitFor(15000) { screen.shutterEnds.isNotEmpty() }
        assertTrue(service.getUsbStatus())
        assertEquals(IrModule.SERIAL, MainApp.deviceSN)
        assertEquals(IrModule.WARM_TEMP, waitForCentreTemps(screen), 1.5f)
        // With the warm region held, the bitmap centre must be brighter than the corner by more
        // than 100 grey levels.
        assertTrue(screen.centreGrey > screen.cornerGrey + 100)

        module.holdWarmRegionAt(15f, 20f)
        assertEquals(IrModule.ROOM_TEMP, waitForCentreTemps(screen), 1.5f)
        assertTrue(screen.centreGrey < 100)

        val events = Events()
        // The subscriber is registered only around the unplug, so startup events stay out of the
        // list and exactly one detach event is expected.
        EventBus.getDefault().register(events)
        try {
            module.unplug()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("RXBUS_DETTCH_USB"), events.received)
        } finally {
            EventBus.getDefault().unregister(events)
        }
        // A service start with status 0 is expected after the detach. Robolectric only records it,
        // so the test replays it on the controller as start 3.
        val stop = shadowOf(app).nextStartedService
        assertEquals(0, stop.getIntExtra("status", 1))
        controller!!.withIntent(stop).startCommand(0, 3)
        assertFalse(service.getUsbStatus())
        // After a 200 ms settle, the bitmap count must not change over another 300 ms, which shows
        // that the frame loop has stopped.
        Thread.sleep(200)
        val frames = screen.bitmaps.get()
        Thread.sleep(300)
        assertEquals(frames, screen.bitmaps.get())
    }

    @Test
    fun shuttersWithNucAtStartAndSwitchesTheRangeWithTheFpaTemperature() {
        val module = IrModule.plugIn(app, true)
        val (service, screen) = startService()

        // The first 25 frames pick the range of the FPA temperature (30.5 °C: table entry 2, up to
        // 34 °C) and close the shutter for a NUC; the shutter ends when the frames' flag drops.
        waitFor(15000) { screen.shutterEnds.isNotEmpty() }
        // Exactly one shutter end, with isNuc true, is expected during the start sequence.
        assertEquals(listOf(true), screen.shutterEnds)
        val commands = module.commands()
        // The first element of each recorded command is matched against the command codes, and
        // only commands sent after the start code are inspected.
        val afterStart = commands.drop(commands.indexOfFirst { it[0] == UsbIrDeviceCommand.CODE_START_X } + 1)
        assertEquals(listOf(UsbIrDeviceCommand.CODE_CHANGE_R, UsbIrDeviceCommand.CODE_SHUTTER_OFF,
                UsbIrDeviceCommand.CODE_DO_NUC, UsbIrDeviceCommand.CODE_SHUTTER_ON), afterStart.take(4).map { it[0] })
        // The second element of the range command holds the range, which is 2 for the 30.5 °C
        // start.
        assertEquals(2, afterStart[0][1])

        module.holdFpaTemperature(36.5f)
        // Raising the FPA temperature to 36.5 °C, past range 2's 34 °C limit, must move the
        // service to range 3 and send a range command carrying 3.
        waitFor(5000) { service.getCurrentChangeR().toInt() == 3 }
        assertTrue(module.commands().any { it[0] == UsbIrDeviceCommand.CODE_CHANGE_R && it[1] == 3 })
    }
}
