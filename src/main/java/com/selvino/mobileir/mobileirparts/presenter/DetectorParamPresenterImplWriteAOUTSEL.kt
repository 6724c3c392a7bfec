package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; passes both shorts, in order, to genDetectorAOUTSELCmd.
 */
internal object DetectorParamPresenterImplWriteAOUTSEL :
    (Short, Short) -> ByteArray {
    override fun invoke(first: Short, second: Short): ByteArray {
        return UsbIrDeviceCommand.genDetectorAOUTSELCmd(first, second)
    }
}
