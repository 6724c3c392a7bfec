package com.selvino.mobileir.mobileirparts.utils

import java.util.Locale

class BaseDataTypeConvertUtils {
    companion object {

        /** The bytes as upper-case hex pairs separated by spaces, e.g. "AA 55 01", for logs. */
        fun byteArr2HexString(bytes: ByteArray): String {
            return bytes.joinToString(" ") { String.format(Locale.US, "%02X", it.toInt() and 0xFF) }
        }

        /** Each short as two bytes, low byte first (the order the module and the Y16 files use). */
        fun convertShortArr2LittleEndianByteArr(shorts: ShortArray): ByteArray {
            val bytes = ByteArray(shorts.size * 2)
            for (i in shorts.indices) {
                val v = shorts[i].toInt()
                bytes[2 * i] = v.toByte()
                bytes[2 * i + 1] = (v shr 8).toByte()
            }
            return bytes
        }

        /** The value rounded to one decimal, with a dot whatever the language: 36.66f gives "36.7". */
        fun float2StrWithOneDecimal(value: Float): String {
            return String.format(Locale.US, "%.1f", value)
        }
    }
}
