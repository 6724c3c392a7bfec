/*
 * Runs the media scanner over a list of file paths and tells the listener once all of them have
 * been scanned. The constructor connects at once. When the connection comes up, a counter is set
 * to the number of paths. Each scan completion decrements it, and the last one disconnects and
 * reports. A null or empty list disconnects and reports straight away.
 */
package com.selvino.mobileir.mobileirparts.other

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.util.concurrent.atomic.AtomicInteger

class MediaScannerHelper(context: Context, private val mFilePaths: Array<String>?, private val listener: ScanListener) : MediaScannerConnection.MediaScannerConnectionClient {
    private val mMs: MediaScannerConnection
    private val count: AtomicInteger

    init {
        mMs = MediaScannerConnection(context, this)
        count = AtomicInteger(0)
        connect()
    }

    private fun connect() {
        mMs.connect()
    }

    private fun disconnect() {
        mMs.disconnect()
    }

    override fun onMediaScannerConnected() {
        if (mFilePaths == null || mFilePaths.size == 0) {
            disconnect()
            listener.onScanFinish()
            return
        }

        // The counter is set before any scan is queued, so an early completion can never push it
        // below zero.
        count.set(mFilePaths!!.size)

        for (path in mFilePaths) {
            mMs.scanFile(path, null)
        }
    }

    override fun onScanCompleted(path: String, uri: Uri?) {
        // uri is null when the path could not be scanned (e.g. a folder).
        if (count.decrementAndGet() == 0) {
            disconnect()
            listener.onScanFinish()
        }
    }

    interface ScanListener {
        fun onScanFinish()
    }
}
