package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; passes both shorts, in order, to saveArmPackageCmd.
 */
internal object DetectorParamPresenterImplUploadArmPackage :
    (Short, Short) -> ByteArray {
    override fun invoke(first: Short, second: Short): ByteArray {
        return UsbIrDeviceCommand.saveArmPackageCmd(first, second)
    }
}
