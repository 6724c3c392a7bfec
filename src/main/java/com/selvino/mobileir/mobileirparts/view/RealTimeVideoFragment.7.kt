package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaActionSound
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.selvino.mobileir.mobileirparts.FusionTakePhotoActivity
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.activity.AnalyzeActivity
import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.setting.SettingAboutActivity
import com.selvino.mobileir.mobileirparts.setting.SettingLanguageActivity
import com.selvino.mobileir.mobileirparts.setting.dialog.ResetDialog
import com.selvino.mobileir.mobileirparts.utils.DataUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.view.popup.AdjustPrecentPopup
import com.selvino.mobileir.mobileirparts.view.widget.IrSurfaceView
import com.selvino.mobileir.mobileirparts.view.widget.TargetView
import java.util.Timer
import java.util.TimerTask

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    companion object {
        @JvmStatic
        fun newInstance(): RealTimeVideoFragment {
            return RealTimeVideoFragment()
        }

        /**
         * This is held in the companion, so the value is shared by every instance and outlives any
         * single fragment.
         */
        var mPhotoVideoType: Int = 0
    }

    private val TAG: String = javaClass.simpleName
    lateinit var presenter: RealTimeVideoContract.Presenter

    private var adjustPrecentPopup: AdjustPrecentPopup? = null

    @Volatile
    private var isUsbConnecteds = false
    @Volatile
    var isLoadIfrSucc = false
    @Volatile
    private var isTakeIfrSucc = false
    @Volatile
    private var isTakeVisSucc = false
    private var orientation: Int = 0
    private var mResetDialog: ResetDialog? = null
    @Volatile
    private var isVisPreviewFrameSucc: Boolean = false
    private var isIfrSurfaceViewLoadSucc: Boolean = false
    /**
     * 标记是否已经获取锁
     */
    @Volatile
    private var isLock: Boolean = false

    @Volatile
    private var isFontBackSwitch: Boolean = false

    private var isHighAlbum: Boolean = false
    private var isLowAlbum: Boolean = false
    private var isAddIsotherm: Boolean = false
    private var isScreenTotation: Boolean = false
    private var isVisOpen: Boolean = false
    private var isCanVideoFragmentShowing: Boolean = false

    @Volatile
    private var visData: ByteArray? = null

    private var tvAbout: ImageView? = null
    private var tvLanguage: ImageView? = null
    private var tvLink: ImageView? = null
    private var tvMetering: ImageView? = null
    private var tvRestoreFactory: ImageView? = null
    private var tvWatermark: ImageView? = null

    private var wheelSelectWarnTemp: WheelView? = null
    private var warnItems: List<Float> = ArrayList()

    private var warnItemsCach: Float = 0.toFloat()
    private var warnItemsCachIndex: Int = 0

    private var minTemp: Float = 0.toFloat()
    private var maxTemp: Float = 0.toFloat()
    /**
     * 调色板弹窗是否正在显示
     */
    @Volatile
    private var isPalettePopShow = false

    private var mRecordCountTimerTask: RecordCountTimerTask? = null

    // 录制总时间
    @Volatile
    var recordingTimes: Long = 0


    private var mRecordCountTimer: Timer? = null
    private var mCurrentMode: Int = 0

    /**
     * 标记是否正在录制
     */
    @Volatile
    private var isRecording = false

    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {
        targetView.setOnGetTargetPointListener(object : TargetView.OnGetTargetPointListener {
            override fun onDataSize(dataSize: Int) {
                // A positive size shows the hint at once and resets the counter. Each empty result
                // only counts, so after a reset the next hint comes on the 19th empty call in a
                // row, when count reaches 20, and then every 20 calls.
                if (dataSize > 0) {
                    showHoldDistance(dataSize)
                    //初始化计数器值
                    count = 1
                } else {
                    //自增计数器
                    count++
                    //每 20 次更新一次提示
                    if (count % 20 == 0) {
                        showHoldDistance(dataSize)
                    }
                }
            }
        })
        manual_dimming.setOnClickListener {
            //开始自动调光响应操作
            if (adjustPrecentPopup!!.isShowing()) {
                adjustPrecentPopup?.dismiss()
            }
            // The button toggles the colour-tape lock. Unlocking sends the current max/min,
            // converted to °C, back through sendDimming. Locking is refused while an isotherm is
            // added, so then a click only dismisses the popup.
            if (colored_tape_view.isLock()) {
                //如果已经锁定则更改状态
                isLock = false
                manual_dimming.setImageResource(R.drawable.color_auto)
                colored_tape_view.setLock(false)
                presenter.sendDimming(convertTemp2C(maxTemp), convertTemp2C(minTemp), true)
            } else if (!isAddIsotherm) {
                isLock = true
                manual_dimming.setImageResource(R.drawable.color_m)
                colored_tape_view.setLock(true)
            }
        }

        fusion_setting.setOnClickListener {
            val takePhotoIntent = Intent(activity, FusionTakePhotoActivity::class.java)
            startActivity(takePhotoIntent)
            isCanVideoFragmentShowing = true
        }
        iv_app_set.setOnClickListener {
            // With infrared loaded the pager is fixed on page 0 with both page dots shown.
            // Otherwise it opens on page 1, can be swiped, and the dots are hidden.
            if (isLoadIfrSucc) {
                vp_setting_menu_viewpager.setScrollable(false)
                vp_setting_menu_viewpager.currentItem = 0
                tv_setting_menu_point1.visibility = View.VISIBLE
                tv_setting_menu_point2.visibility = View.VISIBLE
            } else {
                vp_setting_menu_viewpager.setScrollable(true)
                vp_setting_menu_viewpager.currentItem = 1
                tv_setting_menu_point1.visibility = View.GONE
                tv_setting_menu_point2.visibility = View.GONE
            }
            // The menu slides in over 250 ms from its own height to 0, fading from alpha 0 to 1.
            OtherUtils.startAlphAndAtranslationYAnim(view_setting_menu, View.VISIBLE, 250, view_setting_menu.height, 0f, 0f, 1f)
        }

        iv_setting_back.setOnClickListener(View.OnClickListener {
            OtherUtils.startAlphAndAtranslationYAnim(view_setting_menu, View.GONE, 250, 0, 0f, view_setting_menu.getHeight().toFloat(), 0f)
        })

        filter_btn.setOnClickListener {
            // The same button opens or closes the palette popup, depending on isPalettePopShow.
            if (isPalettePopShow) {
                presenter.dismissPalettePop()
            } else {
                presenter.paletteAction()
            }
        }
        //-----前后置选择
        font_back_switch_iv.setOnClickListener {
            if (adjustPrecentPopup!!.isShowing()) {
                adjustPrecentPopup?.dismiss()
            }
            // A debounce keeps a double tap from switching cameras twice and reopening the camera
            // twice.
            if (OtherUtils.isNotFastDoubleClick(font_back_switch_iv)) {
                isFontBackSwitch = !isFontBackSwitch
                if (isFontBackSwitch) {
                    // 后置
                    MainApp.setisFlipy(false)
                    // Camera id 0 is drawn unflipped; id 1 below is drawn with a vertical flip.
                    MainApp.setVisCameraId(0)
                    font_back_switch_iv.setImageResource(R.mipmap.icon_mirror)
                    human_img.setImageResource(R.mipmap.human_outline)
                    self_mode.visibility = View.GONE
                } else {
                    // 前置
                    MainApp.setisFlipy(true)
                    MainApp.setVisCameraId(1)
                    font_back_switch_iv.setImageResource(R.mipmap.icon_mirror_click)
                    human_img.setImageResource(R.mipmap.human_outline_front)
                    self_mode.visibility = View.VISIBLE
                }
                // The frame flag is reset before reopening so an old frame is not treated as
                // coming from the new camera. The camera is reopened only if a preview is running.
                if (visSurfaceView.isPreview()) {
                    isVisPreviewFrameSucc = false
                    visSurfaceView.reOpenCamera()
                }
                // The choice is saved so it persists after the fragment is recreated.
                AppSettingsManager.putFontBackSwitch(activity!!, isFontBackSwitch)
                updateHumanRect()
                showFusionDialog()
            }
        }

        guide_album.setOnClickListener {
            // The album is blocked while recording so the recorder keeps running on this screen.
            if (isRecording) {
                return@setOnClickListener
            }
            if (adjustPrecentPopup != null && adjustPrecentPopup!!.isShowing()) {
                adjustPrecentPopup?.dismiss()
            }
            val fileV = DataUtils.getFirstGuideFile(activity)
            if (fileV == null) {
                Toast.makeText(activity!!, R.string.album_none, Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(activity, AnalyzeActivity::class.java)
                intent.putExtra("ifr_name", fileV.name)
                // The orientation extra is 3 when the screen is rotated, otherwise 1.
                if (isScreenTotation) {
                    intent.putExtra("orientation", 3)
                } else {
                    intent.putExtra("orientation", 1)
                }
                startActivity(intent)
                isCanVideoFragmentShowing = false
            }
        }
        // The value and its index are both saved and cached. TargetView.warnTmep is static, so
        // every TargetView picks up the new alarm threshold.
        wheelSelectWarnTemp!!.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                AppSettingsManager.userSp.putFloatValue(activity!!, "AlarmTemp", warnItems[index])
                AppSettingsManager.userSp.putIntValue(activity!!, "AlarmTempIndex", index)
                warnItemsCach = warnItems[index]
                warnItemsCachIndex = index
                TargetView.warnTmep = warnItemsCach
            }
        })

        guide_photo_video.setOnClickListener {
            if (!isLoadIfrSucc) {
                return@setOnClickListener
            }
            // isTakeIfrSucc is a one-shot gate. It is cleared before the capture starts, so a
            // repeat tap shows the "is taking" toast instead of starting a second capture until
            // the flag is set true again.
            if (isTakeIfrSucc) {
                isTakeIfrSucc = false
                // Modes combine as flags: high only = 1, low only = 2, both = 1 + 2 = 3, neither =
                // 0.
                var takePictureMode = 0 //默认不拍摄高低查找
                if (isHighAlbum() && !isLowAlbum())
                // 仅拍摄高温查找
                    takePictureMode = 1
                else if (!isHighAlbum() && isLowAlbum())
                // 仅拍摄 低温查找
                    takePictureMode = 2
                else if (isHighAlbum() && isLowAlbum())
                // 同时拍摄高低温查找
                    takePictureMode = 3
                presenter.takeIfrPic(guide_activity_moved_linear_layout,
                        analyser_ifr_camera_show,
                        high_low_cursor_mark_show,
                        takePictureMode,//是否要拍摄高低查找
                        human_rect,//人像框
                        rl_center_temp,//中心点温度
                        logo_imageview//logo ImageView
                )

                mFlashAnimation.startDisplayAndDismissAnimation()
                val audio = activity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                // The shutter sound plays only in normal ringer mode; silent and vibrate give no
                // sound.
                when (audio.ringerMode) {
                    AudioManager.RINGER_MODE_NORMAL ->
                        // 播放快门声
                        mMediaActionSound.play(MediaActionSound.SHUTTER_CLICK)
                }
                val isLink = AppSettingsManager.getVisLinkSwitch(activity!!)
                // A visible-light picture is taken only when the visible camera is open, the last
                // visible capture has finished and the link setting is on. The flag is cleared
                // first so a second tap cannot start another capture.
                if (isVisOpen && isTakeVisSucc && isLink) {
                    isTakeVisSucc = false
                    visSurfaceView.takePicture()
                }
            } else {
                Toast.makeText(activity!!, R.string.is_taking, Toast.LENGTH_SHORT).show()
            }
        }

        //----录像操作
        img_record.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps are ignored until the infrared stream has loaded, and isFastClick drops
                // rapid repeats that would start and stop a recording at once.
                if (!isLoadIfrSucc || OtherUtils.isFastClick()) {
                    return
                }

                // Scene types 1 and 2 hide the recording time text.
                if (MainApp.getSenceType() == 1 || MainApp.getSenceType() == 2) {
                    record_tv.visibility = View.GONE
                } else {
                    record_tv.visibility = View.VISIBLE
                }

                // The timer starts before startVideoRecord, and isRecording takes whatever the
                // presenter returns rather than being forced true.
                if (!isRecording) {
                    recordingTimes = 0
                    mRecordCountTimer = Timer()
                    mRecordCountTimerTask = RecordCountTimerTask()
                    // The first tick comes after 10 ms, then one every 1000 ms; each tick only
                    // posts a message to mHandler.
                    mRecordCountTimer?.schedule(mRecordCountTimerTask, 10, 1000) // 录像计时器
                    isRecording = presenter.startVideoRecord()
                } else {
                    // The timer and its task are cancelled and nulled so the next start builds
                    // fresh ones, because a cancelled Timer cannot be scheduled again.
                    mRecordCountTimer!!.cancel()
                    mRecordCountTimer = null
                    mRecordCountTimerTask!!.cancel()
                    mRecordCountTimerTask = null
                    record_tv.text = ""
                    recordingTimes = 0
                    img_record.setImageResource(R.mipmap.icon_video)
                    if (record_layout.visibility == View.VISIBLE) {
                        guide_album01.visibility = View.VISIBLE
                        if (MainApp.getSenceType() == 1 || MainApp.getSenceType() == 2) {
                            cameraWW.setVisibility(View.VISIBLE)
                        } else {
                            cameraWW.setVisibility(View.GONE)
                        }
                        record_layout.visibility = View.GONE
                    }
                    // Here too the flag follows the presenter's return value.
                    isRecording = presenter.stopVideoRecord()
                }
            }
        })

        tvAbout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, SettingAboutActivity::class.java)
                intent.putExtra("isUsbConnected", isUsbConnecteds)
                intent.putExtra("orientation", orientation)
                startActivity(intent)
                isCanVideoFragmentShowing = false
            }
        })

        tvRestoreFactory!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mResetDialog?.showResetFactoryDialog(orientation)
            }
        })

        tvMetering!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val up = AppSettingsManager.getMeasureModeSwitch(activity!!)
                AppSettingsManager.putMeasureModeSwitch(activity!!, !up)
                setMeteringIcon(!up)
            }
        })

        tvWatermark!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val up = AppSettingsManager.getWatermarkSwitch(activity!!)
                AppSettingsManager.putWatermarkSwitch(activity!!, !up)
                setWaterIcon(!up)
            }
        })

        tvLink!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val up = AppSettingsManager.getVisLinkSwitch(activity!!)
                AppSettingsManager.putVisLinkSwitch(activity!!, !up)
                setVisLinkIcon(!up)
            }
        })

        tvLanguage!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, SettingLanguageActivity::class.java)
                intent.putExtra("orientation", orientation)
                startActivity(intent)
                isCanVideoFragmentShowing = false
            }
        })
        vp_setting_menu_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Any position other than 0 or 1 leaves the dot colours unchanged.
                if (position == 0) {
                    tv_setting_menu_point1.setTextColor(resources.getColor(R.color.point_selected))
                    tv_setting_menu_point2.setTextColor(resources.getColor(R.color.point_no_selected))
                }
                if (position == 1) {
                    tv_setting_menu_point1.setTextColor(resources.getColor(R.color.point_no_selected))
                    tv_setting_menu_point2.setTextColor(resources.getColor(R.color.point_selected))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        visSurfaceView.setCamOpenOverCallback(object : VisCameraSurfaceView.CamOpenOverCallback {
            override fun onPreviewSucc() {
            }

            // Only a reference to the latest frame is kept. visData is volatile so a reader on
            // another thread sees the newest one.
            override fun onPreviewFrame(data: ByteArray) {
                isVisPreviewFrameSucc = true
                visData = data
            }

            override fun onTakeVisPicSucc(data: ByteArray) {
                presenter.takeVisPic(data)
            }
        })

        ifrSurfaceView.setIfrCamOpenOverCallback(object : IrSurfaceView.IfrCamOpenOverCallback {
            override fun onSurfaceCreated() {
                isIfrSurfaceViewLoadSucc = true
            }
        })

        realtime_bottom_bar.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (adjustPrecentPopup != null && adjustPrecentPopup!!.isShowing) {
                        adjustPrecentPopup?.dismiss()
                    }
                }
                // Returning false leaves the touch unconsumed, so the bar's children still get it
                // after the popup is dismissed.
                return false
            }
        })

        camera_mode_tab.setOnTabSelectedListener(object : ModeTabView.OnTabSelectedListener {
            override fun onTabSelected(v: View?, index: Int) {
                Log.d(TAG, "index=$index")
                mCurrentMode = index
                changeVideoMode(index)
            }
        })
    }

    /**
     * 录像计时器
     */
    private inner class RecordCountTimerTask : TimerTask() {
        override fun run() {
            mHandler.sendEmptyMessage(REAL_TIME_REFRESH_VIDEO)
        }
    }
}
