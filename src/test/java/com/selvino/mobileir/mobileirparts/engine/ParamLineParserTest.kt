/*
 * Builds one 120-word parameter line by hand and checks that the parser fills both the fixed and
 * the custom part of a ParamLine from it. A line whose first word is not the 0xAA55 header is
 * refused before anything is written.
 */
package com.selvino.mobileir.mobileirparts.engine

import com.selvino.mobileir.mobileirparts.engine.model.CustomParamLine
import com.selvino.mobileir.mobileirparts.engine.model.FixedParamLine
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParamLineParserTest {

    private fun headLine(): ShortArray {
        // Only the words the assertions read are set; every other word stays zero.
        val line = ShortArray(120)
        line[0] = 0xAA55.toShort()
        line[1] = 3
        line[2] = 120
        line[3] = 92
        // Two characters go in each word, low byte first, so words 4 to 6 spell C, B, 3, 6, 0, and
        // the test expects the name CB360 from them.
        line[4] = ('C'.code or ('B'.code shl 8)).toShort()
        line[5] = ('3'.code or ('6'.code shl 8)).toShort()
        line[6] = '0'.code.toShort()
        line[10] = 0
        line[11] = 16955
        line[12] = 1
        line[0x20] = 0x00d5                    // register 10h: sramSel 1, gain 5, upRow 1, sizeB 1
        line[48] = 2
        line[50] = (95 or (60 shl 8)).toShort() // emiss 95, humidity 60
        // Distance sits in the low six bits and the temperature above them: 12 or (25 shl 6) is 12
        // + 1600 = 1612.
        line[51] = (12 or (25 shl 6)).toShort() // distance 12, env temp 25
        line[53] = (4 or (25 shl 4)).toShort()  // palette 4, 25 Hz
        // 250 is written here but 150 is expected back, so an out-of-range delta is replaced
        // rather than kept.
        line[66] = 250
        line[73] = 1234
        line[81] = 3000
        return line
    }

    @Test
    fun readsFixedAndCustomParts() {
        val paramLine = ParamLine(FixedParamLine(), CustomParamLine())
        assertTrue(ParamLineParser(paramLine).parse(headLine()))

        val fixed = paramLine.fixedParamLine
        assertEquals("CB360", fixed.deviceName)
        assertEquals(3, fixed.usbDeviceVersion)
        assertEquals(120, fixed.videoWidth)
        assertEquals(92, fixed.videoHeight)
        assertEquals(127.36f, fixed.realtimeLenTemp, 0.001f)
        assertEquals(29.9f, fixed.realtimeFpaTemp, 0.001f)
        assertEquals(1, fixed.shutterFlag)
        assertEquals(5, fixed.detectorRegister.gain)
        assertEquals(1, fixed.detectorRegister.sramSel)

        val custom = paramLine.customParamLine
        assertEquals(2, custom.tempRange)
        assertEquals(95, custom.emiss)
        assertEquals(60, custom.humidity)
        assertEquals(12, custom.distance)
        assertEquals(25, custom.envTemp)
        assertEquals(4, custom.paletteIndex)
        assertEquals(25, custom.hz)
        assertEquals(150, custom.shutterFPATempDelta)   // 250 is out of range
        assertEquals(1234, custom.k0)
        assertEquals(3000, custom.tref)
    }

    @Test
    fun rejectsALineWithoutTheFrameHeader() {
        val paramLine = ParamLine(FixedParamLine(), CustomParamLine())
        val line = headLine()
        line[0] = 0x55AA
        assertFalse(ParamLineParser(paramLine).parse(line))
        // videoWidth stays at its initial 0, so a bad header stops the parse before any field is
        // filled.
        assertEquals(0, paramLine.fixedParamLine.videoWidth)
    }
}
