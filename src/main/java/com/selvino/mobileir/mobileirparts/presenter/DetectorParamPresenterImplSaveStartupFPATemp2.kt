package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; forwards both arguments unchanged to genCustomExpertFpaTempThreshold2Block.
 */
internal object DetectorParamPresenterImplSaveStartupFPATemp2 : (ShortArray, Int) -> ByteArray {
    override fun invoke(data: ShortArray, param: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomExpertFpaTempThreshold2Block(data, param)
    }
}
