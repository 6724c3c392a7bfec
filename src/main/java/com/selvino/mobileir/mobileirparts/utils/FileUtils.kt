package com.selvino.mobileir.mobileirparts.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class FileUtils {
    companion object {

        /** Writes the bitmap as a JPEG (quality 100), creating the parent folders; true on success. */
        fun saveBitmap2JpegFile(bitmap: Bitmap, path: String): Boolean {
            return try {
                File(path).parentFile?.mkdirs()
                FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            } catch (e: IOException) {
                e.printStackTrace()
                false
            }
        }

        /** Writes data to path, replacing the file or appending to it. */
        fun saveFile(data: ByteArray, path: String, append: Boolean) {
            try {
                File(path).parentFile?.mkdirs()
                FileOutputStream(path, append).use { it.write(data) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        fun appFile(data: ByteArray, path: String) {
            saveFile(data, path, true)
        }

        fun writeFile(path: String, content: String, append: Boolean) {
            saveFile(content.toByteArray(Charsets.UTF_8), path, append)
        }

        /** The whole file, or null after calling notFound (no such file) or failure (read error). */
        fun readFile2ByteArr(path: String, notFound: () -> Unit, failure: () -> Unit): ByteArray? {
            return try {
                File(path).readBytes()
            } catch (e: FileNotFoundException) {
                notFound()
                null
            } catch (e: IOException) {
                failure()
                null
            }
        }

        fun isFileExist(path: String?): Boolean {
            return path != null && File(path).exists()
        }

        fun deleteFile(path: String?): Boolean {
            return path != null && File(path).delete()
        }

        /** The file's length in bytes, 0 when it does not exist. */
        fun getFileSize(path: String?): Long {
            return if (path == null) 0L else File(path).length()
        }

        /** Decodes the image at path subsampled so that it is not much larger than width x height. */
        fun getBitmapFromPath(path: String, width: Int, height: Int): Bitmap? {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)
            var sample = 1
            while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sample
            return BitmapFactory.decodeFile(path, options)
        }

        @Throws(IOException::class)
        fun inputStream2ByteArray(inputStream: InputStream): ByteArray? {
            val out = ByteArrayOutputStream()
            inputStream.use { it.copyTo(out) }
            return out.toByteArray()
        }
    }
}
