/*
 * Grants the live view only when both storage and camera permissions are held. If they are
 * missing, it shows the rationale dialog or asks the system directly. The permission result is
 * then routed to showRealTime, to the never-ask handler, or to the denied handler.
 */
@file:JvmName("RealTimeVideoActivityPermissionsDispatcher")

package com.selvino.mobileir.mobileirparts.home.activity

import android.Manifest
import android.support.v4.app.ActivityCompat

import permissions.dispatcher.PermissionUtils

// Runtime permission handling for RealTimeVideoActivity.
internal val REQUEST_SHOWREALTIME = 0
/**
 * Both permissions are checked and requested together, and the live view starts only when all of
 * them are held.
 */
internal val PERMISSION_SHOWREALTIME = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

fun RealTimeVideoActivity.showRealTimeWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SHOWREALTIME)) {
        this.showRealTime()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWREALTIME)) {
            // The request object holds the activity weakly, so a dialog that outlives the activity
            // does nothing when pressed.
            this.showRationaleForRealTime(RealTimeVideoActivityShowRealTimePermissionRequest(this))
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_SHOWREALTIME, REQUEST_SHOWREALTIME)
        }
    }
}

fun RealTimeVideoActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        // Only results carrying request code 0 are handled here; any other code is ignored.
        REQUEST_SHOWREALTIME -> if (PermissionUtils.verifyPermissions(*grantResults)) {
            this.showRealTime()
        } else {
            // If no rationale is offered right after a denial, the user chose never to be asked
            // again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHOWREALTIME)) {
                this.showNeverAskForRealTime()
            } else {
                this.showDeniedForRealTime()
            }
        }
    }
}
