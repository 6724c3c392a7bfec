package com.selvino.mobileir.mobileirparts.utils

import java.nio.charset.Charset

object ByteUtils {

    /** The bytes as the ASCII text they spell, without trailing NULs (e.g. the module's serial). */
    fun StringToAsciiString(bytes: ByteArray): String {
        return String(bytes, Charset.forName("US-ASCII")).trimEnd('\u0000')
    }

    /** Each ARGB colour as 4 bytes B, G, R, A: the layout of the palette files. */
    fun intArray2ByteArray(colors: IntArray): ByteArray {
        val bytes = ByteArray(colors.size * 4)
        for (i in colors.indices) {
            for (j in 0..3) {
                bytes[i * 4 + j] = (colors[i] shr (8 * j)).toByte()
            }
        }
        return bytes
    }

    /** The reverse of intArray2ByteArray. */
    fun byteArgb2IntArgb(bytes: ByteArray): IntArray {
        val colors = IntArray(bytes.size / 4)
        for (i in colors.indices) {
            for (j in 0..3) {
                colors[i] = colors[i] or ((bytes[i * 4 + j].toInt() and 0xff) shl (8 * j))
            }
        }
        return colors
    }
}
