package com.selvino.mobileir.mobileirparts.utils

/** Temperature units: Celsius to Fahrenheit and Kelvin and back. */
class ConvertUnitUtils {
    companion object {
        private const val KELVIN_OFFSET = 273.15f

        fun c2f(celsius: Float): Float = celsius * 9f / 5f + 32f

        fun f2c(fahrenheit: Float): Float = (fahrenheit - 32f) * 5f / 9f

        fun c2k(celsius: Float): Float = celsius + KELVIN_OFFSET

        fun k2c(kelvin: Float): Float = kelvin - KELVIN_OFFSET
    }
}
