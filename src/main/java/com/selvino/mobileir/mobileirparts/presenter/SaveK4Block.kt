/*
 * Adapter that hands a block and value to genCustomExpertK4Block, usable as SaveDataTask's
 * saveAction.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

object SaveK4Block : (ShortArray, Int) -> ByteArray {

    override fun invoke(t: ShortArray, u: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomExpertK4Block(t, u)
    }
}
