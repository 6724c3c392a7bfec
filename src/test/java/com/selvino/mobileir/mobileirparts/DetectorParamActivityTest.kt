/*
 * Robolectric tests that drive the expert page against a stub module: open() plugs in IrModule,
 * starts the live screen, taps About and then the hardware row, and waits for the module's head
 * line. Every opened screen goes into screens, so follow() can pause the one left behind and
 * close() can tear them all down. Each test then edits a tile, picks a menu item or records, and
 * checks the module's commands, the head line, the latest toast or the written files.
 */
package com.selvino.mobileir.mobileirparts

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.manager.AppFilePathManager
import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.setting.SettingAboutActivity
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import com.selvino.mobileir.mobileirparts.view.DetectorParamFragment
import com.selvino.mobileir.mobileirparts.view.requireView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The expert page: reached from the live screen's About, it shows, writes, saves, uploads to and records the module. */
@RunWith(RobolectricTestRunner::class)
class DetectorParamActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var module: IrModule
    private lateinit var service: ServiceController<PraseVideoServer>
    private val screens = ArrayList<ActivityController<out Activity>>()
    /**
     * Looked up anew on each read from the last screen, so it fails with a cast error if that
     * screen is not yet the expert page.
     */
    private val fragment get() = (screens.last().get() as DetectorParamActivity).supportFragmentManager.findFragmentById(R.id.detector_param_frameLayout) as DetectorParamFragment

    /** The activity a tap started; the one left behind is paused and stopped. */
    private fun follow(from: Activity, cls: Class<out Activity>): Activity {
        val started = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, started.component!!.className)
        // The old screen is paused and stopped before the new one is built, in the order a device
        // runs them.
        screens.last().pause().stop()
        screens.add(Robolectric.buildActivity(cls, started).setup())
        return screens.last().get()
    }

    /**
     * The page reached the user's way, once it shows the module's head line: the live screen
     * streaming from the module, the second page of its side menu, About, five quick taps on the
     * hardware row.
     */
    private fun open() {
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        module = IrModule.plugIn(app, true)
        val (service, live) = openLiveScreen(module)
        this.service = service
        screens.add(live)
        tapAbout(live)
        val about = follow(live.get(), SettingAboutActivity::class.java)
        // The user reads the About screen a moment before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Four taps start nothing, which the next line checks; the fifth one below opens the page.
        repeat(4) { about.findViewById<View>(R.id.hardware).performClick() }
        assertNull(shadowOf(about).nextStartedActivity)
        about.findViewById<View>(R.id.hardware).performClick()
        follow(about, DetectorParamActivity::class.java)
        // The first head line comes once the service has read the module's tables (longer on a busy host).
        assertTrue(paramLine(), runUntil(60) { paramLine().contains("name=CB360") })
    }

    private fun paramLine() = fragment.requireView().findViewById<TextView>(R.id.param_line_text).text.toString()

    /** Taps a parameter tile and enters the value in its dialog. */
    private fun edit(tile: Int, value: String) {
        fragment.requireView().findViewById<TextView>(tile).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(dialog).view as EditText).setText(value)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks an item of the page's options menu, confirming its dialog when it asks. */
    private fun menu(item: Int, confirm: Boolean = false) {
        val toolbar = screens.last().get().findViewById<Toolbar>(R.id.toolbar)
        // performIdentifierAction is true only when the menu has and handles the item, so a
        // missing item fails here.
        assertTrue(toolbar.menu.performIdentifierAction(item, 0))
        if (confirm) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @After
    fun close() {
        // The module is unplugged and the service destroyed first, then the main looper is drained
        // so their posted work runs; only then is the top screen paused and stopped and every
        // screen destroyed.
        module.unplug()
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        screens.last().pause().stop()
        screens.forEach { it.destroy() }
    }

    @Test
    fun anEditedRegisterIsWrittenAndReadBackInTheHeadLine() {
        open()
        edit(R.id.gain_text, "5")
        // it[0] is the command code and it[1] its first value: the gain edit must have sent a
        // register write to 0x10.
        assertTrue(module.commands().any { it[0] == UsbIrDeviceCommand.CODE_WRITE_REG && it[1] == 0x10 })
        // The spaces around it keep gain=50 from matching: " gain=50 " does not contain " gain=5
        // ".
        assertTrue(paramLine(), runUntil(5) { paramLine().contains(" gain=5 ") })
    }

    @Test
    fun anEditedBlockIsSavedAndReadBackInTheHeadLine() {
        open()
        edit(R.id.k2_text, "1234")
        // The comma ends the value, so k2=12345 would not match.
        assertTrue(paramLine(), runUntil(10) { paramLine().contains("k2=1234,") })
        assertEquals(app.getString(R.string.save_succ), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aKFileIsUploadedInPagesAndOneOfTheWrongSizeIsRefused() {
        open()
        val kFile = File(AppFilePathManager.getKFileAbsPath(app))
        kFile.parentFile!!.mkdirs()
        kFile.writeBytes(ByteArray(100))
        menu(R.id.save_k, confirm = true)
        assertTrue(runUntil(5) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.k_size_err) })
        // The 100-byte file is refused before anything is sent: not one disk-write command may be
        // among the module's commands.
        assertTrue(module.commands().none { it[0] == UsbIrDeviceCommand.CODE_WRITE_DISK })

        // 120 x 92 two-byte values: 22080 bytes, 11 pages of 2048 from page 300.
        kFile.writeBytes(ByteArray(120 * 92 * 2) { it.toByte() })
        menu(R.id.save_k, confirm = true)
        assertTrue(runUntil(15) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.save_succ) })
        val pages = module.commands().filter { it[0] == UsbIrDeviceCommand.CODE_WRITE_DISK }
        // it[1] is the page and it[3] the length: 22080 bytes fill ten full pages and 1600 bytes
        // of the eleventh, yet every page, the last included, goes out as 2048.
        assertEquals((300..310).toList(), pages.map { it[1] })
        assertTrue(pages.all { it[3] == 2048 })
    }

    @Test
    fun aY16RecordingWritesTheFramesToItsFile() {
        open()
        val folder = File(AppFilePathManager.getY16FileAbsPath(app))
        // Emptied first so that single() below finds just this recording's file; listFiles is null
        // when the folder does not exist.
        folder.listFiles()?.forEach { it.delete() }
        menu(R.id.y16_rec)
        // The first menu pick starts the recording; this waits for at least three 120 x 90 frames
        // of two bytes each, 64800 bytes.
        assertTrue(runUntil(10) { folder.listFiles()?.any { it.length() >= 3 * 120 * 90 * 2 } == true })
        menu(R.id.y16_rec)
        val file = folder.listFiles()!!.single()
        assertTrue(file.name.endsWith(".y16"))
        // Only whole frames are written: the length is a multiple of 21600.
        assertEquals(0L, file.length() % (120 * 90 * 2))
    }
}
