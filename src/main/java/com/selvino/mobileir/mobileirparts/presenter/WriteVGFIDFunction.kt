package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Builds the command that writes the detector's VGFID field into register 17h.
 */
internal class WriteVGFIDFunction : (Short, Short) -> ByteArray {
    override fun invoke(word: Short, value: Short): ByteArray {
        // Passes the register word before the value, in the order genDetectorVGFIDCmd takes them.
        return UsbIrDeviceCommand.genDetectorVGFIDCmd(word, value)
    }
}
