package com.selvino.mobileir.mobileirparts.utils

import android.app.Activity
import android.os.Build

/** Whether the screen has a notch (display cutout), which decides how screens lay out the status bar. */
object judgeNotchUtils {

    /** True when the activity's window reports a display cutout (Android 9 and later). */
    @JvmStatic
    fun hasNotchScreen(activity: Activity?): Boolean {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        return activity.window?.decorView?.rootWindowInsets?.displayCutout != null
    }
}
