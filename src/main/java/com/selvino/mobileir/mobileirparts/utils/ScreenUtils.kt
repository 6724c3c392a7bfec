/*
 * Reads the display's pixel height and width from a Context's resources; the init block throws on
 * any construction, so callers use only the companion functions.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.content.Context

class ScreenUtils private constructor() {

    init {
        throw AssertionError("cannot be instantiated")
    }

    companion object {

        /**
         * 获取屏幕高度
         *
         * @return 屏幕高度（像素）
         */
        fun getScreenHeight(ctx: Context): Int {
            return ctx.resources.displayMetrics.heightPixels
        }

        /**
         * 获取屏幕宽度
         *
         * @return 屏幕宽度（像素）
         */
        fun getScreenWidth(ctx: Context): Int {
            return ctx.resources.displayMetrics.widthPixels
        }
    }


}
