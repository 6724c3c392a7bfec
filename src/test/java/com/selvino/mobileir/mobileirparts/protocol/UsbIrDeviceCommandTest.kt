package com.selvino.mobileir.mobileirparts.protocol

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class UsbIrDeviceCommandTest {

    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    @Test
    fun commandsAreMarkCodeAndLittleEndianArguments() {
        assertArrayEquals(bytes(0xC5, 0x02, 0, 0, 0, 0, 0, 0, 0, 0), UsbIrDeviceCommand.STOP_X)
        // K chunk: page 300, 51201 bytes
        assertArrayEquals(bytes(0xC5, 0x23, 0x2C, 0x01, 0, 0, 0x01, 0xC8, 0, 0),
                UsbIrDeviceCommand.getKDiskDataCmd(300, 51201))
        // curves: page 462, offset 0, 4 ranges x 2 distances x 600 values x 2 bytes
        assertArrayEquals(bytes(0xC5, 0x23, 0xCE, 0x01, 0, 0, 0x80, 0x25, 0, 0),
                UsbIrDeviceCommand.getDiskDataCmd(462, 0, 9600))
        assertArrayEquals(bytes(0xC5, 0x14, 3, 0, 0, 0, 0, 0, 0, 0), UsbIrDeviceCommand.getChangeRCmd(3))
        assertArrayEquals(bytes(0xC5, 0x30, 72, 0, 0, 0, 32, 0, 0, 0), UsbIrDeviceCommand.saveExpertParamCmd())
    }

    @Test
    fun writesChangeOnlyTheirOwnBits() {
        // register 10h 0xA5: GAIN (bits 4..6) from 2 to 3, the other fields kept
        assertArrayEquals(bytes(0xC5, 0x32, 0x10, 0, 0xB5, 0, 0, 0, 0, 0),
                UsbIrDeviceCommand.genDetectorGAINCmd(0xA5, 3))
        // user block cell 6: timing shutter (bit 0) off, cursor (bit 1) stays on
        val user = ShortArray(16)
        user[6] = 3
        user[7] = 120
        val block = UsbIrDeviceCommand.genCustomUserTimingShutterSwitchBlock(user, 0)
        assertArrayEquals(bytes(2, 0, 120, 0), block.copyOfRange(12, 16))
    }
}
