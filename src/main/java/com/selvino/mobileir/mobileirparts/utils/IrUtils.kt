/*
 * Loads a 256-colour palette, stored as four bytes per colour, from a raw resource or a file path.
 * It turns the palette into either an ARGB table or a packed table with three bytes per colour.
 * Read failures are caught, and the caller gets the table in whatever state it reached.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.graphics.Color

import java.io.File
import java.io.FileInputStream

/**
 * A private constructor plus a throwing init block make this a holder for companion functions
 * only.
 */
class IrUtils private constructor() {

    init {
        throw AssertionError("cannot be instantiated")
    }

    companion object {
        /**
         * 调色板数据转为ARGB值
         */
        fun palette2Array(ctx: Context, rawId: Int): IntArray {
            val rgbTab = IntArray(256)
            try {
                val `is` = ctx.resources.openRawResource(rawId)
                // The whole stream is sized by available() and read in one call into a buffer of
                // that size.
                val rgbs = `is`.use { s -> ByteArray(s.available()).also { b -> s.read(b) } }
                val len = rgbs.size
                // Only a length of 1024 to 1027 bytes, which is 256 whole entries, is decoded; any
                // other length returns the table of zeros.
                if (len / 4 == 256) {
                    for (i in 0 until len / 4) {
                        // Byte 0 of each entry is blue, byte 1 green and byte 2 red, and byte 3 is
                        // ignored; alpha is forced to 255, and "and 0xFF" turns each signed byte
                        // into 0..255.
                        rgbTab[i] = Color.argb(255, rgbs[i * 4 + 2].toInt() and 0xFF, rgbs[i * 4 + 1].toInt() and 0xFF, rgbs[i * 4].toInt() and 0xFF)
                    }
                } else {
                    return rgbTab
                }
                return rgbTab
            } catch (e: Exception) {
                return rgbTab
            }

        }

        /**
         * Same decoding as the raw-resource version, reading from a file path instead.
         */
        fun palette2Array(path: String): IntArray {
            val rgbTab = IntArray(256)
            try {
                val fs = FileInputStream(File(path))
                val rgbs = fs.use { s -> ByteArray(s.available()).also { b -> s.read(b) } }
                val len = rgbs.size
                if (len / 4 == 256) {
                    for (i in 0 until len / 4) {
                        rgbTab[i] = Color.argb(255, rgbs[i * 4 + 2].toInt() and 0xFF, rgbs[i * 4 + 1].toInt() and 0xFF, rgbs[i * 4].toInt() and 0xFF)
                    }
                } else {
                    return rgbTab
                }
                return rgbTab
            } catch (e: Exception) {
                return rgbTab
            }

        }

        /**
         * Unlike the ARGB versions, this copies the first three bytes of each entry in file order,
         * with no channel swap and no length check.
         */
        fun palette2ByteArray(ctx: Context, rawId: Int): ByteArray {
            val rgbTab = ByteArray(3 * 256)
            try {
                val `is` = ctx.resources.openRawResource(rawId)
                val rgbs = `is`.use { s -> ByteArray(s.available()).also { b -> s.read(b) } }
                val len = rgbs.size
                for (i in 0 until len / 4) {
                    rgbTab[i * 3] = rgbs[i * 4]
                    rgbTab[i * 3 + 1] = rgbs[i * 4 + 1]
                    rgbTab[i * 3 + 2] = rgbs[i * 4 + 2]
                }
            } catch (e: Exception) {

            }

            return rgbTab
        }
    }
}
