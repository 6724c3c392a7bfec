/*
 * Holds the fixed and user-defined parameter sections of one parameter line, and prints them as
 * one string.
 */
package com.selvino.mobileir.mobileirparts.engine.model

data class ParamLine(var fixedParamLine: FixedParamLine, // 固定参数
                     var customParamLine: CustomParamLine) {// 用户自定义参数

    override fun toString(): String {
        // The fixed part comes first and the custom part follows directly, with no separator.
        return fixedParamLine.toString() + customParamLine.toString()
    }
}
