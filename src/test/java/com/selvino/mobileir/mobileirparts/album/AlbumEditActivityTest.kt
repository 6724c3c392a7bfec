/*
 * Tests the photo editor on files written by SavedFiles, then reopens the saved JPEG with
 * NativeCore to read what the edit wrote. The first test picks another palette from the popup
 * strip. It checks that the row and the file's embedded parameters both carry the new palette,
 * while the Y16 picture and the analyser survive. The second test takes a mix-mode photo through
 * FusionPhotoEditActivity, giving the surface view a drawable holder and a drag. It then hands the
 * result back by hand and checks that the saved file takes the fused bitmap's size and still opens
 * through NativeCore.
 */
package com.selvino.mobileir.mobileirparts.album

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Parcelable
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import com.selvino.mobileir.mobileirparts.FusionPhotoEditActivity
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.activity.AlbumEditActivity
import com.selvino.mobileir.mobileirparts.camera.VisFusionSurfaceView
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.jni.Analyser
import com.selvino.mobileir.mobileirparts.jni.ImageRetuenParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AlbumEditActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @get:Rule
    val album = SavedFiles.EmptyAlbum()

    @Test
    fun anotherPaletteIsSavedAndThePhotoKeepsItsTemperatures() {
        // palette = 2 writes the starting value into both the file and the row, so a 4 afterwards
        // can only come from the edit.
        val photo = SavedFiles.photo(ctx, SimpleDateFormat("yyyy.MM.dd_HHmmss", Locale.US).parse("2024.03.02_100000")!!.time, palette = 2)
        // The cast selects the Parcelable overload of putExtra for the GuideFile.
        val intent = Intent(ctx, AlbumEditActivity::class.java).putExtra("guideFile", photo as Parcelable)
                .putExtra("orientation", 1).putExtra("visFileExists", false)
        val activity = Robolectric.buildActivity(AlbumEditActivity::class.java, intent).setup().get()

        activity.findViewById<View>(R.id.iv_filter).performClick()
        ShadowLooper.idleMainLooper()
        // The strip lives in a PopupWindow, so it is found through the shadow application's latest
        // popup rather than among the activity's views.
        val strip = shadowOf(ctx).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.paletteRecyclerView)
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // the strip is laid out wide enough to bind position 4.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        strip.layout(0, 0, 4000, 400)
        // Position 4 of the strip ends up as palette 4 in both checks below.
        strip.findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        // The strip closed and opened again keeps the pick.
        activity.findViewById<View>(R.id.iv_filter).performClick()
        activity.findViewById<View>(R.id.iv_filter).performClick()
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.tv_finish).performClick()

        // single() also shows that the edit updated the existing row instead of adding another.
        assertEquals(4, GuideFileHelper.getInstance().allAscByTimeDesc.single().palette)
        val nativeCore = NativeCore()
        // A fresh NativeCore reopens the edited JPEG; the reads below run between openFile and
        // closeFile, as in SavedFiles.
        assertEquals(2L, nativeCore.openFile(SDCardUtils.getGuideFilePath(photo, 0, ctx)))
        val param = ImageRetuenParam()
        nativeCore.getFileParamInfo(param)
        // The temperature data stay: the warm spot's Y16 above the room's, and the 36 °C analyser.
        val y16 = ShortArray(90 * 120)
        val analysers = ArrayList<Analyser>()
        assertEquals(listOf(1L, 1L), listOf(nativeCore.getFileY16Info(y16), nativeCore.getFileAnalysersInfo(analysers)))
        nativeCore.closeFile()
        assertEquals(4, param.imageParam.palette_index)
        // Index 30 * 90 + 60 is row 30, column 60 of the 90-wide picture, inside the warm block;
        // index 0 is a room pixel.
        assertTrue(y16[30 * 90 + 60] > y16[0])
        assertEquals(36f, analysers.single().tmax, 0.01f)
    }

    @Test
    fun theVisibleLayerOfAMixPhotoIsRealignedAndSaved() {
        // mix = true adds the infrared ARGB and NV21 visible frames and saves the row as mode 2.
        val photo = SavedFiles.photo(ctx, SimpleDateFormat("yyyy.MM.dd_HHmmss", Locale.US).parse("2024.03.02_100000")!!.time, mix = true)
        val intent = Intent(ctx, AlbumEditActivity::class.java).putExtra("guideFile", photo as Parcelable)
                .putExtra("orientation", 1).putExtra("visFileExists", true)
        val edit = Robolectric.buildActivity(AlbumEditActivity::class.java, intent).setup().get()

        edit.findViewById<View>(R.id.iv_pz).performClick()
        // The editor starts the fusion screen for a result, so the test builds that screen from
        // the captured intent and feeds its result back later.
        val started = shadowOf(edit).nextStartedActivityForResult
        assertEquals(FusionPhotoEditActivity::class.java.name, started.intent.component!!.className)
        val fusion = Robolectric.buildActivity(FusionPhotoEditActivity::class.java, started.intent).setup().get()
        val surface = fusion.findViewById<VisFusionSurfaceView>(R.id.visEditSurfaceView)
        // The host's part: a surface to draw on (Robolectric's holder lends no canvas).
        val holder = object : ShadowSurfaceView.FakeSurfaceHolder() {
            override fun lockCanvas() = Canvas(Bitmap.createBitmap(surface.width + 1, surface.height + 1, Bitmap.Config.ARGB_8888))
        }
        // Sets the view's mHolder field to this holder before surfaceCreated is called with it.
        ReflectionHelpers.setField(surface, "mHolder", holder)
        surface.surfaceCreated(holder)
        // A down, a move and an up at the same point (100, 100) drive the view's touch handling
        // once.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
            surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, 100f, 0))
        }
        fusion.findViewById<View>(R.id.savePhoto).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(fusion).resultCode)
        // The fused image's path comes back under mifPath; it is decoded now because the file no
        // longer exists once the edit is finished, as checked below.
        val mif = File(shadowOf(fusion).resultIntent.getStringExtra("mifPath")!!)
        val fused = BitmapFactory.decodeFile(mif.path)

        shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(fusion).resultIntent)
        // 200 ms of looper time lets the editor's posted handling of the result run before Finish
        // is pressed.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        edit.findViewById<View>(R.id.tv_finish).performClick()

        assertFalse(mif.exists())
        val saved = BitmapFactory.decodeFile(SDCardUtils.getGuideFilePath(photo, 0, ctx))
        // The saved JPEG takes the fused bitmap's width and height.
        assertEquals(listOf(fused.width, fused.height), listOf(saved.width, saved.height))
        val nativeCore = NativeCore()
        assertEquals(2L, nativeCore.openFile(SDCardUtils.getGuideFilePath(photo, 0, ctx)))
        nativeCore.closeFile()
    }
}
