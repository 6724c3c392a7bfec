package com.selvino.mobileir.mobileirparts.base

/**
 * Sizes of the view that shows the infrared frame. The frame is shown upright, 90 pixels wide and
 * 120 high, drawn 3 times as large and then scaled by the screen's scale.
 */
object MatrixSizeUtils {
    private const val IR_SHOWN_HEIGHT = 120
    private const val DEFAULT_SCALE = 3f

    /** The height in pixels of the infrared view at scale, e.g. 120 * 3 * 4.0 = 1440. */
    fun calculateControlHeight(scale: Float): Int {
        return Math.round(IR_SHOWN_HEIGHT * DEFAULT_SCALE * scale)
    }
}
