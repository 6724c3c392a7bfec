package com.selvino.mobileir.mobileirparts.stubs;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the USB bulk transfers of a connection to a plugged-in IrModule (Robolectric's
 * own connection only pipes the bytes): each transfer goes to the module of the connection's
 * device; after close() transfers fail as on a phone. Other devices keep Robolectric's behaviour.
 */
@Implements(UsbDeviceConnection.class)
public class ShadowIrUsbDeviceConnection extends ShadowUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection realConnection;
    private volatile boolean closed;

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        IrModule module = IrModule.forDevice(device.getDeviceName());
        if (module == null) {
            return super.bulkTransfer(endpoint, buffer, offset, length, timeout);
        }
        return closed ? -1 : module.transfer(endpoint, buffer, offset, length, timeout);
    }

    @Implementation
    protected void close() {
        closed = true;
    }
}
