package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; forwards data and param unchanged to genCustomUserTempRangeBlock.
 */
internal object DetectorParamPresenterImplSaveTempRange : (ShortArray, Int) -> ByteArray {
    override fun invoke(data: ShortArray, param: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomUserTempRangeBlock(data, param)
    }
}
