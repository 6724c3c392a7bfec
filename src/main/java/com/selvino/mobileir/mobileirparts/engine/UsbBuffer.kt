package com.selvino.mobileir.mobileirparts.engine

/**
 * Collects the bytes of the bulk reads and hands out whole frames. A frame is width x height
 * little-endian shorts and begins with the frame mark; the buffer keeps up to frameCount frames
 * of bytes and drops the oldest when more arrive.
 */
class UsbBuffer(width: Int, height: Int, frameCount: Int) {

    private val mFrameSize = width * height * 2
    private val mBuffer = ByteArray(mFrameSize * frameCount)
    private var mLength = 0
    private var mMarkLow: Byte = 0
    private var mMarkHigh: Byte = 0

    /** The first short of every frame, e.g. 0xAA55 (sent as the bytes 0x55, 0xAA). */
    fun setFrameMark(frameMark: Int) {
        mMarkLow = frameMark.toByte()
        mMarkHigh = (frameMark shr 8).toByte()
    }

    fun write(data: ByteArray, offset: Int, count: Int) {
        val n = Math.min(count, mBuffer.size)
        val overflow = mLength + n - mBuffer.size
        if (overflow > 0) {
            drop(overflow)
        }
        System.arraycopy(data, offset + count - n, mBuffer, mLength, n)
        mLength += n
    }

    /**
     * Copies the oldest whole frame into frame and returns true; bytes before a frame mark are
     * dropped. Returns false while no whole frame has arrived.
     */
    fun readFrame(frame: ByteArray): Boolean {
        var start = 0
        while (start + 1 < mLength && !(mBuffer[start] == mMarkLow && mBuffer[start + 1] == mMarkHigh)) {
            start++
        }
        drop(start)
        if (mLength < mFrameSize) {
            return false
        }
        System.arraycopy(mBuffer, 0, frame, 0, Math.min(frame.size, mFrameSize))
        drop(mFrameSize)
        return true
    }

    private fun drop(count: Int) {
        System.arraycopy(mBuffer, count, mBuffer, 0, mLength - count)
        mLength -= count
    }
}
