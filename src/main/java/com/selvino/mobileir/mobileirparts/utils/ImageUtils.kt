package com.selvino.mobileir.mobileirparts.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import java.io.File

class ImageUtils {
    companion object {

        /**
         * The MediaStore content Uri of the image file, for handing it to other apps; the file is
         * entered into MediaStore when it is not there yet. Null when MediaStore refuses it.
         */
        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val path = imageFile.absolutePath
            val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            context.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? OR (" + MediaStore.Images.Media.DISPLAY_NAME + "=? AND " +
                            MediaStore.Images.Media.SIZE + "=?)",
                    arrayOf(path, imageFile.name, imageFile.length().toString()), null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return Uri.withAppendedPath(images, cursor.getLong(0).toString())
                }
            }
            if (!imageFile.exists()) return null
            // MediaStore takes no path from apps (Android 10 on): the entry gets the file's bytes.
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.name)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            val uri = context.contentResolver.insert(images, values) ?: return null
            context.contentResolver.openOutputStream(uri)?.use { out -> imageFile.inputStream().use { it.copyTo(out) } }
            return uri
        }
    }
}
