package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.selvino.mobileir.mobileirparts.FusionTakePhotoActivity
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.view.widget.TargetView
import java.util.TimerTask

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    /**
     * 界面是否已加载
     */
    @Volatile
    var isLoadIfrSucc: Boolean = false
    /**
     * 调色板已显示
     */
    @Volatile
    private var isPalettePopShow: Boolean = false
    /**
     * 是否USB已链接
     */
    @Volatile
    private var isUsbConnecteds: Boolean = false
    /**
     * USB先前状态
     */
    @Volatile
    private var preIsUsbConnecteds: Boolean = false
    /**
     * 可见光图像帧加载成功
     */
    @Volatile
    private var isVisPreviewFrameSucc: Boolean = false
    /**
     * 可见光帧数据
     */
    @Volatile
    private var visData: ByteArray? = null

    private var countDownTimer: CountDownTimer? = null // 界面测温显示,30秒提示计时器
    /**
     * Used as Message.what. Other senders in this class also use 0.
     */
    val REAL_TIME_REFRESH_VIDEO : Int = 0 // UI线程录制计数器事件编号

    private val MODE_MIX: Int = 0 // 双光模式

    /**
     * Null means the registration dialog has not been answered yet.
     */
    private var isRegistration: Boolean? = null
    private var mCurrentMode: Int = 0

    private var isCanVideoFragmentShowing: Boolean = false // 标志已跳转拍照页面
    private var rDialog: DialogAbandonChange? = null // 跳转拍照弹框
    private var orientation: Int = 0

    private var isWarnChecking: Boolean = false // 是否启动报警定时器

    /**
     * A no-argument Handler binds to the Looper of the thread that builds the fragment. Posted
     * blocks run there, so view changes stay on that thread whatever thread the presenter calls
     * from.
     */
    @SuppressLint("HandlerLeak")
    val mHandler = object : Handler() {}

    override fun showHandling(isUsbConnected: Boolean) {
        // The fragment's view must still exist when this runs; view!! throws if it has been
        // destroyed.
        mHandler.post({
            // Clearing the flag makes the next dismissHandling() redo the first-load setup: icons,
            // tip timer and settings menu.
            isLoadIfrSucc = false
            if (null != view!!.findViewById<ImageView>(R.id.guide_photo_video)) {
                view!!.findViewById<ImageView>(R.id.guide_photo_video).setImageResource(R.mipmap.icon_picture_unclick)
            }
            if (null != view!!.findViewById<ImageView>(R.id.img_record)) {
                view!!.findViewById<ImageView>(R.id.img_record).setImageResource(R.mipmap.icon_video_unclick)
            }
            if (isUsbConnected) {
                this.isUsbConnecteds = true

                view!!.findViewById<ImageView>(R.id.loading_imageview).visibility = View.GONE // 显示首页，隐藏预览
                view!!.findViewById<LinearLayout>(R.id.load_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.human_outline).visibility = View.GONE
                view!!.findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_center_temp).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.attch_usb_text).visibility = View.INVISIBLE
                view!!.findViewById<TargetView>(R.id.targetView).deviceHadConn = true
                // The logo shows only when the watermark setting is on. The disconnected branch
                // always hides it.
                if (AppSettingsManager.getWatermarkSwitch(activity!!)) { // 如果设置中切换了是否显示水印
                    view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.GONE
                }
            } else {
                this.isUsbConnecteds = false
                // 显示启动界面，隐藏预览
                Glide.with(Utils.getApp()).load(R.drawable.camera_phone).into(GlideDrawableImageViewTarget(view!!.findViewById<ImageView>(R.id.loading_imageview)))
                view!!.findViewById<ImageView>(R.id.loading_imageview).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.load_layout).visibility = View.INVISIBLE
                view!!.findViewById<RelativeLayout>(R.id.attch_usb_text).visibility = View.VISIBLE
                view!!.findViewById<TargetView>(R.id.targetView).deviceHadConn = false
                view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.GONE
                view!!.findViewById<FrameLayout>(R.id.cameraWW).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.human_outline).visibility = View.GONE
                view!!.findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.rl_center_temp).visibility = View.GONE
            }
            // Runs after either branch, so each USB state change goes through closePip().
            closePip()
        })
    }

    override fun dismissHandling() {
        mHandler.post({
            // This block runs once per load. showHandling(Boolean) clears isLoadIfrSucc, and the
            // block sets it again at the end.
            if (!isLoadIfrSucc) {
                view!!.findViewById<ImageView>(R.id.guide_photo_video).setImageResource(R.mipmap.icon_picture)
                view!!.findViewById<ImageView>(R.id.img_record).setImageResource(R.mipmap.icon_video)
                if (view!!.findViewById<RelativeLayout>(R.id.view_setting_menu).visibility == View.VISIBLE) {
                    view!!.findViewById<RelativeLayout>(R.id.view_setting_menu).visibility = View.INVISIBLE
                }
                // The 30-second tip is shown again only when the USB state differs from the state
                // seen at the last completed load, so repeated loads with no change do not restart
                // it.
                if (preIsUsbConnecteds != isUsbConnecteds) {
                    preIsUsbConnecteds = isUsbConnecteds
                    if (null != countDownTimer) {
                        // Calling onFinish() directly hides the current tip at once. cancel()
                        // alone would leave it visible until the new timer ends.
                        countDownTimer!!.onFinish()
                        countDownTimer!!.cancel()
                    }
                    showThirtySecondsTip()
                }
                isLoadIfrSucc = true

            }
            if (null != view!!.findViewById<ImageView>(R.id.loading_imageview)) {
                view!!.findViewById<ImageView>(R.id.loading_imageview).visibility = View.INVISIBLE
                view!!.findViewById<LinearLayout>(R.id.load_layout).visibility = View.GONE
                if(!isPalettePopShow) {
                    view!!.findViewById<RelativeLayout>(R.id.topbar).visibility = View.VISIBLE
                }
                view!!.findViewById<RelativeLayout>(R.id.camera_mode_layout).visibility = View.VISIBLE
                view!!.findViewById<ImageView>(R.id.fusion_setting).visibility = View.VISIBLE

                view!!.findViewById<FrameLayout>(R.id.ifr_vis_framelayout).visibility = View.VISIBLE

                if (AppSettingsManager.getMeasureModeSwitch(activity!!)) {
                    view!!.findViewById<RelativeLayout>(R.id.rl_center_temp).visibility = View.GONE
                    MainApp.setisCenterTempShow(false)
                    view!!.findViewById<TextView>(R.id.test_info).visibility = View.GONE
                    view!!.findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.human_outline).visibility = View.VISIBLE
                    updateHumanRect()
                    // The alarm timer task checks only while this flag is true, and only the
                    // measure-mode branch sets it.
                    isWarnChecking = true
                    startCheck()
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.rl_center_temp).visibility = View.VISIBLE
                    MainApp.setisCenterTempShow(true)
                    view!!.findViewById<TextView>(R.id.test_info).visibility = View.GONE
                    view!!.findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.human_outline).visibility = View.GONE
                }
            }
        })
    }

    /**
     * 双光模式下融合参数未初始化时弹出跳转拍照弹框
     */
    fun showFusionDialog() {
        var fusionParams = SharePreferenceUtil.getFusionParams(activity!!)
        // The dialog opens only in mixed mode, while the fusion params are uninitialised, and when
        // rDialog exists and is not already showing. This keeps repeated calls from stacking
        // dialogs.
        if (mCurrentMode == MODE_MIX) {
            if (!fusionParams.isInit) {
                if (rDialog != null) {
                    if (!rDialog!!.isShowing) {
                        registrationDialog()
                    }
                }
            }
        }
    }

    override fun showHandling() {
        mHandler.post({
            if (null != view!!.findViewById<FrameLayout>(R.id.cameraWW)) {
                // The cameraWW frame shows only for scene types 1 and 2. Every other value hides
                // it.
                if (MainApp.senceType == 1 || MainApp.senceType == 2) {
                    view!!.findViewById<FrameLayout>(R.id.cameraWW).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<FrameLayout>(R.id.cameraWW).visibility = View.GONE
                }
            }
        })
    }

    /**
     * 拍照弹框
     */
    private fun registrationDialog() {
        if (rDialog != null) {
            rDialog!!.show(object : DialogAbandonChange.DialogNormalClickListener {
                override fun onDialogNormalOkBtnClick() {
                    rDialog?.dismiss()
                    // Both buttons set isRegistration, so it stays null only until the user
                    // answers the dialog.
                    isRegistration = true
                    val intent = Intent(activity as Context, FusionTakePhotoActivity::class.java)
                    startActivity(intent)
                    // Set after startActivity to record that the photo page was opened from here.
                    isCanVideoFragmentShowing = true
                }

                override fun onDialogNormalCancelBtnClick() {
                    rDialog?.dismiss()
                    isRegistration = true
                }
            }, orientation)
        }
    }

    //=================================== presenter 回调接口 ===========================================================

    /**
     * 获取可见光帧图片数据
     */
    override fun getVisFrameData(): ByteArray? {
        // Null until a visible-light frame has been stored.
        return visData
    }

    /**
     * 获取可见光帧数据预览尺寸
     */
    override fun getVisPreviewSize(): CameraPreviewSize? {
        // The ?. covers only a missing surface view. A null fragment view still throws at view!!.
        return view!!.findViewById<VisCameraSurfaceView>(R.id.visSurfaceView)?.visPreviewSize
    }

    /**
     * 获取图像模式
     */
    override fun getIrMode(): Int {
        // Returns 2 only when in mixed mode and a visible-light frame has arrived. Otherwise it
        // returns 0, even in mixed mode.
        if (mCurrentMode == MODE_MIX && isVisPreviewFrameSucc) {
            return 2 // 双光模式且已经获取到可见光帧数据
        }
        return 0
    }

    override fun drawIrVis(irBitmap: Bitmap, visBitmap: Bitmap, shutterFlag: Int) {
    }

    override fun drawY16Image(y16Array: ShortArray) {
    }

    override fun updateCenterTempInfo(eviTemp: Float, surfaceTemp: Float, centerMapTemp: Float, centerDisplayTemp: Float, fTbase: Float) {
    }

    override fun updateBrightnessBar(percent: Int) {
    }

    override fun updateContrastBar(percent: Int) {
    }

    override fun fusion(argbArr: IntArray, nativeCore: NativeCore) {
    }

    override fun recoderData(paramLine: ParamLine) {
    }

    override fun updateMeasureParam(measureParam: MeasureParam) {
    }

    /**
     * 显示30秒提示，计时结束后隐藏
     */
    private fun showThirtySecondsTip() {
        view!!.findViewById<StrokeTextView>(R.id.thirty_seconds_tip).visibility = View.VISIBLE
        // Runs 30000 ms in total with a tick every 1000 ms. Only onFinish acts.
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onFinish() {
                if (null != view!!.findViewById<StrokeTextView>(R.id.thirty_seconds_tip)) {
                    view!!.findViewById<StrokeTextView>(R.id.thirty_seconds_tip).visibility = View.GONE
                }
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }
        countDownTimer!!.start()
    }

    private fun closePip() { // 关闭画中画
    }

    /**
     * 获取亮度值
     */
    private fun getBrightnessValue(precent: Int): Int {
        // 处理进度条与实际亮度映射关系
        return (precent * 2.55F).toInt()
    }

    /**
     * 获取对比度值
     */
    private fun getContrastValue(precent: Int): Int {
        // 处理进度条与实际对比度映射关系
        return (precent * 4.0F).toInt()
    }

    /**
     * 录制计数器回调
     */
    private inner class RecordCountTimerTask : TimerTask() {

        /**
         * Runs on the Timer thread and only posts what = REAL_TIME_REFRESH_VIDEO, so the handler
         * receives it on its own thread.
         */
        override fun run() {
            mHandler.sendEmptyMessage(REAL_TIME_REFRESH_VIDEO)
        }
    }

    /**
     * 告警温度回调
     */
    private inner class AlarmTempTimerTask : TimerTask() {
        /**
         * Runs on the Timer thread, so isWarnChecking is read there while the handler thread
         * writes it.
         */
        override fun run() {
            if (isWarnChecking) {
                checkIsAlarm()
            }
        }
    }

    /**
     * 快门定时器任务
     */
    inner class TimingShutterTask : TimerTask() {
        override fun run() {
            // Sends what = 0, the same value as REAL_TIME_REFRESH_VIDEO.
            mHandler.sendEmptyMessage(0)
        }
    }

    companion object {
        /**
         * Companion state is shared by every instance of this fragment.
         */
        var mPhotoVideoType = 0
        /**
         * 创建实例
         */
        fun newInstance(): RealTimeVideoFragment {
            // Android recreates fragments through the public no-argument constructor, so setup
            // must not rely on constructor arguments.
            return RealTimeVideoFragment()
        }
    }
}// Required empty public constructor
