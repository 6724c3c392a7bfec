/*
 * Gives genCustomExpertStartupFPATemp1Block the (ShortArray, Int) -> ByteArray function type
 * shared by the sibling save objects; no checks happen here, and the builder's bytes come back as
 * is.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; forwards both arguments unchanged to genCustomExpertStartupFPATemp1Block.
 */
internal object DetectorParamPresenterImplSaveStartupFPATemp1 : (ShortArray, Int) -> ByteArray {
    override fun invoke(data: ShortArray, param: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomExpertStartupFPATemp1Block(data, param)
    }
}
