package com.selvino.mobileir.mobileirparts.view

import android.os.Build
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import java.util.Timer
import java.util.TimerTask

class RealTimeVideoFragment : Fragment(),RealTimeVideoContract.IView {

    private var mAlarmTimer: Timer? = null

    //定时任务
    private var mAlarmTimerTask: AlarmTempTimerTask? = null
    private var isWarnChecking = false


    private var isNeedWarn = false


    private var mZoomOutWidth: Int = 0
    private var mZoomOutHeight: Int = 0
    private var mZoomInHeight: Int = 0
    private var mZoomInWidth: Int = 0

    private var outSurfaceLayoutParams: FrameLayout.LayoutParams? = null
    private var inSurfaceLayoutParams: FrameLayout.LayoutParams? = null


    // 定时快门间隔时间
    private  var mTimingShutterTime : Long = 0
    // 启动定时器
    private var mTimer: Timer? = null
    // 定时器任务
    private var mTimingShutterTask : TimingShutterTask? = null
    /**
     * 过温检测定时任务
     */

    private inner class AlarmTempTimerTask : TimerTask(){
        override fun run() {
            if (isWarnChecking){
                checkIsAlarm()
            }
        }
    }


    // 定时快门执行的任务
    inner class TimingShutterTask : TimerTask() {
        override fun run() {
            // Only posts a message, so the shutter work runs on mHandler's thread, not the Timer
            // thread.
            mHandler.sendEmptyMessage(0)
        }
    }

    fun startCheck(){
        // Guard keeps a single check timer; stopCheck nulls both fields so a later call can start
        // again.
        if (mAlarmTimer == null && mAlarmTimerTask == null){
            mAlarmTimer = Timer()
            mAlarmTimerTask = AlarmTempTimerTask()
            // First run after 100 ms, then every 200 ms on the Timer thread. It does nothing until
            // isWarnChecking is set.
            mAlarmTimer!!.schedule(mAlarmTimerTask!!,100,200)
        }
    }


    fun stopCheck(){
        isWarnChecking = false
        isNeedWarn = false
        if (mAlarmTimer != null){
            // A cancelled Timer cannot be rescheduled, so it is dropped and startCheck builds a
            // new one.
            mAlarmTimer!!.cancel()
            mAlarmTimer = null
        }
        if (mAlarmTimerTask != null){
            mAlarmTimerTask!!.cancel()
            mAlarmTimerTask = null
        }
    }

    @Volatile
    private var isFontBackSwitch = false


    fun initSurfaceView() {
        //获取屏幕的识别距离 宽和高
        mZoomOutWidth = ScreenUtils.getScreenWidth(activity!!)
        // Height is 4:3 of the screen width; for example, a width of 1080 gives (1080 * 4 /
        // 3.0f).toInt() = 1440.
        mZoomOutHeight = (mZoomOutWidth * 4 / 3.0f).toInt()

        // Inset view is 1x1 px, pinned bottom-left.
        mZoomInWidth = 1
        mZoomInHeight = 1
        outSurfaceLayoutParams = FrameLayout.LayoutParams(mZoomOutWidth, mZoomOutHeight, Gravity.CENTER)
        inSurfaceLayoutParams = FrameLayout.LayoutParams(mZoomInWidth, mZoomInHeight, Gravity.BOTTOM or Gravity.LEFT)

        if (AppSettingsManager.getDisplayFrameTimeSwitch(activity!!)) {
            mTimer = Timer()
            mTimingShutterTask = TimingShutterTask()
            // Timer.schedule rejects a period of zero or less, so mTimingShutterTime must be
            // positive before this runs.
            mTimer!!.schedule(mTimingShutterTask, mTimingShutterTime, mTimingShutterTime)
        }

        //判断是否需要切换镜头
        isFontBackSwitch = AppSettingsManager.getFontBackSwitch((activity!!))


    }

    /**
     * 隐藏状态栏
     */
    private fun hideStatusBar() {
        val decorView = activity!!.window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = uiOptions
        // On R and later, these flags replace the uiOptions set above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        } else {
            val v = activity!!.window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
    }

    /**
     * 显示状态栏
     */
    private fun showStatusBar() {
        val decorView = activity!!.window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
    }
}
