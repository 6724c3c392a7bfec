package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Adapter passing the block and value to genCustomExpertKFBlock.
 */
object SaveKfBlock : (ShortArray, Int) -> ByteArray {

    override fun invoke(t: ShortArray, u: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomExpertKFBlock(t, u)
    }
}
