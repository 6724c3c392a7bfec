package com.selvino.mobileir.mobileirparts.home.activity

import android.support.v4.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.PermissionRequest

// This class provides the functionality to validate the permissions using a WeakReference object
// of the target and implements the permission request API.
internal class RealTimeVideoActivityShowRealTimePermissionRequest(target: RealTimeVideoActivity) : PermissionRequest {
    /**
     * Held weakly, so a pending dialog does not keep a destroyed activity alive.
     */
    private val weakTarget: WeakReference<RealTimeVideoActivity>

    init {
        this.weakTarget = WeakReference(target)
    }

    override fun proceed() {
        // If the activity is gone, nothing is requested.
        val target = weakTarget.get()?: return
        ActivityCompat.requestPermissions(
                target,
                PERMISSION_SHOWREALTIME,
                REQUEST_SHOWREALTIME
        )
    }

    override fun cancel() {
        // A missing activity gets no denial message.
        val target = weakTarget.get()?: return
        target.showDeniedForRealTime()
    }

}
