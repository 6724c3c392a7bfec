/*
 * Drives the live screen end to end under Robolectric with a simulated infrared module. open()
 * reaches the streaming screen with the album table emptied. takePhoto() presses the shutter, then
 * unplugs the module so that the last measured Y16 can be compared with the file. close() tears
 * down the module, the service and the activity in that order. The tests check the saved JPEG and
 * MP4, the album row and the thumbnail, and read the photo back through NativeCore to compare it
 * with data the presenter and service hold.
 */
package com.selvino.mobileir.mobileirparts.home.activity

import android.Manifest
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.coremedia.iso.IsoFile
import com.coremedia.iso.boxes.TrackBox
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.runUntil
import com.selvino.mobileir.mobileirparts.openLiveScreen
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeImpl
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.jni.ExifParameter
import com.selvino.mobileir.mobileirparts.jni.ImageRetuenParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.manager.AppFilePathManager
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.stubs.IrModule
import com.selvino.mobileir.mobileirparts.view.RealTimeVideoFragment
import com.selvino.mobileir.mobileirparts.view.requireView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The live screen's photo and record buttons and the photo file they write. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class PhotoVideoTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Nullable because takePhoto() unplugs and clears it, so close() unplugs only a module that is
     * still attached.
     */
    private var module: IrModule? = null
    /**
     * Both are set by open(), and close() reads both, so every test must call open() first.
     */
    private lateinit var service: ServiceController<PraseVideoServer>
    private lateinit var screen: ActivityController<RealTimeVideoActivity>
    private val fragment get() = screen.get().supportFragmentManager.findFragmentById(R.id.realtime_frameLayout) as RealTimeVideoFragment
    private val presenter get() = fragment.presenter as BaseRealTimeImpl

    /** The live screen streaming from the module, as a user reaches it. */
    private fun open() {
        // The app keeps its database session for the process: the album starts without earlier tests' rows.
        GuideFileHelper.getInstance().deleteALL()
        module = IrModule.plugIn(app, true)
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        val (service, screen) = openLiveScreen(module)
        this.service = service
        this.screen = screen
        // Waits until the fragment reports the infrared feed loaded and the top bar is visible; a
        // false result fails the test before any button is pressed.
        assertTrue(runUntil(30) { fragment.isLoadIfrSucc && view(R.id.topbar).isShown })
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)
    private fun album(): Drawable = (view(R.id.guide_album) as ImageView).drawable
    private fun rows(): List<GuideFile> = GuideFileHelper.getInstance().getAllAscByTimeDesc()
    /**
     * Only non-empty files count, so the single() checks below see just files with content.
     */
    private fun files(dir: String) = File(dir).listFiles()!!.filter { it.length() > 0 }

    /**
     * Presses the photo button; once the next frame has handed the picture on, the module is
     * pulled out, so the Y16 the screen last measured (the frame the photo keeps) stays put.
     * Returns the photo's row, its file and that Y16.
     */
    private fun takePhoto(): Triple<GuideFile, File, ShortArray> {
        view(R.id.guide_photo_video).performClick()
        val handedOn = System.currentTimeMillis() + 5000
        // Polls every 20 ms until the presenter's two path fields match; after 5 s it stops
        // without failing, and the later assertions decide the outcome.
        while (presenterField("mPicPath") != presenterField("mIfrPicPath") && System.currentTimeMillis() < handedOn) {
            Thread.sleep(20)
        }
        module!!.unplug()
        module = null
        Thread.sleep(300)
        assertTrue(runUntil(10) { rows().isNotEmpty() })
        val measured = presenterField("mY16Array") as ShortArray
        // single() fails if the photo produced more than one row or more than one non-empty file
        // in the source-image folder.
        return Triple(rows().single(), files(AppFilePathManager.getImageSourceFileAbsPath(1, app)).single(), measured)
    }

    /**
     * Reads a private field of BaseRealTimeImpl by name; getDeclaredField sees only fields
     * declared on that class itself and throws if one is renamed.
     */
    private fun presenterField(name: String): Any? = BaseRealTimeImpl::class.java.getDeclaredField(name).let {
        it.isAccessible = true
        it.get(presenter)
    }

    @After
    fun close() {
        // The module is unplugged before the service is destroyed. The main looper is then drained
        // so that posted work runs while the activity still exists, and only after that is the
        // activity paused, stopped and destroyed in lifecycle order.
        module?.unplug()
        service.destroy()
        shadowOf(Looper.getMainLooper()).idle()
        screen.pause().stop().destroy()
    }

    @Test
    fun thePhotoButtonSavesTheRadiometricJpegItsRowAndTheThumbnail() {
        open()
        val before = album()
        val (row, file, measured) = takePhoto()

        // The file name is IMG, then the row's name, then .jpg; if the check fails, the shot time
        // is printed as the message.
        assertEquals(row.shottime.toString(), "IMG${row.name}.jpg", file.name)
        assertTrue(file.name, file.name.matches(Regex("IMG_\\d{4}\\.\\d\\d\\.\\d\\d_\\d{6}\\.jpg")))
        assertEquals("SourceImage", file.parentFile!!.name)
        // The picture with its marks, upright as the screen shows it.
        val picture = BitmapFactory.decodeFile(file.path)
        assertTrue(picture.width > 0 && picture.height > picture.width)
        assertEquals(0, row.type.toInt())
        assertEquals(service.get().currPaletteIndex, row.palette.toInt())
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))

        val nativeCore = NativeCore()
        // openFile returns 2 for this photo and getFileY16Info returns 1; the buffer holds 90 rows
        // of 120 values, the image size the next test asserts.
        assertEquals(2L, nativeCore.openFile(file.path))
        val y16 = ShortArray(90 * 120)
        assertEquals(1L, nativeCore.getFileY16Info(y16))
        nativeCore.closeFile()
        // The Y16 stored in the JPEG must equal, value for value, the frame the presenter last
        // measured before the module was pulled.
        assertArrayEquals(measured, y16)

        assertTrue(runUntil(2) { album() !== before })
        assertTrue(album() is BitmapDrawable)
        // A condition that never holds just lets time pass; afterwards there must still be one
        // row, so one click saves one photo.
        runUntil(1) { false }
        assertEquals(1, rows().size)
    }

    /** What the album's readers (AlbumEditActivity, AnalyzeActivity) read back is what the live screen wrote. */
    @Test
    fun thePhotoFileGivesBackWhatTheScreenStoredInIt() {
        open()
        // Taken before the photo, from the service that renders the live picture; the file must
        // carry these curves unchanged.
        val curves = service.get().getTwoCurveAndJwbShortArray()
        val (row, file, _) = takePhoto()

        val nativeCore = NativeCore()
        assertEquals(2L, nativeCore.openFile(file.path))
        val exif = ExifParameter()
        nativeCore.getFileExifInfo(exif)
        val param = ImageRetuenParam()
        nativeCore.getFileParamInfo(param)
        // Room for jwbLength + 1200 shorts at two bytes each; the bytes are turned back into
        // shorts below for the comparison.
        val curveBytes = ByteArray((param.imageMeasure.jwbLength + 1200) * 2)
        nativeCore.getFileTwoCurveAndJwTabInfo(curveBytes)
        nativeCore.closeFile()

        assertEquals("Guide", exif.Make)
        assertEquals("ZX01A", exif.Model)
        assertEquals("ZX01A", param.imageParam.camera)
        assertEquals(row.palette.toInt(), param.imageParam.palette_index)
        // The file keeps the maximum in tenths of a degree: a row maximum of 36.5 must read back
        // as 365, truncated by toInt().
        assertEquals((row.maxTemp * 10).toInt(), param.imageParam.tmax)
        assertEquals(row.maxX.toInt(), param.imageParam.tmax_pos_x)
        assertEquals(120, param.imageMeasure.image_width)
        assertEquals(90, param.imageMeasure.image_height)
        val readCurves = ShortArray(curveBytes.size / 2)
        nativeCore.convertByteArr2ShortArr(curveBytes, readCurves)
        assertArrayEquals(curves, readCurves)
    }

    /** Out of measure mode the photo keeps the centre's read-out, also one below its scale. */
    @Test
    fun aCentreBelowTheScaleIsPhotographedToo() {
        AppSettingsManager.putMeasureModeSwitch(app, false)
        open()
        // 60, 45 is the middle of a 120 x 90 frame, so the warm region sits under the centre
        // read-out; it is held at 15 °C, below the 20 limit.
        module!!.holdWarmRegionAt(60f, 45f)
        module!!.holdWarmTemperature(15f)
        assertTrue(runUntil(10) { (view(R.id.about_temp) as TextView).text.startsWith("<20") })
        assertEquals("<20°C", takePhoto().first.centerTemp)
    }

    @Test
    fun recordWaitAndStopSavesTheMp4ItsRowAndTheThumbnailAndTheScreenGoesOn() {
        open()
        val before = album()
        val startedAt = System.currentTimeMillis()
        view(R.id.img_record).performClick()
        assertTrue(runUntil(10) { (view(R.id.record_tv) as TextView).text == "00:00:01" })
        assertTrue(view(R.id.record_layout).isShown)

        val pressed = System.currentTimeMillis()
        view(R.id.img_record).performClick()
        val recorded = System.currentTimeMillis() - startedAt
        assertTrue("the stop held the screen", System.currentTimeMillis() - pressed < 3000)
        assertFalse(view(R.id.record_layout).isShown)

        assertTrue(runUntil(10) { rows().isNotEmpty() })
        val row = rows().single()
        assertEquals(1, row.type.toInt())
        val file = files(AppFilePathManager.getVideoSourceFileAbsPath(1, app)).single()
        assertEquals("VID${row.name}.mp4", file.name)
        assertTrue(file.name, file.name.matches(Regex("VID_\\d{4}\\.\\d\\d\\.\\d\\d_\\d{6}\\.mp4")))
        assertEquals("SourceVideo", file.parentFile!!.name)
        // Exactly one entry may be in the video folder, empty files included, so no partial file
        // is left beside the MP4.
        assertEquals(1, File(AppFilePathManager.getVideoSourceFileAbsPath(1, app)).list()!!.size)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))
        assertEquals(app.getString(R.string.take_video_succ), ShadowToast.getTextOfLatestToast())
        // The file is opened with the mp4parser IsoFile reader; its single track must be 270 wide
        // and 360 high.
        val video = IsoFile(file.path)
        val track = video.movieBox.getBoxes(TrackBox::class.java).single()
        assertEquals(270.0, track.trackHeaderBox.width, 0.0)
        assertEquals(360.0, track.trackHeaderBox.height, 0.0)
        // One picture per frame the module sent while recording: at most 25 a second.
        val frames = track.sampleTableBox.sampleSizeBox.sampleCount
        // For example, a 1400 ms recording allows at most 1400 * 25 / 1000 + 5 = 40 frames, and at
        // least 10 are required in any case.
        assertTrue("$frames frames in $recorded ms", frames >= 10 && frames <= recorded * 25 / 1000 + 5)
        video.close()

        assertTrue(runUntil(5) { album() !== before })
        val thumbnail = (album() as BitmapDrawable).bitmap
        assertEquals(thumbnail.width, thumbnail.height)
        // The live picture goes on: a photo can be taken next.
        view(R.id.guide_photo_video).performClick()
        assertTrue(runUntil(10) { rows().size == 2 })
    }
}
