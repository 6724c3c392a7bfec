/*
 * Runnable that resizes the IR view to irWidth.element by irHeight, applies irScale, then shows
 * the busy state, passing the server's USB status; mPraseVideoServer must be non-null or the !!
 * throws.
 */
package com.selvino.mobileir.mobileirparts.base

import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import kotlin.jvm.internal.Ref

/**
 * des:视频传输服务绑定成功后回调
 */
internal class ServiceConnectedTask(private val conn: BaseRealTimeImpl.PraseVideoServiceConn, private val irWidth: Ref.IntRef, private val irHeight: Int, private val irScale: Float) : Runnable {
    override fun run() {
        conn.realTime.baseRealTimeInterface.changeIrViewSize(irWidth.element, irHeight, conn.realTime.mPraseVideoServer?.getUsbStatus()!!)
        conn.realTime.baseRealTimeInterface.scaleIr(irScale)
        conn.realTime.baseRealTimeInterface.showHandling(conn.realTime.mPraseVideoServer?.getUsbStatus()!!)
    }
}
