package com.valvatec.modules.coloredtape

/**
 * 等温线: temperatures between (or above / below) the limits are shown in color, the others in
 * otherColor. The type codes are those of jni.EqualLine and ImageParam.iso_type.
 */
class Isotherm {
    enum class IsothermType(val value: Int) {
        None(0), High(1), Low(2), HighLow(3), Middle(4)
    }

    var isothermType = IsothermType.None
    var highTemperature = 0f
    var lowTemperature = 0f
    var color: Int = 0
    var otherColor: Int = 0
}
