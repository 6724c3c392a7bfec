/*
 * Tests the share screen on files from SavedFiles by reading what each share button sends out. The
 * chooser path checks the files sent and their order: a photo with a visible companion goes as a
 * merged image of both, ahead of the plain photo, and the unselected photo is left out. The app
 * buttons are checked twice: first for the toast when the target app is missing, then, once the
 * shadow package manager lists the packages, for the component each one addresses. Shared Uris are
 * turned back into names and bytes, so file: and content Uris compare alike.
 */
package com.selvino.mobileir.mobileirparts.album

import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.album.activity.AlbumShareActivity
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class AlbumShareActivityTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val day = SimpleDateFormat("yyyy.MM.dd_HHmmss", Locale.US)

    @get:Rule
    val album = SavedFiles.EmptyAlbum()

    /**
     * Builds the screen from the names the way AlbumActivity passes them, under selectedFileNames.
     */
    private fun open(names: ArrayList<String>): AlbumShareActivity {
        val intent = Intent(ctx, AlbumShareActivity::class.java).putStringArrayListExtra("selectedFileNames", names).putExtra("orientation", 1)
        return Robolectric.buildActivity(AlbumShareActivity::class.java, intent).setup().get()
    }

    /** The name and the bytes of the file a shared Uri hands on. */
    private fun fileOf(uri: Uri): Pair<String, List<Byte>> {
        // A file: Uri names its file directly; any other scheme is resolved through the display
        // name column, so the comparison holds whichever form the activity hands out.
        val name = if (uri.scheme == "file") File(uri.path!!).name else
            ctx.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DISPLAY_NAME), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        // The bytes are kept as a List so that Pair equality compares contents; arrays compare by
        // identity.
        return name to ctx.contentResolver.openInputStream(uri)!!.use { it.readBytes().toList() }
    }

    private fun fileOf(path: String) = File(path).name to File(path).readBytes().toList()

    @Test
    fun moreHandsTheChooserTheSelectedFilesWithTheVisiblePhotoBesideTheInfrared() {
        val plain = SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val mixed = SavedFiles.photo(ctx, day.parse("2024.03.02_100000")!!.time, withVisible = true)
        // A third photo is saved but not selected, so it must not appear among the sent files.
        SavedFiles.photo(ctx, day.parse("2024.03.03_100000")!!.time)

        val activity = open(arrayListOf(mixed.name, plain.name))
        assertEquals("2 selected", activity.findViewById<TextView>(R.id.tv_share_title_name).text.toString())
        activity.findViewById<View>(R.id.ll_sharemore).performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        assertEquals("image/*", send.type)
        val files = send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.map { fileOf(it) }
        // The merged image's path, built from the photo's name with the _merge suffix.
        val merged = SDCardUtils.createGuideFile(1, mixed.name + "_merge", 1, ctx).path
        // Order matters: the merged image of the first selected name comes first, then the plain
        // photo's own file.
        assertEquals(listOf(fileOf(merged), fileOf(SDCardUtils.getGuideFilePath(plain, 0, ctx))), files)
        val size = BitmapFactory.decodeFile(merged)
        // The two images sit side by side: the 270 x 360 infrared plus the 480 x 640 visible photo
        // scaled to height 360, 480 * 360 / 640 = 270, so 540 x 360.
        assertEquals(listOf(270 + 480 * 360 / 640, 360), listOf(size.width, size.height))
    }

    @Test
    fun theMessengerButtonsAddressTheirAppsWhenInstalled() {
        val photo = SavedFiles.photo(ctx, day.parse("2024.03.01_100000")!!.time)
        val activity = open(arrayListOf(photo.name))

        activity.findViewById<View>(R.id.ll_sharewx).performClick()
        // With neither package installed, the button starts nothing and only shows a toast.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(ctx.getString(R.string.install_wx), ShadowToast.getTextOfLatestToast())

        // installPackage registers the packages with the shadow package manager so the buttons
        // find them.
        for (name in listOf("com.tencent.mm", "com.tencent.mobileqq")) {
            val info = PackageInfo()
            info.packageName = name
            shadowOf(ctx.packageManager).installPackage(info)
        }
        val targets = listOf(R.id.ll_sharewx, R.id.ll_sharewxpyq, R.id.ll_shareqq).map { button ->
            activity.findViewById<View>(button).performClick()
            val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(listOf(fileOf(SDCardUtils.getGuideFilePath(photo, 0, ctx))),
                    (send.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: listOf(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!)).map { fileOf(it) })
            // Each button's target component, flattened to a short string and collected for the
            // single check below.
            send.component!!.flattenToShortString()
        }
        assertEquals(listOf("com.tencent.mm/.ui.tools.ShareImgUI", "com.tencent.mm/.ui.tools.ShareToTimeLineUI",
                "com.tencent.mobileqq/.activity.JumpActivity"), targets)
    }
}
