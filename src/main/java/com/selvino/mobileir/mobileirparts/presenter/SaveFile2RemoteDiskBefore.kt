/*
 * Prepares for a file save: posts the busy indicator to the handler, sets pauseShutter and sends
 * STOP_X, without polling isShuttering as the save tasks do.
 */
package com.selvino.mobileir.mobileirparts.presenter

import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand

class SaveFile2RemoteDiskBefore(private val presenter: DetectorParamPresenterImpl) : () -> Unit {

    override fun invoke() {
        presenter.handler.post(object : Runnable {
            override fun run() {
                presenter.detectorParamView.showHandling(true)
            }
        })
        presenter.pauseShutter = true

        presenter.writeIrUsbDevice(UsbIrDeviceCommand.STOP_X)
    }
}
