package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.support.v4.content.ContextCompat

/** Decodes picture resources once and hands out the same bitmap afterwards. */
object ImageFileCache {
    private val cache = HashMap<Int, Bitmap>()

    /** The bitmap of resId (a drawable without pixels of its own is drawn at its own size). */
    @Synchronized
    fun getBitmap(context: Context, resId: Int): Bitmap {
        val cached = cache[resId]
        if (cached != null && !cached.isRecycled) return cached
        val bitmap = BitmapFactory.decodeResource(context.resources, resId) ?: drawResource(context, resId)
        cache[resId] = bitmap
        return bitmap
    }

    private fun drawResource(context: Context, resId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        val bitmap = Bitmap.createBitmap(Math.max(1, drawable.intrinsicWidth), Math.max(1, drawable.intrinsicHeight), Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, bitmap.width, bitmap.height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
