package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import com.selvino.mobileir.mobileirparts.model.FusionParams

/** Bitmap helpers; each returns a new bitmap and leaves its input as it is. */
class BitmapUtils {
    companion object {

        /**
         * The fusion crop of an (already turned) visible-light picture: the calibrated window as
         * shares of the picture (percentX/Y, percentWidth/Height), since the photo is larger than
         * the preview whose pixels the cut values count; kept inside the picture.
         */
        fun cutBitmap(bitmap: Bitmap, params: FusionParams): Bitmap {
            val x = (params.percentX * bitmap.width).toInt().coerceIn(0, bitmap.width - 1)
            val y = (params.percentY * bitmap.height).toInt().coerceIn(0, bitmap.height - 1)
            val w = (params.percentWidth * bitmap.width).toInt().coerceIn(1, bitmap.width - x)
            val h = (params.percentHeight * bitmap.height).toInt().coerceIn(1, bitmap.height - y)
            return Bitmap.createBitmap(bitmap, x, y, w, h)
        }

        /**
         * Writes str in white, centred on the picture, at textSize pixels. Only a mutable bitmap
         * can take it; an immutable one is left as it is.
         */
        fun drawStrOnBitmap(bitmap: Bitmap, str: String, textSize: Int, context: Context) {
            if (!bitmap.isMutable || str.isEmpty()) return
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = Color.WHITE
            paint.textSize = textSize.toFloat()
            paint.textAlign = Paint.Align.CENTER
            // A dark shadow keeps the text readable on light scenes.
            paint.setShadowLayer(DensityUtils.dp2px(context, 1f).toFloat(), 0f, 0f, Color.BLACK)
            val baseline = bitmap.height / 2f - (paint.descent() + paint.ascent()) / 2f
            Canvas(bitmap).drawText(str, bitmap.width / 2f, baseline, paint)
        }

        fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap {
            return Bitmap.createScaledBitmap(bitmap, width, height, true)
        }

        /** Both sides times rate (at least one pixel). */
        fun scaleBitmap(bitmap: Bitmap, rate: Float): Bitmap {
            return scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.width * rate)), Math.max(1, Math.round(bitmap.height * rate)))
        }

        /** Turned by degrees (clockwise) about its centre; 90 or 270 swap width and height. */
        fun rotateBitmap(bitmap: Bitmap, degrees: Float): Bitmap {
            val matrix = Matrix()
            matrix.setRotate(degrees)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /** A copy with rounded corners (radius an eighth of the shorter side), for thumbnails. */
        fun makeRoundCorner(bitmap: Bitmap): Bitmap {
            val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            val radius = Math.min(bitmap.width, bitmap.height) / 8f
            Canvas(out).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
            return out
        }

        /** A copy of the same size with a frame of borderWidth pixels in color along its edges. */
        fun borderBitmap(bitmap: Bitmap, color: Int, borderWidth: Int): Bitmap {
            val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawBitmap(bitmap, 0f, 0f, null)
            val paint = Paint()
            paint.style = Paint.Style.STROKE
            paint.color = color
            paint.strokeWidth = borderWidth.toFloat()
            val half = borderWidth / 2f
            canvas.drawRect(half, half, bitmap.width - half, bitmap.height - half, paint)
            return out
        }

        /** What view shows now, at its size; null while it has no size (not laid out or gone). */
        fun loadBitmapFromView(view: View?): Bitmap? {
            if (view == null || view.width <= 0 || view.height <= 0) return null
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap
        }
    }
}
