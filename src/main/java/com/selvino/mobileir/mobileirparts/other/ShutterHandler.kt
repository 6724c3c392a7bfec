/*
 * Runs shutter cycles for a camera through the ShutterControl callbacks. A java.util.Timer fires
 * them after a delay and then at a fixed period. Temperature updates add extra cycles when the
 * FpaT reading drifts from stored baselines. Every cycle runs shutter() on one HandlerThread, so
 * startShutterThread must come first. Each post clears requests that have not run yet, so only the
 * newest one waits. Each shutter records the temperatures at that cycle and keeps the previous
 * cycle's values for readers.
 */
package com.selvino.mobileir.mobileirparts.other

import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import java.util.Timer
import java.util.TimerTask

class ShutterHandler(private var shutterControl: ShutterControl?) {

    /**
     * 快门控制接口
     */
    interface ShutterControl {

        fun shutterBegin()

        fun shutterOff()

        fun shutterStop()

        fun nuc()

        fun shutterOn()

        fun shutterEnd(isNuc: Boolean)
    }

    /**
     * These are the timer period and the first-fire delay in ms. Both default to 60000, and only
     * start with isAutoShutter true replaces them.
     */
    private var mTimingShutterTime: Long = 60000
    private var mDelayShutterTime: Long = 60000
    /**
     * When this is false, shutter skips the nuc call. The timer and threshold paths set it false
     * around a single shutter call and then set it back to true.
     */
    private var isNUC: Boolean = true
    private var mTimer: Timer? = null
    private var mTimingShutterTask: TimingShutterTask? = null

    /**
     * This is the only way to clear the busy flag that shutter sets.
     */
    @Synchronized
    fun setIsShuttering(shutterState: Boolean) {
        isShuttering = shutterState
    }

    @Volatile
    private var isShuttering: Boolean = false
    private var nucTime: Long = 0L


    @Volatile
    private var isPauseShutter: Boolean = false

    internal var shutterHandler: Handler? = null
    private var shutterHandlerThread: HandlerThread? = null
    /**
     * This must run before anything is posted. Until then, the ?. posts are dropped, and
     * TimingShutterTask dereferences shutterHandler with !!.
     */
    fun startShutterThread() {
        shutterHandlerThread = HandlerThread("shutterHandlerThread")
        shutterHandlerThread!!.start()
        shutterHandler = Handler(shutterHandlerThread!!.looper)
    }

    /**
     * quit discards posts that have not started, while a shutter already running finishes.
     */
    fun stopShutterThread(){
        if (null != shutterHandlerThread){
            shutterHandlerThread!!.quit()
        }
        shutterHandlerThread = null
        shutterHandler = null
    }

    companion object {
        const val TAG = "ShutterControl"

        const val NUC_TIME_MS = 2000L
        const val SHUTTER_OPE_TIME_MS = 390L
        const val UPDATE_B_TIME_MS = 120L
    }

    /**
     * @param isAutoShutter     是否开启自动快门
     * @param timingShutterTime 定时快门,单位ms
     * @param delayShutterTime  延时快门,首次快门触发时间,单位ms
     * @param realTimeFpaT      当前快门温
     */
    fun start(isAutoShutter: Boolean, timingShutterTime: Long, delayShutterTime: Long, realTimeFpaT: Float) {
        // With isAutoShutter false, nothing changes, not even the baselines or the current FpaT.
        if (isAutoShutter) {
            mTimingShutterTime = timingShutterTime
            mDelayShutterTime = delayShutterTime
            Log.d(TAG, "init start timer shutter")
            start()
            // Both baselines start at the current reading, so the drift checks measure from this
            // moment.
            baseRealTimeFpaT = realTimeFpaT
            baseNoNucRealTimeFpaT = realTimeFpaT
            currRealTimeFpaT = realTimeFpaT

        }
    }

    /**
     * 更新相关参数
     *
     * @param isAutoShutter    是否开始定时快门和温差快门
     * @param fpaTDelta        温差快门阈值
     * @param noNucfpaTDelta   无nuc快门阈值
     * @param realTimeFpaT     当前快门温
     * @param realTimeLenT     当前镜筒温
     * @param realTimeShutterT 当前快门边缘温
     */
    fun updateKeyParam2Control(
            isAutoShutter: Boolean,
            fpaTDelta: Int,
            noNucfpaTDelta: Int,
            realTimeFpaT: Float,
            realTimeLenT: Float,
            realTimeShutterT: Float
    ) {
        currRealTimeFpaT = realTimeFpaT
        currRealTimeShutterT = realTimeShutterT
        currRealTimeLenT = realTimeLenT

        val ifNUCShutterFun = {
            shutterHandler?.removeCallbacksAndMessages(null)
            shutterHandler?.post {
                // check一下快门温的差值
                if (fpaTDelta > 0 && checkIsNucTime()) {
                    // Readings are compared in hundredths. With a threshold of 50, a baseline of
                    // 30.00 and a reading of 30.52 give abs(52) >= 50, so a nuc shutter fires, at
                    // most once per 30 s because of checkIsNucTime.
                    if (Math.abs(((realTimeFpaT - baseRealTimeFpaT) * 100).toInt()) >= fpaTDelta) {
                        Log.d(TAG, "NUC SHUTTER")
                        baseRealTimeFpaT = realTimeFpaT
                        baseNoNucRealTimeFpaT = realTimeFpaT
                        shutter()
                        // 重置快门
                        reStartTimingShutter()
                        // This blocks the handler thread for another NUC_TIME_MS, which delays the
                        // no-nuc check below and any later post.
                        Thread.sleep(NUC_TIME_MS)
                    }
                }
                // check一下无nuc快门温差值
                if (noNucfpaTDelta > 0 && Math.abs(((realTimeFpaT - baseNoNucRealTimeFpaT) * 100).toInt()) >= noNucfpaTDelta) {
                    // This check measures from its own baseline, which the nuc path, the timer
                    // task and manualShutter also reset, and it fires a shutter without nuc.
                    baseNoNucRealTimeFpaT = realTimeFpaT
                    setIsNuc(false)
                    shutter()
                    setIsNuc(true)
                }

            }
        }
        // This brings the timer in line with isAutoShutter. The threshold checks run only while
        // auto shutter ends up on.
        if (isAutoShutterStart && !isAutoShutter) {
            stop()
        } else if (!isAutoShutterStart && isAutoShutter) {
            start()
            ifNUCShutterFun()
        } else if (isAutoShutterStart && isAutoShutter) {
            ifNUCShutterFun()
        }
    }

    fun setNucTimeReset() {
        // 快门的快门温的检测uc时间重置
        nucTime = 0L
    }

    fun setPauseShutter(isPause: Boolean) {
        isPauseShutter = isPause
    }

    /**
     * Resetting nucTime lets the next nuc check pass at once. Posts already queued on the handler
     * still run.
     */
    fun stop() {
        if (mTimingShutterTask != null) mTimingShutterTask!!.cancel()
        mTimingShutterTask = null
        if (mTimer != null) mTimer!!.cancel()
        mTimer = null
        isAutoShutterStart = false
        nucTime = 0L
    }

    private fun start() {
        mTimer = Timer()
        mTimingShutterTask = TimingShutterTask()

        // The first run comes after mDelayShutterTime, then one every mTimingShutterTime. With the
        // defaults, runs come at 60 s, 120 s and 180 s.
        mTimer!!.schedule(mTimingShutterTask, mDelayShutterTime, mTimingShutterTime)
        isAutoShutterStart = true
    }

    fun getIsRunning(): Boolean {
        return isAutoShutterStart
    }

    /**
     * These hold the temperatures captured at the most recent shutter, and read 0 before any
     * shutter.
     */
    val shutterTfpa: Float
        get() = shutterRealTimeFpaT
    val shutterTs: Float
        get() = shutterRealTimeShutterT
    val shutterTlen: Float
        get() = shutterRealTimeLenT

    /**
     * These hold the values from the shutter before the most recent one.
     */
    val lastShutterTfpa: Float
        get() = lastShutterRealTimeFpaT
    val lastShutterTs: Float
        get() = lastShutterRealTimeShutterT
    val lastShutterTlen: Float
        get() = lastShutterRealTimeLenT

    internal fun setIsNuc(isNuc: Boolean) {
        this.isNUC = isNuc
    }

    /**
     * This runs on the Timer thread and only hands the work to the handler thread, so the long
     * sleeps in shutter never stall the timer.
     */
    inner class TimingShutterTask : TimerTask() {
        override fun run() {

            shutterHandler!!.removeCallbacksAndMessages(null)
            shutterHandler!!.post {
                baseNoNucRealTimeFpaT = currRealTimeFpaT
                setIsNuc(false)
                shutter()
                setIsNuc(true)
            }
        }
    }

    @Volatile
    private var isAutoShutterStart: Boolean = false

    // key
    private var currRealTimeFpaT: Float = 0.toFloat()
    private var currRealTimeShutterT: Float = 0.toFloat()
    private var currRealTimeLenT: Float = 0.toFloat()

    // key2
    @Volatile
    private var baseRealTimeFpaT: Float = 0.toFloat()


    @Volatile
    private var baseNoNucRealTimeFpaT: Float = 0.toFloat()

    @Volatile
    private var shutterRealTimeFpaT: Float = 0.toFloat()


    @Volatile
    private var shutterRealTimeShutterT: Float = 0.toFloat()


    @Volatile
    private var lastShutterRealTimeShutterT: Float = 0.toFloat()


    @Volatile
    private var shutterRealTimeLenT: Float = 0.toFloat()


    @Volatile
    private var lastShutterRealTimeFpaT: Float = 0.toFloat()


    @Volatile
    private var lastShutterRealTimeLenT: Float = 0.toFloat()


    /**
     * This rate limit is shared by the nuc threshold path and manualShutter. It returns true and
     * stamps the time at most once per 30000 ms, and a nucTime of 0, set by stop or
     * setNucTimeReset, lets the next call pass.
     */
    internal fun checkIsNucTime(): Boolean {
        val current = System.currentTimeMillis()

        // 30 sec
        if (current - nucTime > 30000) {
            nucTime = current
            return true
        }

        return false
    }

    /**
     * 快门动作
     */

    @Synchronized
    internal fun shutter() {
        // A request is skipped while isShuttering is true. shutter sets the flag, but only
        // setIsShuttering clears it.
        if (isShuttering) {
            return
        }

        // While paused, requests are dropped rather than deferred.
        if (isPauseShutter) {
            return
        }

        try {
            isShuttering = true
            Log.d(TAG, "do shutter off")
            shutterControl?.shutterBegin()
            shutterControl?.shutterOff()
            Thread.sleep(300)

            // The current values shift to last before new readings are captured, 300 ms into the
            // cycle after shutterOff.
            lastShutterRealTimeFpaT = shutterRealTimeFpaT
            lastShutterRealTimeShutterT = shutterRealTimeShutterT
            lastShutterRealTimeLenT = shutterRealTimeLenT

            shutterRealTimeFpaT = currRealTimeFpaT
            shutterRealTimeShutterT = currRealTimeShutterT
            shutterRealTimeLenT = currRealTimeLenT

            // A nuc cycle sleeps about 300 + 100 + 2000 + 10 ms, and a cycle without nuc about 310
            // ms. @Synchronized makes other callers wait.
            if (isNUC) {
                Log.d(TAG, "do nuc")
                Thread.sleep(100)
                shutterControl?.nuc()
                Thread.sleep(NUC_TIME_MS)
            }
            shutterControl?.shutterOn()
            Thread.sleep(10)
            shutterControl?.shutterEnd(isNUC)

            Log.d(TAG, "do shutter on")
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

    }

    /**
     * 手动快门
     */
    fun manualShutter(realTimeFpaT: Float) {
        // Inside the 30 s window, the request is ignored entirely, baselines included.
        if (checkIsNucTime()) {
            Log.d(TAG, "manualShutter real_time")
            baseRealTimeFpaT = realTimeFpaT
            baseNoNucRealTimeFpaT = realTimeFpaT
            // This clears pending posts. The timer restart then runs on the caller's thread,
            // pushing the next timed shutter a full mDelayShutterTime away.
            shutterHandler?.removeCallbacksAndMessages(null)
            shutterHandler?.post {
                shutter()
            }
            // 重置自动快门
            reStartTimingShutter()
        }
    }

    /**
     * 手动快门,不做nuc
     */
    fun manualShutterWithoutNuc() {
        // There is no rate limit and the baselines stay untouched, so the drift checks still
        // measure from the last baseline reset.
        shutterHandler?.removeCallbacksAndMessages(null)
        shutterHandler?.post {
            Log.d(TAG, "manualShutterWithoutNuc real_time")
            setIsNuc(false)
            shutter()
            setIsNuc(true)
        }
    }

    /**
     * This does nothing unless auto shutter is running. Otherwise it restarts with the initial
     * delay rather than the period.
     */
    internal fun reStartTimingShutter() {
        if (isAutoShutterStart) {
            mTimingShutterTask?.cancel()
            mTimer?.cancel()

            mTimer = Timer()
            mTimingShutterTask = TimingShutterTask()

            mTimer!!.schedule(mTimingShutterTask, mDelayShutterTime, mTimingShutterTime)
        }
    }
}
