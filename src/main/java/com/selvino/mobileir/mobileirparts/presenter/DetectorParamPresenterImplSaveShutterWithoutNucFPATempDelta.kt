/*
 * Lets genCustomExpertShutterWithoutNucFPATempDeltaBlock be held as a (ShortArray, Int) ->
 * ByteArray value, the same function type as the other save objects here, with no checks of its
 * own.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

/**
 * Stateless singleton; passes both arguments unchanged to
 * genCustomExpertShutterWithoutNucFPATempDeltaBlock.
 */
internal object DetectorParamPresenterImplSaveShutterWithoutNucFPATempDelta :
    (ShortArray, Int) -> ByteArray {
    override fun invoke(data: ShortArray, param: Int): ByteArray {
        return UsbIrDeviceCommand.genCustomExpertShutterWithoutNucFPATempDeltaBlock(data, param)
    }
}
