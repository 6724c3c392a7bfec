/*
 * Gives genCustomUserTimingShutterSwitchBlock the (ShortArray, Int) -> ByteArray function type
 * shared by the sibling save objects; no checks happen here, and the builder's bytes come back as
 * is.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; forwards both arguments unchanged to genCustomUserTimingShutterSwitchBlock.
 */
internal object DetectorParamPresenterImplSaveTimingShutterSwitch :
    (ShortArray, Int) -> ByteArray {
    override fun invoke(data: ShortArray, param: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomUserTimingShutterSwitchBlock(data, param)
    }
}
