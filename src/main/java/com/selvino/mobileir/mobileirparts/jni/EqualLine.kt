/*
 * Carries isotherm settings for NativeCore's rendering calls: a type code from the companion
 * constants (EQUAL_LINE_NONE by default), high and low Y16 bounds, and two colors.
 */
package com.selvino.mobileir.mobileirparts.jni

/**
 * 等温线对象
 */
class EqualLine {
    companion object {
        const val EQUAL_LINE_NONE = 0
        const val EQUAL_LINE_High = 1
        const val EQUAL_LINE_Low = 2
        const val EQUAL_LINE_HighLow = 3
        const val EQUAL_LINE_Middle = 4
    }

    //等温线类型
    var type = EQUAL_LINE_NONE
    //等温线高温值
    var highY16: Short = 0
    //等温线低温值
    var lowY16: Short = 0
    //等温线高温颜色
    var color: Int = 0
    //等温线低温颜色
    var otherColor: Int = 0
}
