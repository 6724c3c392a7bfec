/*
 * Saves one slice of the current parameter line to the device as a blocking sequence. It posts a
 * busy display, waits out any shutter, sets pauseShutter and stops the stream, then sends
 * firstSaveCmd. It then encodes and sends the slice, restarts the stream and posts the finish.
 * Each device write after the lead command is followed by a 300 ms pause.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils

class SaveDataTask(internal val presenter: DetectorParamPresenterImpl,
                   private val firstSaveCmd: ByteArray,
                   private val dataByteLen: Short,
                   private val paramLineIndex: Int,
                   private val currValue: Int?,
                   private val saveAction: (ShortArray, Int) -> ByteArray) : Runnable {

    override fun run() {
        presenter.handler.post(SaveDataShowHandling(this))
        while (presenter.isShuttering) {
            OtherUtils.sleep(100)
        }
        presenter.pauseShutter = true

        presenter.writeIrUsbDevice(UsbIrDeviceCommand.STOP_X)

        presenter.writeIrUsbDevice(firstSaveCmd)
        OtherUtils.sleep(300)

        val rawEngine = presenter.rawEngine
        val paramLineArr = rawEngine?.getCurrParamLineArr()
        // dataByteLen counts bytes, so 16 bytes gives 8 shorts, copied from paramLineIndex onward.
        val dataArr = ShortArray((dataByteLen / 2))
        System.arraycopy(paramLineArr, paramLineIndex, dataArr, 0, dataArr.size)

        // With no currValue the slice is sent unchanged as little-endian bytes; otherwise
        // saveAction builds the payload from the slice and the value.
        val cmd = if (currValue == null) {
            BaseDataTypeConvertUtils.convertShortArr2LittleEndianByteArr(dataArr)
        } else {
            saveAction(dataArr, currValue)
        }
        presenter.writeIrUsbDevice(cmd)
        OtherUtils.sleep(300)

        presenter.writeIrUsbDevice(UsbIrDeviceCommand.START_X)
        presenter.handler.post(SaveDataFinished(this))
        presenter.pauseShutter = false
    }
}
