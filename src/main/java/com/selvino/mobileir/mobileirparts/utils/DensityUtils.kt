package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.content.pm.PackageManager

class DensityUtils {
    companion object {

        /** dp to pixels on this screen, rounded. */
        fun dp2px(context: Context, dpValue: Float): Int {
            return (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
        }

        /** sp to pixels with the user's font scale, rounded. */
        fun sp2px(context: Context, spValue: Float): Int {
            return (spValue * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()
        }

        /** [width, height] of str drawn at textSize pixels (StringUtils measures it). */
        fun getStringSize(str: String, textSize: Float): IntArray {
            return StringUtils.getStringSize(str, textSize)
        }

        /** The app's version name from its package info, "" when it cannot be read. */
        fun getLocalVersionName(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: PackageManager.NameNotFoundException) {
                ""
            }
        }
    }
}
