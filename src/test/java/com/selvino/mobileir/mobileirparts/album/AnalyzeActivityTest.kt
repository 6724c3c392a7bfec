/*
 * Tests the file viewer, which pages through every saved file and opens at the name passed under
 * ifr_name. Each test seeds the emptied table through SavedFiles, builds the activity and idles
 * the main looper so the pager and labels are filled. The checks cover the page index and date
 * label, and the buttons shown for a photo with or without a visible photo. They also cover the
 * hand-off to the video player and the visible-photo screen, and deleting the current file, which
 * must remove its companions and row and shrink the pager.
 */
package com.selvino.mobileir.mobileirparts.album

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.album.activity.VideoPlayActivity
import com.selvino.mobileir.mobileirparts.album.activity.VisImageActivity
import com.selvino.mobileir.mobileirparts.album.view.CustomVideoView
import com.selvino.mobileir.mobileirparts.album.view.ReboundViewPager
import com.selvino.mobileir.mobileirparts.analyser.activity.AnalyzeActivity
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowVideoView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AnalyzeActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val day = SimpleDateFormat("yyyy.MM.dd_HHmmss", Locale.US)

    @get:Rule
    val album = SavedFiles.EmptyAlbum()

    private fun open(name: String): AnalyzeActivity {
        val intent = Intent(ctx, AnalyzeActivity::class.java).putExtra("ifr_name", name).putExtra("orientation", 1)
        val activity = Robolectric.buildActivity(AnalyzeActivity::class.java, intent).setup().get()
        // Runs the work posted during setup before any check reads the pager or labels.
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun thePagerShowsEverySavedFileAtTheOneAsked() {
        SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val middle = SavedFiles.photo(ctx, day.parse("2024.03.02_100000")!!.time, withVisible = true)
        SavedFiles.video(ctx, day.parse("2024.03.03_100000")!!.time)

        val activity = open(middle.name)

        // The pager holds all three rows, not only the one asked for.
        assertEquals(3, activity.findViewById<ReboundViewPager>(R.id.image_viewpager).adapter!!.count)
        // The middle file reads 2 / 3 whichever way the pager orders the files.
        assertEquals("2 / 3", activity.findViewById<TextView>(R.id.pic_index).text.toString())
        assertEquals("2024年03/02", activity.findViewById<TextView>(R.id.file_name).text.toString())
        // Shown because this photo was saved withVisible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.img_vis).visibility)
        activity.findViewById<View>(R.id.info_tv).performClick()
        val info = shadowOf(ctx).latestPopupWindow
        assertTrue(info.isShowing)
        // The info popup names the infrared JPEG as IMG plus the file name plus .jpg.
        assertEquals("IMG" + middle.name + ".jpg", info.contentView.findViewById<TextView>(R.id.img_name).text.toString())
        info.dismiss()

        // Changing currentItem notifies the pager's page listeners, which must refresh the index
        // and hide both buttons for page 0.
        activity.findViewById<ReboundViewPager>(R.id.image_viewpager).currentItem = 0
        assertEquals("1 / 3", activity.findViewById<TextView>(R.id.pic_index).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_vis).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.img_analyze).visibility)
    }

    @Test
    fun thePlayButtonOfAVideoPagePlaysTheVideo() {
        val video = SavedFiles.video(ctx, day.parse("2024.03.03_100000")!!.time)

        val activity = open(video.name)
        val pager = activity.findViewById<ReboundViewPager>(R.id.image_viewpager)
        // single() fails unless exactly one page child shows its play button.
        val play = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<View>(R.id.videoView_play) }
                .single { it.visibility == View.VISIBLE }
        play.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, started.component!!.className)
        // The player is built from the captured intent, so it gets exactly the extras the viewer
        // sent.
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, started).setup().get()
        val videoView = shadowOf(player.findViewById<CustomVideoView>(R.id.videoview))
        // ShadowVideoView records the path and the last playback call; START means playback was
        // started without any further input.
        assertEquals(SDCardUtils.getGuideFilePath(video, 0, ctx), videoView.videoPath)
        assertEquals(ShadowVideoView.START, videoView.currentVideoState)
    }

    @Test
    fun theVisibleButtonOpensTheVisiblePhoto() {
        val photo = SavedFiles.photo(ctx, day.parse("2024.03.02_100000")!!.time, withVisible = true)

        val activity = open(photo.name)
        activity.findViewById<View>(R.id.img_vis).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(VisImageActivity::class.java.name, started.component!!.className)
        // VIS_PATH must be index 1 of getGuideFilePath, the visible photo SavedFiles wrote.
        assertEquals(SDCardUtils.getGuideFilePath(photo, 1, ctx), started.getStringExtra("VIS_PATH"))
    }

    @Test
    fun deleteRemovesTheFileItsCompanionsAndItsRow() {
        val keep = SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val photo = SavedFiles.photo(ctx, day.parse("2024.03.02_100000")!!.time, withVisible = true)
        val palette = File(SDCardUtils.getCustomPalettePath(1, ctx) + "IMG" + photo.name + ".raw")
        palette.writeBytes(ByteArray(1024))
        val files = listOf(SDCardUtils.getGuideFilePath(photo, 0, ctx), SDCardUtils.getGuideFilePath(photo, 1, ctx)).map { File(it) }
        assertTrue(files.all { it.exists() })

        val activity = open(photo.name)
        // The delete button opens a confirmation dialog; idling lets it show before
        // getLatestDialog picks it up.
        activity.findViewById<View>(R.id.img_delect).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_ok_dialog_normal).performClick()

        assertFalse(files.any { it.exists() } || palette.exists())
        assertEquals(listOf(keep.name), GuideFileHelper.getInstance().allAscByTimeDesc.map { it.name })
        // After the delete, the pager shows the remaining file as 1 / 1.
        assertEquals("1 / 1", activity.findViewById<TextView>(R.id.pic_index).text.toString())
    }
}
