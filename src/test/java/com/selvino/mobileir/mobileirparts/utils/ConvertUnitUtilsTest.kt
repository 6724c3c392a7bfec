package com.selvino.mobileir.mobileirparts.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class ConvertUnitUtilsTest {

    @Test
    fun celsiusToFahrenheitAndBack() {
        assertEquals(212f, ConvertUnitUtils.c2f(100f), 1e-4f)
        assertEquals(-40f, ConvertUnitUtils.c2f(-40f), 1e-4f)
        assertEquals(98.6f, ConvertUnitUtils.c2f(37f), 1e-4f)
        assertEquals(0f, ConvertUnitUtils.f2c(32f), 1e-4f)
        assertEquals(37f, ConvertUnitUtils.f2c(98.6f), 1e-4f)
        assertEquals(-20f, ConvertUnitUtils.f2c(ConvertUnitUtils.c2f(-20f)), 1e-4f)
    }

    @Test
    fun celsiusToKelvinAndBack() {
        assertEquals(273.15f, ConvertUnitUtils.c2k(0f), 1e-4f)
        assertEquals(393.15f, ConvertUnitUtils.c2k(120f), 1e-4f)
        assertEquals(-273.15f, ConvertUnitUtils.k2c(0f), 1e-4f)
        assertEquals(36.85f, ConvertUnitUtils.k2c(310f), 1e-4f)
        assertEquals(37.3f, ConvertUnitUtils.k2c(ConvertUnitUtils.c2k(37.3f)), 1e-4f)
    }
}
