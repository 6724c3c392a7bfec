/*
 * Finds attached USB devices that match one fixed vendor ID and either of two product IDs, asks
 * the user for access when it is not yet held, then opens the device and claims a two-endpoint
 * interface for raw bulk reads and writes. Callers call register() before openIrUsbDevice() so
 * that permission and detach broadcasts reach mUsbReceiver, and call unregister() when they are
 * done. Permission replies arrive asynchronously and finish setup through
 * initCommunicateIrUsbDevice. The connection and endpoint fields are shared state: they are set
 * there and read by writeIrUsbDevice and readIrUsbDevice. When a matching device is unplugged, the
 * connection is closed, PraseVideoServer is started with status 0, and an RxBus event is posted.
 */
package com.selvino.mobileir.mobileirparts.manager

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.os.Parcelable
import android.util.Log
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.utils.RxBus

class USBIrDeviceManager(ctx: Context) {

    /**
     * Kept so the receivers can be registered and unregistered, and the service started, after
     * construction.
     */
    private var mCtx: Context = ctx

    /**
     * UsbManager sends this broadcast back with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED once the
     * user answers the permission dialog.
     */
    private var mPermissionIntent: PendingIntent = PendingIntent.getBroadcast(mCtx, 0, Intent(ACTION_IR_USB_DEVICE_PERMISSION), 0)
    private var mUsbManager: UsbManager = mCtx.getSystemService(Context.USB_SERVICE) as UsbManager
    /**
     * Stays null until a matching device has been opened, so reads and writes before that return
     * null.
     */
    private var mUsbDeviceConnection: UsbDeviceConnection? = null
    private var mUsbEndpointIn: UsbEndpoint? = null
    private var mUsbEndpointOut: UsbEndpoint? = null
    val TAG: String = "USBDeviceManager"


    companion object {
        private const val USB_VENDOR_ID = 1317
        private const val USB_PRODUCT_ID = 42144
        private const val USB_PRODUCT_ID_MI = 42145

        /**
         * Upper bound for each bulk transfer; a transfer that takes longer returns a negative
         * count.
         */
        private const val USB_TIMEOUT_MS = 100

        private const val TAG = "USBIrDeviceManager"
        private const val ACTION_IR_USB_DEVICE_PERMISSION = "com.selvino.mobileir.mobileirparts.USB_PERMISSION"
    }

    /**
     * Registering this receiver a second time without unregister() in between makes the later
     * unregister remove only one registration.
     */
    fun register() {
        val intentFilter = IntentFilter(ACTION_IR_USB_DEVICE_PERMISSION)
        intentFilter.apply {
            addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
            addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        }

        mCtx.registerReceiver(mUsbReceiver, intentFilter)
    }

    /**
     * If permission is already held, this opens the device at once; otherwise the connection only
     * exists after the user approves the dialog.
     */
    fun openIrUsbDevice() {
        handleIrUsbDevice()
    }

    /**
     * Only the connection is closed; the endpoint fields keep their values until the next open
     * replaces them.
     */
    fun closeIrUsbDevice() {
        mUsbDeviceConnection?.close()
    }

    fun unregister() {
        mCtx.unregisterReceiver(mUsbReceiver)
    }


    /*
 * 处理红外USB设备
 */
    private fun handleIrUsbDevice() { // 获取USB设备
        // Each matching device is handled. Because initCommunicateIrUsbDevice closes any previous
        // connection, only the last device opened stays connected.
        for (device in mUsbManager.deviceList.values) {
            if ((device.productId == USB_PRODUCT_ID || device.productId == USB_PRODUCT_ID_MI) && device.vendorId == USB_VENDOR_ID) {
                if (mUsbManager.hasPermission(device)) { //如果有权限,就直接做相关处理
                    initCommunicateIrUsbDevice(device)
                } else { // 没有就先获取权限
                    Log.d(TAG, "requestPermission")
                    val intentFilter = IntentFilter(ACTION_IR_USB_DEVICE_PERMISSION)
                    // Registered once per request; the receiver removes itself on its first reply.
                    mCtx.registerReceiver(mUsbPermissionActionReceiver, intentFilter)
                    mUsbManager.requestPermission(device, mPermissionIntent)
                }
            }
        }
    }

    /*
 * 初始化与红外USB设备的通信
 */
    private fun initCommunicateIrUsbDevice(usbDevice: UsbDevice) { // 获取指定设备接口
        for (i in 0 until usbDevice.interfaceCount) {
            val ui = usbDevice.getInterface(i)
            // The first interface with exactly two endpoints on alternate setting 1 is the only
            // one accepted.
            if (ui.endpointCount != 2 || ui.alternateSetting != 1) { // 没有两个端点则不是需要的接口
                continue
            }
            // 获取指定接口的输入、输出端点
            for (j in 0 until ui.endpointCount) {
                val endpoint = ui.getEndpoint(j)
                // Non-bulk endpoints are skipped. If both endpoints point the same way, the other
                // field keeps its earlier value.
                if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
                        mUsbEndpointOut = endpoint // 输出端点
                    } else {
                        mUsbEndpointIn = endpoint // 输入端点
                    }
                }
            }
            Log.d(TAG, "mUsbEndpointIn：" + mUsbEndpointIn + " mUsbEndpointOut:" + mUsbEndpointOut)
            // 打开设备，获取 UsbDeviceConnection 对象，连接设备，用于后面的通讯
            mUsbDeviceConnection?.close()
            mUsbDeviceConnection = mUsbManager.openDevice(usbDevice)
            // Selects alternate setting 1 before claiming the interface. Passing force=true to
            // claimInterface detaches any kernel driver bound to it.
            mUsbDeviceConnection?.setInterface(ui)
            mUsbDeviceConnection?.claimInterface(ui, true)
            break
        }
    }


    /*
     * 写数据到设备
     * @param byteArray 要发送的数据
     */
    fun writeIrUsbDevice(byteArray: ByteArray): Int? {
        // Returns the number of bytes sent, a negative value on failure or timeout, or null when
        // no connection is open.
        return mUsbDeviceConnection?.bulkTransfer(mUsbEndpointOut, byteArray, byteArray.size, USB_TIMEOUT_MS)
    }

    /*
     * 通过usb端点，读取数据到byte中
     * @param byteArray 读出的数据
     */
    fun readIrUsbDevice(byteArray: ByteArray): Int? {
        // Bytes are written from index 0; for example, a return of 20 into a 64-byte array means
        // only the first 20 bytes are valid.
        return mUsbDeviceConnection?.bulkTransfer(mUsbEndpointIn, byteArray, byteArray.size, USB_TIMEOUT_MS)
    }

    //USB插拔广播接收器
    private val mUsbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.v(TAG, "intent.action = " + intent.action)
            val action = intent.action
            if (ACTION_IR_USB_DEVICE_PERMISSION == action) {// 对话框是否同意授权的广播
                synchronized(this) {
                    val device = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as UsbDevice
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                       initCommunicateIrUsbDevice(device)
                        Log.v(TAG, "mobile ir parts permission ok.")
                    } else {
                        Log.v(TAG, "mobile ir parts permission is denied.")
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) { // 拔出
                val detached = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as? UsbDevice
                // Detach events for any other device, or events without a device, are ignored.
                if (detached == null || (detached.productId != USB_PRODUCT_ID && detached.productId != USB_PRODUCT_ID_MI) || detached.vendorId != USB_VENDOR_ID) {
                    return
                }
                Log.v(TAG, "mobile ir parts remove.")
                mUsbDeviceConnection?.close()
                // On unplug of the IR device, the connection is closed, PraseVideoServer is started
                // with status 0 and an RxBus event is posted, so listeners can react to the detach.
                val it = Intent(mCtx, PraseVideoServer::class.java)
                it.putExtra("status", 0)
                mCtx.startService(it)
                RxBus.get().post("RXBUS_DETTCH_USB", 0)
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
                Log.v(TAG, "mobile ir parts insert.")
            }
        }
    }
    //注册USB请求权限广播接收器
    private val mUsbPermissionActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (ACTION_IR_USB_DEVICE_PERMISSION == intent.action) {
                // Removed before handling, so each registration handles at most one reply.
                mCtx.unregisterReceiver(this)
                synchronized(this) {
                    val usbDevice = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE) as UsbDevice

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        usbDevice?.apply {
                            Log.d(TAG, "user choose YES for your previously popup window asking for grant perssion ")
                            initCommunicateIrUsbDevice(usbDevice)
                        }
                    }
                }
            }

        }
    }

}
