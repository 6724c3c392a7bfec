package com.selvino.mobileir.mobileirparts.view

import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.contrarywind.view.WheelView
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.ConvertUnitUtils
import com.selvino.mobileir.mobileirparts.view.popup.AdjustPrecentPopup
import com.selvino.mobileir.mobileirparts.view.widget.TargetView
import java.util.Timer
import java.util.TimerTask

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    private val TAG: String = javaClass.simpleName

    @Volatile
    private var isPalettePopShow = false

    var count = 0
    @Volatile
    private var isUsbConnecteds = false

    @Volatile
    private var preIsUsbConnecteds = false

    @Volatile
    private var isRecording = false

    private var mRecordCountTimerTask: RecordCountTimerTask? = null
    private var mRecordCountTimer: Timer? = null

    private var viewSettingMenuFirst: View? = null
    private var viewSettingMenuSecond: View? = null
    private var wheelSelectWarnTemp: WheelView? = null
    private var tvRestoreFactory: ImageView? = null
    private var tvMetering: ImageView? = null
    private var tvWatermark: ImageView? = null
    private var tvWarning: ImageView? = null
    private var tvLink: ImageView? = null
    private var tvAbout: ImageView? = null
    private var tvLanguage: ImageView? = null
    private var tempUnitIndex: Int = 0//temperature unit index. 0:C, 1:K, 2:F
    private var adjustPrecentPopup: AdjustPrecentPopup? = null
    private var rDialog: DialogAbandonChange? = null

    @Volatile
    internal var recordingTimes: Long = 0
    @Volatile
    internal var isLoadIfrSucc = false

    private inner class RecordCountTimerTask : TimerTask() {
        /**
         * Runs on the Timer's own thread, so it only posts REAL_TIME_REFRESH_VIDEO to mHandler and
         * leaves the views to the handler.
         */
        override fun run() {
            mHandler.sendEmptyMessage(REAL_TIME_REFRESH_VIDEO)
        }
    }

    // stops any recording and puts the view back into the waiting-for-USB state
    fun usbIaAttch() {
        MainApp.setSenceType(3)
        this.stopCheck()
        // With measure mode off, the centre temperature, test info and high/low cursor marks are
        // hidden, and the centre-temperature flag in MainApp is cleared to match.
        if (!AppSettingsManager.getMeasureModeSwitch(activity!!)) {
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.rl_center_temp).visibility = View.GONE
            MainApp.setisCenterTempShow(false)
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.test_info).visibility = View.GONE
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.high_low_cursor_mark_show).visibility = View.GONE
        }
        // The timer and its task both exist only while recording; both are cancelled and nulled so
        // a later recording can build new ones.
        if (isRecording) {
            mRecordCountTimer!!.cancel()
            mRecordCountTimer = null

            mRecordCountTimerTask!!.cancel()
            mRecordCountTimerTask = null

            this@RealTimeVideoFragment.view!!.findViewById<TextView>(R.id.record_tv).text = ""
            recordingTimes = 0
            val record_layout = this@RealTimeVideoFragment.view!!.findViewById<RelativeLayout>(R.id.record_layout)
            // The record UI is swapped back only when it is showing, and the album guide comes
            // back in its place.
            if (record_layout.visibility == View.VISIBLE) {
                Log.d(TAG, "recorder end modify UI")
                this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.guide_album01).visibility = View.VISIBLE
                this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.cameraWW).visibility = View.GONE
                record_layout.visibility = View.GONE
            }
            // isRecording takes whatever the presenter returns instead of being set to false here.
            isRecording = presenter.stopVideoRecord()
        }
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.ifr_vis_framelayout).visibility = View.INVISIBLE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.human_outline).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.analyser_ifr_camera_show).visibility = View.INVISIBLE

        // GlideDrawableImageViewTarget lets an animated drawable play in the loading view while it
        // waits for USB.
        Glide.with(this).load(R.drawable.camera_phone).into(GlideDrawableImageViewTarget(this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.loading_imageview) as ImageView))
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.loading_imageview).visibility = View.VISIBLE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.attch_usb_text).visibility = View.VISIBLE
        (this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.targetView) as TargetView).deviceHadConn = false
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.cameraWW).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.viewpager_layout).visibility = View.GONE
        adjustPrecentPopup?.dismiss()
        // The palette popup is closed through the presenter, and only while it is marked as shown.
        if (isPalettePopShow) {
            presenter.dismissPalettePop()
        }

        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.load_layout).visibility = View.INVISIBLE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.topbar).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.camera_mode_layout).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.fusion_setting).visibility = View.GONE
        if (this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.view_setting_menu).visibility == View.VISIBLE) {
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.view_setting_menu).visibility = View.INVISIBLE
            // Reads isLoadIfrSucc before it is cleared further down, so the setting pager goes
            // back to page 0 if infrared had loaded and to page 1 if not.
            if (isLoadIfrSucc) {
                this@RealTimeVideoFragment.view!!.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager).currentItem = 0
            } else {
                this@RealTimeVideoFragment.view!!.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager).currentItem = 1
            }
        }
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.logo_imageview).visibility = View.INVISIBLE

        // The current and previous USB flags are cleared together, so both agree on disconnected.
        isUsbConnecteds = false
        preIsUsbConnecteds = false
        closePip()//close PIP layout
        isLoadIfrSucc = false
        this@RealTimeVideoFragment.view!!.findViewById<ImageView>(R.id.guide_photo_video).setImageResource(R.mipmap.icon_picture_unclick)
        this@RealTimeVideoFragment.view!!.findViewById<ImageView>(R.id.img_record).setImageResource(R.mipmap.icon_video_unclick)
        // The dialog is dismissed only when it exists and is on screen.
        if (rDialog != null && rDialog!!.isShowing) {
            rDialog!!.dismiss()
        }

    }


    /**
     * Index 1 is treated as Kelvin and 2 as Fahrenheit. Index 0 and any other value come back
     * unchanged, as Celsius.
     */
    private fun convertTemp2C(temp: Float): Float {
        var mT = temp
        if (this.tempUnitIndex == 1) {
            mT = ConvertUnitUtils.k2c(mT)
        } else if (this.tempUnitIndex == 2) {
            mT = ConvertUnitUtils.f2c(mT)
        }
        return mT
    }

    /**
     * viewSettingMenuFirst and viewSettingMenuSecond must already be set before this call, because
     * both are dereferenced with !!.
     */
    private fun initSettingMenuView() {
        wheelSelectWarnTemp = viewSettingMenuFirst!!.findViewById(R.id.wheel_select_warn_temp)
        tvRestoreFactory = viewSettingMenuFirst!!.findViewById(R.id.tv_restore_factory)
        tvMetering = viewSettingMenuFirst!!.findViewById(R.id.tv_metering)
        tvWatermark = viewSettingMenuFirst!!.findViewById(R.id.tv_watermark)
        tvWarning = viewSettingMenuFirst!!.findViewById(R.id.tv_warning)
        tvLink = viewSettingMenuFirst!!.findViewById(R.id.tv_link)
        tvAbout = viewSettingMenuSecond!!.findViewById(R.id.tv_about)
        tvLanguage = viewSettingMenuSecond!!.findViewById(R.id.tv_language)
    }

}
