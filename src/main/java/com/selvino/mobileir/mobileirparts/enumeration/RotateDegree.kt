/*
 * Gives each quarter-turn rotation a type code from 0 to 3, for example 270 / 90 = 3.
 */
package com.selvino.mobileir.mobileirparts.enumeration

/**
 * 旋转度数
 */
enum class RotateDegree(val type: Int) {
    DEGREE_0(0), DEGREE_90(1), DEGREE_180(2), DEGREE_270(3)
}
