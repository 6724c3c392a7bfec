package com.selvino.mobileir.mobileirparts.utils

import com.selvino.mobileir.mobileirparts.album.SavedFiles
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class DataUtilsTest {
    @get:Rule
    val album = SavedFiles.EmptyAlbum()

    /** The album compares this count with its rows to decide whether to drop rows of lost files. */
    @Test
    fun theLocalFileCountTakesPhotosAndVideos() {
        val ctx = RuntimeEnvironment.getApplication()
        SavedFiles.photo(ctx, 1_700_000_000_000L)
        SavedFiles.video(ctx, 1_700_000_100_000L)

        assertEquals(2, DataUtils.getLocalFileCount(ctx))
    }
}
