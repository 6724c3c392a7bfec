/*
 * Feeds a USB buffer a stream with leading junk and a split frame, and checks that only whole
 * frames starting at the mark come out.
 */
package com.selvino.mobileir.mobileirparts.engine

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class UsbBufferTest {

    /** A 4 x 3 frame: the mark 0xAA55 (bytes 0x55 0xAA), then the values seed, seed + 1, ... */
    private fun frame(seed: Int) = ByteArray(24) { i ->
        when (i) {
            0 -> 0x55.toByte()
            1 -> 0xAA.toByte()
            else -> (seed + i).toByte()
        }
    }

    @Test
    fun handsOutWholeFramesFromAStreamOfOneAndAHalfFrames() {
        val buffer = UsbBuffer(4, 3, 8)
        buffer.setFrameMark(0xAA55)
        val first = frame(1)
        val second = frame(60)
        // Three junk bytes come before the first mark; the data bytes of both seeds stay below
        // 0x55, so no false mark can appear inside a frame.
        val stream = byteArrayOf(7, 7, 7) + first + second.copyOfRange(0, 12)
        buffer.write(stream, 0, stream.size)

        val out = ByteArray(24)
        assertTrue(buffer.readFrame(out))
        assertArrayEquals(first, out)
        // Only 12 of the second frame's 24 bytes have arrived, so no frame is ready yet.
        assertFalse(buffer.readFrame(out))

        buffer.write(second, 12, 12)
        assertTrue(buffer.readFrame(out))
        assertArrayEquals(second, out)
    }
}
