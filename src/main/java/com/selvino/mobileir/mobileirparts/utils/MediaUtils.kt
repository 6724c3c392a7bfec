/*
 * Asks the Android media scanner to index a saved file, ignoring a null path and the completion
 * callback; construction throws, so only the companion function is usable.
 */
package com.selvino.mobileir.mobileirparts.utils

import android.content.Context
import android.media.MediaScannerConnection

class MediaUtils {

    init {
        throw AssertionError("cannot be instantiated")
    }

    companion object {
        /***
         * 通知系统相册
         */
        fun noticeMediaScanner(ctx: Context, filePath: String?) {
            if (filePath == null) {
                return
            }
            MediaScannerConnection.scanFile(ctx, arrayOf(filePath), null
            ) { _, _ -> }
        }
    }
}
