/*
 * Contract for byte-array reads and writes on a USB infrared device, each returning a nullable
 * Int.
 */
package com.selvino.mobileir.mobileirparts.inter

/**
 * USB 红外设备的读写操作
 */
interface USBIrDeviceInterface {
    fun readIrUsbDevice(byteArray: ByteArray): Int?
    fun writeIrUsbDevice(byteArray: ByteArray): Int?
}
