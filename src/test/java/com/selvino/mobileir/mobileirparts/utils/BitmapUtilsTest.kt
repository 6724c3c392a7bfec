package com.selvino.mobileir.mobileirparts.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.selvino.mobileir.mobileirparts.model.FusionParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class BitmapUtilsTest {

    /** 4 x 6, each pixel's colour telling its place: red = x, green = y. */
    private fun grid(): Bitmap {
        val bitmap = Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888)
        for (x in 0 until 4) for (y in 0 until 6) bitmap.setPixel(x, y, Color.rgb(x, y, 0))
        return bitmap
    }

    private fun place(bitmap: Bitmap, x: Int, y: Int): Pair<Int, Int> {
        val c = bitmap.getPixel(x, y)
        return Pair(Color.red(c), Color.green(c))
    }

    @Test
    fun cutTakesTheFusionCropAndStaysInsideThePicture() {
        // The window is kept as shares of the picture: a quarter in and half wide of 4 x 6.
        val params = FusionParams()
        params.updatePercent(0.25f, 1 / 3f, 0.5f, 0.5f)
        val cut = BitmapUtils.cutBitmap(grid(), params)
        assertEquals(2, cut.width)
        assertEquals(3, cut.height)
        assertEquals(Pair(1, 2), place(cut, 0, 0))
        assertEquals(Pair(2, 4), place(cut, 1, 2))

        // A crop reaching past the edge is cut back to the picture.
        params.updatePercent(0.75f, 0.7f, 2f, 2f)
        val edge = BitmapUtils.cutBitmap(grid(), params)
        assertEquals(1, edge.width)
        assertEquals(2, edge.height)
        assertEquals(Pair(3, 4), place(edge, 0, 0))
    }

    @Test
    fun quarterTurnsSwapTheSides() {
        // (Legacy graphics keeps no pixels through a Matrix, so the sides are what can be read.)
        val quarter = BitmapUtils.rotateBitmap(grid(), 90f)
        assertEquals(Pair(6, 4), Pair(quarter.width, quarter.height))
        val half = BitmapUtils.rotateBitmap(grid(), 180f)
        assertEquals(Pair(4, 6), Pair(half.width, half.height))
    }
}
