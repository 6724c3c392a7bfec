/*
 * Writes a set of initial parameters to the device as one blocking sequence. After waiting out any
 * shutter and stopping the stream, it sends each save command followed by its data block, with a
 * 300 ms pause after each. Three of the blocks are copies of the current parameter line with a few
 * entries overridden, so their other entries keep their present values. It ends by restarting the
 * stream, releasing the shutter and posting a success toast.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand
import com.selvino.mobileir.mobileirparts.utils.OtherUtils

class SaveInitParamTask(private val presenter: DetectorParamPresenterImpl) : Runnable {

    override fun run() {
        presenter.handler.post(object : Runnable {
            override fun run() {
                presenter.detectorParamView.showHandling(true)
            }
        })
        // Polls every 100 ms until no shutter is running, so the writes below do not overlap one.
        while (presenter.isShuttering) {
            OtherUtils.sleep(100)
        }
        presenter.pauseShutter = true

        presenter.writeIrUsbDevice(UsbIrDeviceCommand.STOP_X)
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.saveExpertParamCmd())
        OtherUtils.sleep(300)

        // customExpertInitBlock is sent as a fixed payload, unlike the three blocks below, which
        // start from the live parameter line.
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.customExpertInitBlock)
        OtherUtils.sleep(300)
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.saveUserParamCmd())
        OtherUtils.sleep(300)


        // 参数行第48起的16个值
        val paramLineArr = presenter.rawEngine?.getCurrParamLineArr()
        val k5Arr = ShortArray(16)
        System.arraycopy(paramLineArr, 48, k5Arr, 0, k5Arr.size)
        // Entry 6 (line index 54) is rebuilt with genCell, and entry 7 (index 55) is set to 60.
        k5Arr[6] = UsbIrDeviceCommand.genCell(k5Arr[6], 1, 1, 1)
        k5Arr[7] = 60
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.convertShortArr2ByteArr(k5Arr))
        OtherUtils.sleep(300)

        presenter.writeIrUsbDevice(UsbIrDeviceCommand.saveExpertOtherParamCmd())
        OtherUtils.sleep(300)
        // 参数行第64起的8个值
        val k0Arr = ShortArray(8)
        // 8 * 8 is 64, so entries 2 and 3 (indexes 66 and 67) become 100 and 25.
        System.arraycopy(paramLineArr, 8 * 8, k0Arr, 0, k0Arr.size)
        k0Arr[2] = 100
        k0Arr[3] = 25
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.convertShortArr2ByteArr(k0Arr))
        OtherUtils.sleep(300)
        // The target of this detector block depends on presenter.configIndex.
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.saveDetectorParamCmd(presenter.configIndex))
        OtherUtils.sleep(300)

        // 参数行第16起的32个值
        val k4Arr = ShortArray(32)
        System.arraycopy(paramLineArr, 16, k4Arr, 0, k4Arr.size)
        // Only entry 1 (line index 17) changes, to 50.
        k4Arr[1] = 50
        presenter.writeIrUsbDevice(UsbIrDeviceCommand.convertShortArr2ByteArr(k4Arr))
        OtherUtils.sleep(300)

        presenter.writeIrUsbDevice(UsbIrDeviceCommand.START_X)
        presenter.pauseShutter = false
        presenter.handler.post(object : Runnable {
            override fun run() {
                presenter.detectorParamView.dismissHandling()
                presenter.detectorParamView.showToastShort(presenter.ctx.getString(
                        R.string.save_succ))
            }
        })
    }
}
