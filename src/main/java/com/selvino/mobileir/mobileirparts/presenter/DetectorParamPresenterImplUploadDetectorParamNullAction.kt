/*
 * Ignores data and param and returns a new empty byte array on each call.
 */
package com.selvino.mobileir.mobileirparts.presenter

internal object DetectorParamPresenterImplUploadDetectorParamNullAction :
    (ShortArray, Int) -> ByteArray {
    override fun invoke(data: ShortArray, param: Int): ByteArray {
        return byteArrayOf()
    }
}
