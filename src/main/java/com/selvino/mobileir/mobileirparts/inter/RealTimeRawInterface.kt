/*
 * Declares a paired start and stop call for recording raw data.
 */
package com.selvino.mobileir.mobileirparts.inter

/**
 * 录制原始数据接口
 */
interface RealTimeRawInterface {
    fun startRaw()
    fun stopRaw()
}
