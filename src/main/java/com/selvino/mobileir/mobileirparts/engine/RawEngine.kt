/*
 * Turns raw bytes from a RawInterface into frames: a receive thread feeds read chunks into a
 * UsbBuffer and queues a marker whenever a whole frame lands in mRawByteArray. A timer thread
 * handles one queued frame every 1000/frequency ms. It copies the frame under mLock, converts the
 * head rows to shorts through NativeCore and parses them as the parameter line. On a device-name
 * match it converts the content rows and passes both to handleFrameAfter. mLock guards the arrays
 * shared by both threads and getCurrParamLineArr.
 */
package com.selvino.mobileir.mobileirparts.engine

import android.util.Log

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.engine.model.CustomParamLine
import com.selvino.mobileir.mobileirparts.engine.model.FixedParamLine
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.utils.FileUtils

import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock

/**
 * 接收原始 X 数据，解析参数行并按帧回调给上层
 */
class RawEngine(builder: Builder) {

    private var mRawInterface: RawInterface = builder.rawInterface

    private var mPixelRawSize = builder.pixelRawSize
    private var mRawHeadWidth = builder.rawHeadWidth
    private var mRawHeadHeight = builder.rawHeadHeight
    private var mRawWidth = builder.rawWidth
    private var mRawHeight = builder.rawHeight
    private var mFrequency = builder.frequency
    /**
     * Tick length in ms; the Builder clamps frequency to 1..1000, so with the default 25 this is
     * 40 and it is never 0.
     */
    private var mFrequencyTime = 1000 / mFrequency

    /**
     * When true, handleFrameAfter receives mRawContentShortArray as last filled, all zeros if
     * never filled.
     */
    private var isOnlyParseHead = builder.isOnlyParseHead

    private var mRawHeadByteArray: ByteArray
    private var mRawHeadShortArray: ShortArray
    /**
     * Separate copy handed out by getCurrParamLineArr, so callers never hold the array the timer
     * thread rewrites.
     */
    private var mRawHeadCopyShortArray: ShortArray

    private var mRawContentByteArray: ByteArray
    private var mRawContentShortArray: ShortArray
    private var mRawContentAfterRotateShortArray: ShortArray

    /**
     * Filled by readFrame on the receive thread with one whole frame, head rows first; touched
     * only under mLock.
     */
    private var mRawByteArray: ByteArray
    /**
     * Snapshot taken in handleFrame so slicing and saving work on bytes the receive thread cannot
     * overwrite midway.
     */
    private var mHandleRawByteArray: ByteArray

    private val mParamLineParser = ParamLineParser(ParamLine(FixedParamLine(), CustomParamLine()))
    private val mNativeCore = NativeCore()
    private val mLock = ReentrantLock()
    /**
     * Every entry is the same mRawByteArray reference, so the queue only counts assembled frames.
     */
    private val mFrameQueue = ConcurrentLinkedQueue<ByteArray>()
    /**
     * One read fills at most 16384 bytes, less than a default frame of 21840 bytes, so UsbBuffer
     * joins several reads into a frame.
     */
    private val mBuffer = ByteArray(16384)
    var index = 0

    private var mBuffIndex = 0

    init {
        // Each size is pixels times pixelRawSize; with defaults the head is 120*1*2 = 240 bytes
        // and the content 120*90*2 = 21600 bytes.
        mRawHeadByteArray = ByteArray(mRawHeadWidth * mRawHeadHeight * mPixelRawSize)
        mRawHeadShortArray = ShortArray(mRawHeadWidth * mRawHeadHeight)
        mRawHeadCopyShortArray = ShortArray(mRawHeadWidth * mRawHeadHeight)
        mRawContentByteArray = ByteArray(mRawWidth * (mRawHeight) * mPixelRawSize)
        mRawContentShortArray = ShortArray(mRawWidth * (mRawHeight))
        mRawContentAfterRotateShortArray = ShortArray(mRawWidth * (mRawHeight))
        mRawByteArray = ByteArray(mRawHeadByteArray.size + mRawContentByteArray.size)
        mHandleRawByteArray = ByteArray(mRawByteArray.size)
    }

    private var mReceiveThread: ReceiveThread? = null
    private var mFrameTimerThread: FrameTimerThread? = null
    private var mUsbBuffer: UsbBuffer? = null

    fun start() {
        Log.d(TAG, "START")
        // 清空队列
        while (!mFrameQueue.isEmpty()) {
            mFrameQueue.poll()
        }
        // The buffer must exist and carry its frame mark before the receive thread starts writing
        // to it.
        mUsbBuffer = UsbBuffer(mRawWidth, mRawHeight + mRawHeadHeight, 8)
        mUsbBuffer?.setFrameMark(0xAA55)
        mReceiveThread = ReceiveThread()
        mReceiveThread?.setIsRunning(true)
        mReceiveThread?.start()
        Log.d(TAG, "ReceiveThread start")
        mFrameTimerThread = FrameTimerThread()
        mFrameTimerThread?.setIsRunning(true)
        mFrameTimerThread?.start()
        Log.d(TAG, "FrameTimerThread start")
    }

    fun stop() {
        // Each thread checks its flag only at the top of its loop, so it may run one more pass;
        // the receive loop's safe calls skip the nulled buffer.
        mUsbBuffer = null
        mReceiveThread?.setIsRunning(false)
        Log.d(TAG, "ReceiveThread stop")
        mReceiveThread = null
        mFrameTimerThread?.setIsRunning(false)
        Log.d(TAG, "FrameTimerThread stop")
        mFrameTimerThread = null
    }

    /**
     * Indices run column-major as i * mRawHeight + j over a width-by-height frame.
     */
    fun test(frame: ShortArray) {
        var minX: Short = 32767
        var maxX: Short = -32768
        var minIndex: Int = 0
        var maxIndex: Int = 0
        for (i in 0 until mRawWidth) {
            for (j in 0 until mRawHeight) {
                val index = i * mRawHeight + j
                if (frame[index] < minX) {
                    minX = frame[index]
                    minIndex = index
                } else if (frame[index] > maxX) {
                    maxX = frame[index]
                    maxIndex = index
                }
            }
        }
        Log.d(TAG, "maxX===>${frame[maxIndex]}" + "   minX===>${frame[minIndex]}")
    }

    private fun handleFrame() {
        // Handles a frame only when two or more markers are queued and removes one, so at least
        // one marker stays queued.
        if (!mFrameQueue.isEmpty() && mFrameQueue.size > 1) {
            mFrameQueue.poll()

            mRawInterface.handleFrameBefore()

            // 拷贝出收取的包含参数行+X
            mLock.lock()
            System.arraycopy(mRawByteArray, 0, mHandleRawByteArray, 0, mHandleRawByteArray.size)
            System.arraycopy(mHandleRawByteArray, 0, mRawHeadByteArray, 0, mRawHeadByteArray.size)
            mNativeCore.convertByteArr2ShortArr(mRawHeadByteArray, mRawHeadShortArray)
            mLock.unlock()
            //x保存
            if (MainApp.getIsSaveXData()) {
                // Calls 1 through 9 each save a file; the tenth resets the counter and clears the
                // flag, so each request writes nine files.
                index++
                if (index < 10) {
                    FileUtils.saveFile(mHandleRawByteArray, "/storage/emulated/0/CB360/" + System.currentTimeMillis() + ".raw", false)
                } else {
                    index = 0
                    MainApp.setIsSaveXData(false)
                }
            }
            // A failed parse gives no callback; only a parsed line with another device name
            // reaches handleFail.
            if (mParamLineParser.parse(mRawHeadShortArray)) {
                if (mParamLineParser.paramLine.fixedParamLine.deviceName == "CB360") {
                    if (!isOnlyParseHead) {
                        // Content starts right after the head bytes, at offset 240 with defaults.
                        System.arraycopy(mHandleRawByteArray, mRawHeadByteArray.size, mRawContentByteArray, 0, mRawContentByteArray.size)
                        mNativeCore.convertByteArr2ShortArr(mRawContentByteArray, mRawContentShortArray)
                    }
                    mRawInterface.handleFrameAfter(mParamLineParser.paramLine, mRawContentShortArray)
                } else {
                    // 监听出错
                    mRawInterface.handleFail()
                }
            }
        }
    }

    /**
     * Returns the same array on every call, overwritten by the next call.
     */
    fun getCurrParamLineArr(): ShortArray {
        // 加锁拷贝，避免与帧处理线程同时操作同一个数组对象
        mLock.lock()
        System.arraycopy(mRawHeadShortArray, 0, mRawHeadCopyShortArray, 0, mRawHeadShortArray.size)
        mLock.unlock()
        return mRawHeadCopyShortArray
    }

    /**
     * @description 接收数据的线程
     */
    inner class ReceiveThread : Thread() {
        @Volatile
        private var isRunning: Boolean = false

        fun setIsRunning(isRunning: Boolean) {
            this.isRunning = isRunning
        }

        override fun run() {
            while (isRunning) {
                // A null or non-positive size writes nothing, but the loop still tries to take a
                // frame from bytes already buffered.
                val size = mRawInterface.read(mBuffer)
                val pre = byteArrayOf(mBuffer[0], mBuffer[1])
                if (size != null && size > 0) {
                    mUsbBuffer?.write(mBuffer, 0, size)
                } else {
                    Log.e(TAG, "get X data failed.")
                }
                mLock.lock()
                val X = mUsbBuffer?.readFrame(mRawByteArray)
                mLock.unlock()
                if (X == true) {
                    mFrameQueue.offer(mRawByteArray)
                }
            }
        }
    }

    /**
     * @description 对外提供帧数据刷新的线程，高速接收，定时处理
     */
    inner class FrameTimerThread : Thread() {

        @Volatile
        private var isRunning: Boolean = false
        fun setIsRunning(isRunning: Boolean) {
            this.isRunning = isRunning
        }

        override fun run() {
            while (isRunning) {
                // 每帧处理后补足到 mFrequencyTime
                var startTime = System.currentTimeMillis()
                handleFrame()
                var spendTime = System.currentTimeMillis() - startTime
                // Pads each tick to mFrequencyTime ms (frequency per second). A tick taking 0 ms or
                // at least mFrequencyTime ms runs the next one without sleeping.
                if (spendTime > 0 && spendTime < mFrequencyTime) {
                    Thread.sleep(mFrequencyTime - spendTime)
                }
            }
        }
    }

    /**
     * The frame callbacks run on the timer thread; read runs on the receive thread.
     */
    interface RawInterface {
        fun handleFrameBefore()
        @Throws(IOException::class)
        fun handleFrameAfter(paramLine: ParamLine, frame: ShortArray)

        fun handleFail()
        fun read(data: ByteArray): Int?
    }

    class Builder(rawInterface: RawInterface) {
        internal var rawInterface: RawInterface = rawInterface
        internal val pixelRawSize = 2
        internal var rawHeadWidth = 120
        internal var rawHeadHeight = 1
        internal var rawWidth = 120
        internal var rawHeight = 90
        internal var frequency = 25
        internal var isOnlyParseHead = false

        fun setOnlyParseHead(isOnlyParseHead: Boolean): Builder {
            this.isOnlyParseHead = isOnlyParseHead
            return this
        }

        /**
         * Each dimension setter throws IllegalArgumentException on zero or less and keeps the
         * previous value.
         */
        fun setRawHeadWidth(rawHeadWidth: Int): Builder {
            if (rawHeadWidth > 0) {
                this.rawHeadWidth = rawHeadWidth
            } else {
                throw IllegalArgumentException("rawHeadWidth <= 0, pls check")
            }
            return this
        }

        fun setRawHeadHeight(rawHeadHeight: Int): Builder {
            if (rawHeadHeight > 0) {
                this.rawHeadHeight = rawHeadHeight
            } else {
                throw IllegalArgumentException("rawHeadHeight <= 0, pls check")
            }
            return this
        }

        fun setRawWidth(rawWidth: Int): Builder {
            if (rawWidth > 0) {
                this.rawWidth = rawWidth
            } else {
                throw IllegalArgumentException("rawWidth <= 0, pls check")
            }
            return this
        }

        fun setRawHeight(rawHeight: Int): Builder {
            if (rawHeight > 0) {
                this.rawHeight = rawHeight
            } else {
                throw IllegalArgumentException("rawHeight <= 0, pls check")
            }
            return this
        }

        /**
         * Clamps rather than throws: 0 or less becomes 1, giving 1000 ms ticks; over 1000 becomes
         * 1000, giving 1 ms ticks.
         */
        fun setFrequency(frequency: Int): Builder {
            if (frequency > 1000) {
                this.frequency = 1000
            } else if (frequency <= 0) {
                this.frequency = 1
            } else {
                this.frequency = frequency
            }
            return this
        }

        /**
         * The engine copies these values when built, so later Builder changes do not affect it.
         */
        fun build(): RawEngine {
            return RawEngine(this)
        }
    }

    companion object {
        private val TAG = "RawEngine"
    }
}
