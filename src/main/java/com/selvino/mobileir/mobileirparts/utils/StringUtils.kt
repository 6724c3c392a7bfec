/*
 * Static helpers for strings: blank checks, cutting fixed-position timestamp strings into date or
 * time text, char-by-char equality, measuring text bounds with a Paint, and mapping infrared image
 * paths to visible ones and back. The functions keep no state. The slicing helpers assume the
 * input is long enough and throw StringIndexOutOfBoundsException otherwise.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.graphics.Paint
import android.graphics.Rect

class StringUtils {
    companion object {
        fun isNotEmpty(str: String?): Boolean {
            // Trimming makes a whitespace-only string count as empty.
            return if (str != null && "" != str && str.trim().length != 0) {
                true
            } else {
                false
            }

        }

        fun isBlank(str: String?): Boolean {
            return if (str == null || str.trim().length == 0) {
                true
            } else {
                false
            }

        }

        fun createFileName(tiemStr: String): String {
            return "_" + tiemStr
        }

        /**
         * Copies characters 0-3, 5-6 and 8-9, so the input needs one separator after the year and
         * one after the month.
         */
        fun currentTimesToCB360DateString(date: String): String {
            var year = date.substring(0, 4)
            var month = date.substring(5, 7)
            var day = date.substring(8, 10)
            return "$year-$month-$day"
        }

        fun currentTimesToCB360DateString1(date: String): String {
            var year = date.substring(0, 4)
            var month = date.substring(5, 7)
            var day = date.substring(8, 10)
            return "$year/$month/$day"
        }

        /**
         * Reads hour from 11-12 and minute from 13-14, with no separator expected between them.
         */
        fun currentTimesToCB360TimeString(date: String): String {
            var hour = date.substring(11, 13)
            var minute = date.substring(13, 15)
            return "$hour:$minute"
        }

        /**
         * Compact form with no separators: characters 0-3, 4-5 and 6-7.
         */
        fun dateString(date: String): String {
            var year = date.substring(0, 4)
            var month = date.substring(4, 6)
            var day = date.substring(6, 8)
            return "$year-$month-$day"
        }

        fun dateString01(date: String): String {
            var year = date.substring(0, 4)
            var month = date.substring(4, 6)
            var day = date.substring(6, 8)
            return "$year/$month/$day"
        }

        /**
         * Expects one separator at index 8 between the compact date and the time.
         */
        fun dateTimeString(date: String): String {
            var hour = date.substring(9, 11)
            var minute = date.substring(11, 13)
            return "$hour:$minute"
        }

        fun equals(a: CharSequence?, b: CharSequence?): Boolean {
            if (a === b)
                return true
            if (a != null && b != null) {
                val length = a!!.length
                if (length == b!!.length) {
                    // Two Strings are compared with equals; other CharSequence types are compared
                    // char by char.
                    if (a is String && b is String) {
                        return a == b
                    } else {
                        for (i in 0 until length)
                            if (a[i] != b[i])
                                return false
                        return true
                    }
                }
            }
            return false
        }

        /**
         * 获取单行字符串宽高信息
         *
         * @param str            string字符串
         * @param textSizePxVal  文字大小像素值
         * @return 返回[字符串width, 字符串height]
         */
        fun getStringSize(str: String, textSizePxVal: Float): IntArray {
            // Zero passes this check.
            if (textSizePxVal < 0) {
                throw IllegalArgumentException("textSizePxVal > 0 need")
            }
            val paint = Paint()
            paint.setTextSize(textSizePxVal)
            val rect = Rect()
            // For an empty string the rect stays zero-sized and the result is [0, 0].
            if (str.length > 0) {
                paint.getTextBounds(str, 0, str.length, rect)
            }
            return intArrayOf(rect.width(), rect.height())
        }

        /**
         * 根据文件路径获取文件名[格式为命名规则中的格式]
         *
         * @param filePath  文件路径
         * @return  文件名（不含拓展名）
         */
        fun getFileNameByFilePath(filePath: String): String {
            // The checks run in the order IMG, VIS, VID, so IMG wins if a path holds more than one
            // marker. For "/a/IMG_12.jpg" the result is "_12". If no marker is found, the prefix
            // stays empty, start becomes the path length and substring throws.
            var TYPE_START_STR: String = ""
            if(filePath.contains("IMG")) {
                TYPE_START_STR = "IMG"
            }else if(filePath.contains("VIS")) {
                TYPE_START_STR = "VIS"
            }else if(filePath.contains("VID")) {
                TYPE_START_STR = "VID"
            }
            val start = filePath.lastIndexOf(TYPE_START_STR)
            val end = filePath.lastIndexOf(".")
            val fileName = filePath.substring(start + TYPE_START_STR.length, end)
            return fileName
        }

        /**
         * 根据红外文件路径获取对应的可见文件路径
         *
         * @param ifrPath 红外文件路径
         */
        fun getVisPathByIfrPath(ifrPath: String): String {
            // replace changes every occurrence, not just the first.
            return ifrPath.replace("SourceImage/IMG", ".VisSourceImage/VIS")
        }

        /**
         * 根据可见文件路径获取对应的红外文件路径
         *
         * @param visPath 可见文件路径
         */
        fun getIfrPathByVisPath(visPath: String): String {
            return visPath.replace(".VisSourceImage/VIS", "SourceImage/IMG")
        }
    }
}
