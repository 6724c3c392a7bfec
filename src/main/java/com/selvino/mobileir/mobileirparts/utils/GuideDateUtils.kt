package com.selvino.mobileir.mobileirparts.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class GuideDateUtils {
    companion object {

        /** time (ms) in the given format, e.g. "yyyy.MM.dd_HHmmss" for file names; now by default. */
        fun guideFormatDate(format: String, time: Long = System.currentTimeMillis()): String {
            return SimpleDateFormat(format, Locale.US).format(time)
        }

        /** A duration as "HH:mm:ss", as the recording timer shows it. */
        fun guideMillisecondsToString(milliseconds: Long): String {
            val seconds = milliseconds / 1000
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        }

        /** The time (ms) that str gives in the format, 0 when it does not parse. */
        fun stringToLong(str: String, format: String): Long {
            return try {
                SimpleDateFormat(format, Locale.US).parse(str)?.time ?: 0L
            } catch (e: ParseException) {
                0L
            }
        }
    }
}
