/*
 * For a given tip, returns a callback that sends START_X, posts a job that dismisses the busy
 * indicator and toasts the tip, then clears pauseShutter.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

class SaveFile2RemoteDiskReStart(private val presenter: DetectorParamPresenterImpl) : (String) -> (() -> Unit) {

    /**
     * Nothing runs here; the device write and the UI update happen only when the returned lambda
     * is called.
     */
    override fun invoke(tip: String): () -> Unit {
        return {
            presenter.writeIrUsbDevice(UsbIrDeviceCommand.START_X)
            presenter.handler.post(object : Runnable {
                override fun run() {
                    presenter.detectorParamView.dismissHandling()
                    presenter.detectorParamView.showToastShort(tip)
                }
            })
            presenter.pauseShutter = false
        }
    }
}
