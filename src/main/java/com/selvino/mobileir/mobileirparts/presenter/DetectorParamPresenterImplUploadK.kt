package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; passes both shorts, in order, to saveKCmd.
 */
internal object DetectorParamPresenterImplUploadK : (Short, Short) -> ByteArray {
    override fun invoke(first: Short, second: Short): ByteArray {
        return UsbIrDeviceCommand.saveKCmd(first, second)
    }
}
