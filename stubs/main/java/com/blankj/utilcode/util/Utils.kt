// Stand-in for com.blankj.utilcode.util.Utils (com.blankj:utilcode). The served 1.30.7 registers
// activity-lifecycle callbacks built on AndroidX, which this support-library app does not have:
// they fail (NoClassDefFoundError) at the first activity pause after getApp(). Only getApp() is
// called.
package com.blankj.utilcode.util

import android.app.Application

object Utils {
    /** The application of this process. */
    @JvmStatic
    fun getApp(): Application =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
}
