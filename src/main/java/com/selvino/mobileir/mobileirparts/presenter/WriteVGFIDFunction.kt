package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Builds the command that saves the custom detector VGfid value.
 */
internal class WriteVGFIDFunction : (Short, Short) -> ByteArray {
    override fun invoke(value: Short, id: Short): ByteArray {
        // Passes value before id, in the order saveCustomDetectorVGfidCmd takes them.
        return UsbIrDeviceCommand.saveCustomDetectorVGfidCmd(value, id)
    }
}
