/*
 * Tests the album grid against files made by SavedFiles in an emptied table. The grid lists saved
 * files by day, newest first, with one header cell above each day's files. Each test opens the
 * activity and lays the RecyclerView out by hand at 1080 x 1920 so that cells exist. It then
 * clicks through the select, share and delete controls. Results are read from the next started
 * activity's extras, from the files on storage and from GuideFileHelper's rows, so the view, the
 * disk and the database are checked together.
 */
package com.selvino.mobileir.mobileirparts.album

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.album.activity.AlbumActivity
import com.selvino.mobileir.mobileirparts.album.activity.AlbumShareActivity
import com.selvino.mobileir.mobileirparts.analyser.activity.AnalyzeActivity
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AlbumActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Parses the shot times handed to SavedFiles; Locale.US keeps the pattern's digits fixed
     * whatever the machine's locale is.
     */
    private val day = SimpleDateFormat("yyyy.MM.dd_HHmmss", Locale.US)

    /** The grid's tasks run in the background; here they run at once, so the test needs no waiting. */
    @get:Rule
    val album = SavedFiles.EmptyAlbum()

    /**
     * Runs before every test, so the inline executor is in place before open() builds the
     * activity.
     */
    @Before
    fun runTasksAtOnce() = ShadowPausedAsyncTask.overrideExecutor(Executor { it.run() })

    private fun open(): AlbumActivity {
        val activity = Robolectric.buildActivity(AlbumActivity::class.java, Intent().putExtra("orientation", 1)).setup().get()
        // Runs the work the loading posted back to the main thread, such as filling the count
        // text, before any check.
        ShadowLooper.idleMainLooper()
        return activity
    }

    /**
     * A ViewHolder exists only for laid-out positions, so cell() measures and lays out the grid at
     * 1080 x 1920 each time before looking one up; !! fails the test if the position was not
     * bound.
     */
    private fun cell(activity: AlbumActivity, position: Int): View {
        val grid = activity.findViewById<RecyclerView>(R.id.album_recyclerView)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        return grid.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theGridGroupsTheFilesByDayAndOpensOne() {
        val first = SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val second = SavedFiles.photo(ctx, day.parse("2024.03.01_120000")!!.time)
        val video = SavedFiles.video(ctx, day.parse("2024.03.02_090000")!!.time)

        val activity = open()

        // Only the digit runs are compared, so the wording around the numbers can change; two
        // photos and one video must yield 2 then 1.
        val counts = Regex("\\d+").findAll(activity.findViewById<TextView>(R.id.count_tv).text).map { it.value }.toList()
        assertEquals(listOf("2", "1"), counts)
        // Positions interleave headers and files: 0 is the 2 March header, 1 its video, 2 the 1
        // March header, 3 and 4 that day's photos newest first, so 4 is the 10:00 photo.
        assertEquals("2024-03-02", (cell(activity, 0) as TextView).text.toString())
        assertEquals(View.VISIBLE, cell(activity, 1).findViewById<View>(R.id.album_video_iv).visibility)
        assertEquals("2024-03-01", (cell(activity, 2) as TextView).text.toString())
        // Tapping a file cell outside select mode opens AnalyzeActivity with that file's name
        // under ifr_name.
        cell(activity, 4).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AnalyzeActivity::class.java.name, started.component!!.className)
        assertEquals(first.name, started.getStringExtra("ifr_name"))
        // Rows come back newest shot first: the video, then the 12:00 photo, then the 10:00 photo.
        assertEquals(listOf(video.name, second.name, first.name), GuideFileHelper.getInstance().allAscByTimeDesc.map { it.name })
    }

    @Test
    fun selectAllHandsEveryFileToTheShareScreen() {
        val photo = SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val video = SavedFiles.video(ctx, day.parse("2024.03.02_090000")!!.time)
        val activity = open()

        // Select all, then the select mode cancelled: the next Select all selects every file again.
        activity.findViewById<View>(R.id.album_textView).performClick()
        activity.findViewById<View>(R.id.iv_select).performClick()
        activity.findViewById<View>(R.id.album_textView).performClick()
        activity.findViewById<View>(R.id.album_textView).performClick()
        assertTrue(activity.findViewById<View>(R.id.iv_select).isShown)
        activity.findViewById<View>(R.id.iv_select).performClick()
        activity.findViewById<View>(R.id.iv_share).performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AlbumShareActivity::class.java.name, started.component!!.className)
        // The names arrive in grid order, newest first, which is the form AlbumShareActivityTest
        // passes in.
        assertEquals(listOf(video.name, photo.name), started.getStringArrayListExtra("selectedFileNames"))
    }

    @Test
    fun selectNoneAfterTheOnlyFileWasTappedOffLeavesNothingSelected() {
        SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val activity = open()

        // With the single photo at position 1 under its header, select all followed by a tap
        // leaves nothing selected. The second iv_select click must then select none: share stops
        // being clickable and the label returns to select all.
        activity.findViewById<View>(R.id.album_textView).performClick()
        activity.findViewById<View>(R.id.iv_select).performClick()
        cell(activity, 1).performClick()
        activity.findViewById<View>(R.id.iv_select).performClick()
        assertFalse(activity.findViewById<View>(R.id.iv_share).isClickable)
        assertEquals(ctx.getString(R.string.select_all), activity.findViewById<TextView>(R.id.tv_select).text.toString())
    }

    @Test
    fun deleteRemovesTheSelectedFilesTheirCompanionsAndRows() {
        val keep = SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val photo = SavedFiles.photo(ctx, day.parse("2024.03.01_120000")!!.time, withVisible = true)
        val video = SavedFiles.video(ctx, day.parse("2024.03.02_090000")!!.time)
        // A 1024-byte custom palette file, named IMG plus the photo's name, that the delete is
        // expected to remove along with the photo.
        val palette = File(SDCardUtils.getCustomPalettePath(1, ctx) + "IMG" + photo.name + ".raw")
        palette.writeBytes(ByteArray(1024))
        // Index 0 is the photo's infrared JPEG, index 1 its visible photo, and index 0 of the
        // video its own file.
        val files = listOf(SDCardUtils.getGuideFilePath(photo, 0, ctx), SDCardUtils.getGuideFilePath(photo, 1, ctx),
                SDCardUtils.getGuideFilePath(video, 0, ctx)).map { File(it) }
        val activity = open()

        activity.findViewById<View>(R.id.album_textView).performClick()
        // Positions 1 and 3 are the video and the 12:00 photo; the 10:00 photo at position 4 stays
        // unselected.
        cell(activity, 1).performClick()
        cell(activity, 3).performClick()
        assertTrue(activity.findViewById<View>(R.id.iv_share).isShown && activity.findViewById<View>(R.id.iv_delete).isShown)
        activity.findViewById<View>(R.id.iv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ok_dialog_normal).performClick()
        // The confirmed delete posts its result back to the main looper; idling applies it before
        // the checks.
        ShadowLooper.idleMainLooper()

        assertFalse(files.any { it.exists() } || palette.exists())
        assertTrue(File(SDCardUtils.getGuideFilePath(keep, 0, ctx)).exists())
        // With 2 March emptied, its header goes too, which leaves the 1 March header and one
        // photo: two items.
        assertEquals("2024-03-01", (cell(activity, 0) as TextView).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.album_recyclerView).adapter!!.itemCount)
        assertEquals(listOf(keep.name), GuideFileHelper.getInstance().allAscByTimeDesc.map { it.name })
    }
}
