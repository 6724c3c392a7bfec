package com.selvino.mobileir.mobileirparts.stubs;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

/**
 * Stands in for the system's USB permission dialog, which Robolectric's UsbManager lacks
 * (its requestPermission does nothing): the user grants the request, and the app hears of it
 * through the PendingIntent it passed, with EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED.
 * Everything else is Robolectric's ShadowUsbManager.
 */
@Implements(UsbManager.class)
public class ShadowIrUsbManager extends ShadowUsbManager {

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pendingIntent) {
        grantPermission(device);
        Intent result = new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        try {
            pendingIntent.send(RuntimeEnvironment.getApplication(), 0, result);
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
    }
}
