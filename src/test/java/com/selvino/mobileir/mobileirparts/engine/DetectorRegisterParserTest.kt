/*
 * Plain JUnit checks on the detector register parser: it splits twelve 16-bit register words into
 * named fields, and an array of any other length leaves the values from the previous parse in
 * place.
 */
package com.selvino.mobileir.mobileirparts.engine

import org.junit.Assert.assertEquals
import org.junit.Test

class DetectorRegisterParserTest {

    @Test
    fun splitsRegisterWordsIntoFields() {
        val words = ShortArray(12)
        words[0] = 0b1010_1010          // 10h
        words[1] = 0x7f                 // 11h: xMin
        words[5] = 0b1101_0000          // 15h: twSel 3, pwctlAdc 1
        val register = DetectorRegisterParser().parse(words)
        assertEquals(1, register.sramSel)
        assertEquals(2, register.gain)
        assertEquals(1, register.upCol)
        assertEquals(0, register.upRow)
        assertEquals(1, register.sizeA)
        assertEquals(0, register.sizeB)
        assertEquals(127, register.xMin)
        assertEquals(3, register.twSel)
        assertEquals(1, register.pwctlAdc)
    }

    @Test
    fun keepsThePreviousValuesForAWrongLength() {
        val parser = DetectorRegisterParser()
        val words = ShortArray(12)
        words[0] = 0x70
        parser.parse(words)
        // The 11-word array is ignored, so gain still holds the 7 taken from the 0x70 word parsed
        // just before.
        assertEquals(7, parser.parse(ShortArray(11)).gain)
    }
}
