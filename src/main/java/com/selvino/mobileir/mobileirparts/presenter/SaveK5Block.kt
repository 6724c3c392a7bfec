/*
 * Adapter that hands a block and value to genCustomExpertK5Block, usable as SaveDataTask's
 * saveAction.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

object SaveK5Block : (ShortArray, Int) -> ByteArray {

    override fun invoke(t: ShortArray, u: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomExpertK5Block(t, u)
    }
}
