package com.selvino.mobileir.mobileirparts.view

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.contrarywind.view.WheelView
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.animation.GuideAlphaAnimation
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import org.greenrobot.eventbus.EventBus

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    /**
     * Reports whether the fragment is still attached, so callers can check it before touching
     * views.
     */
    override fun isActive(): Boolean = isAdded

    private lateinit var mFlashAnimation: GuideAlphaAnimation

    companion object {
        /**
         * Lives in the companion, so the value is shared by all instances of this fragment.
         */
        var mPhotoVideoType: Int = 0

        fun newInstance() = RealTimeVideoFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "fragment onCreate()")
        // Surface setup runs before EventBus registration, so events delivered to this fragment
        // find the surface initialised.
        initSurfaceView()
        EventBus.getDefault().register(this)
        initGravitySensor()
    }

    /**
     * 初始化重力传感器
     */
    private fun initGravitySensor() {
        // Called from onCreate, where the fragment is attached, so activity is non-null here.
        // getDefaultSensor returns null on devices without an accelerometer.
        sensorMag = activity!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        gravitySensor = sensorMag!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }


    /**
     * 旋转动画
     */

    private fun startRotationAnimation(screenChange: Int) {
        // Each pair of angles is chosen so the controls turn a short 90° path. 360 and 0 are the
        // same pose, so 360→270 turns 90° where 0→270 would spin 270°.
        when (orientation) {
            1 -> {
                if (isScreenTotation) {
                    if (preOrientation == 2) {
                        controlViewRotate(500, 90f, 270f)
                    } else {
                        controlViewRotate(500, 360f, 270f)
                    }
                } else {
                    if (preOrientation == 0) {
                        controlViewRotate(500, 0f, 90f)
                    } else if (preOrientation == 2) {
                        controlViewRotate(500, 270f, 90f)
                    } else if (preOrientation == 3) {
                        controlViewRotate(500, 180f, 90f)
                    }
                }
            }
            2 -> {
                if (isScreenTotation) {   //全屏状态

                    if (preOrientation == 1) {
                        controlViewRotate(500, 270f, 90f)
                    } else {
                        controlViewRotate(500, 0f, 90f)
                    }

                } else { //非全屏状态
                    if (preOrientation == 3) {
                        controlViewRotate(500, 180f, 270f)
                    } else if (preOrientation == 0) {
                        controlViewRotate(500, 360f, 270f)
                    } else if (preOrientation == 1) {
                        controlViewRotate(500, 90f, 270f)
                    }
                }

            }
            3 -> {
                // Only states 3 and the else branch change the full-screen flag; states 1 and 2
                // keep its previous value.
                isScreenTotation = true
                if (preOrientation == 1) {
                    controlViewRotate(500, 270f, 360f)
                } else if (preOrientation == 2) {
                    controlViewRotate(500, 90f, 0f)
                }
                // A duration of 0 flips the drawer at once instead of animating it.
                OtherUtils.startRotateAnim(drawer_layout, 0, 0f, 180f)
            }
            else -> {
                isScreenTotation = false
                if (preOrientation == 2) {
                    controlViewRotate(500, 270f, 360f)
                } else if (preOrientation == 1) {
                    controlViewRotate(500, 90f, 0f)
                }
                OtherUtils.startRotateAnim(drawer_layout, 0, 180f, 360f)
            }
        }
        MainApp.setScreenTotation(isScreenTotation)
        // The palette popup is closed and reopened only when the full-screen flag changed since
        // the last rotation, so it is laid out again for the new state.
        if (isPalettePopShow && mLastScreenTotation != isScreenTotation) {
            presenter.dismissPalettePop()
            presenter.paletteAction()
        }
        mLastScreenTotation = isScreenTotation
        wheelSelectWarnTemp!!.setOrientation(orientation)
        if (AppSettingsManager.getWatermarkSwitch(activity!!)) {
            logo_imageview.showImgByOrientation(orientation, isScreenTotation)
        }
        // The centre temperature view is turned at once, and only with measure mode off, USB
        // connected and loading finished.
        if (!AppSettingsManager.getMeasureModeSwitch(activity!!) && isUsbConnecteds) {
            if (load_layout.visibility == View.GONE) {
                when (orientation) {
                    1 -> {
                        if (isScreenTotation) {
                            OtherUtils.startRotateAnim(rl_center_temp, 0L, 360f, 270f)
                        } else {
                            OtherUtils.startRotateAnim(rl_center_temp, 0L, 0f, 90f)
                        }

                    }
                    2 -> {
                        if (isScreenTotation) {
                            OtherUtils.startRotateAnim(rl_center_temp, 0L, 0f, 90f)
                        } else {
                            OtherUtils.startRotateAnim(rl_center_temp, 0L, 180f, 270f)
                        }
                    }
                    3 -> {
                        OtherUtils.startRotateAnim(rl_center_temp, 0L, 90f, 0f)
                    }
                    else -> {
                        OtherUtils.startRotateAnim(rl_center_temp, 0L, 270f, 360f)
                    }
                }
            }
        }
    }

    /**
     * Every control gets the same angles and duration so they stay aligned. The nullable views
     * must already be assigned before the first rotation, or the !! calls throw.
     */
    private fun controlViewRotate(time: Long, fromAngle: Float, toAngle: Float) {
        OtherUtils.startRotateAnim(iv_app_set, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(fusion_setting, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(filter_btn, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(font_back_switch_iv, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(guide_album01, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(ll_record, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(guide_photo_video, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(human_outline, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvWarning!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(wheelSelectWarnTemp!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvMetering!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvWatermark!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvRestoreFactory!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvAbout!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvLink!!, time, fromAngle, toAngle)
        OtherUtils.startRotateAnim(tvLanguage!!, time, fromAngle, toAngle)
    }

    private fun showHoldDistance(it: Int) {
        if (AppSettingsManager.getMeasureModeSwitch(activity!!) == true && isUsbConnecteds == true) {

        }
    }

    private var soundPlayId: Int? = null
    private var tvWarning: ImageView? = null
    private var wheelSelectWarnTemp: WheelView? = null
    private var tvMetering: ImageView? = null
    private var tvWatermark: ImageView? = null
    private var tvRestoreFactory: ImageView? = null
    private var tvAbout: ImageView? = null
    private var tvLink: ImageView? = null
    private var tvLanguage: ImageView? = null
    private var mSoundPool: SoundPool? = null
    /**
     * -1 matches no case, so it falls into the else branch of the rotation code.
     */
    private var orientation = -1
    private var preOrientation = -1
    @Volatile
    private var isUsbConnecteds: Boolean = false
    private var sensorMag: SensorManager? = null
    private var gravitySensor: Sensor? = null
    private var isScreenTotation = false
    internal var tMax = 0f
    private var mLastScreenTotation: Boolean = false
    private var preCheckAlarmTime: Long = 0
    @Volatile
    private var isTakeVisSucc: Boolean = false
    private var isNeedWarn: Boolean = false

    private fun checkIsAlarm() {
        if (load_layout != null) {
            // While the loading layout is shown there is nothing to alarm on, so checking stops
            // here.
            if (load_layout.visibility == View.VISIBLE) {
                stopCheck()
                return
            }
        }
        if (activity != null) {
            val measureModeSwitch = AppSettingsManager.getMeasureModeSwitch(activity!!)
            if (measureModeSwitch && isNeedWarn) {
                var currentTimeMillis = System.currentTimeMillis()
                // Alarms are throttled to one every 2000 ms. For example, a check at 11500 after
                // one at 10000 returns early, and one at 12000 goes ahead and becomes the new
                // reference time.
                if (currentTimeMillis - preCheckAlarmTime < 2000) {
                    return
                }
                preCheckAlarmTime = currentTimeMillis
                takePhotoForAlarm()
                // The pool is built once and reused by later alarms. It has a single stream, so
                // only one alarm sound plays at a time.
                if (mSoundPool == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        mSoundPool = SoundPool.Builder()
                            .setMaxStreams(1)
                            .setAudioAttributes(
                                AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC)
                                    .build()
                            )
                            .build()
                    } else {
                        mSoundPool = SoundPool(1, AudioManager.STREAM_SYSTEM, 5)
                    }
                }
                // Any sound still playing from the previous alarm is stopped first; a stored id of
                // 0 means the last play did not start.
                if (soundPlayId != null && soundPlayId!! != 0) {
                    mSoundPool?.stop(soundPlayId!!)
                }

                val voiceId = mSoundPool?.load(MainApp.context,
                    R.raw.alarm_temp, 1)

                // The listener is set again on every alarm. It starts playback only when loading
                // succeeded, which is status 0.
                mSoundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                    if (status == 0 && voiceId != null) {
                        //第五个参数为循环次数，0为不循环，-1为循环
                        soundPlayId = mSoundPool?.play(voiceId!!, 1f, 1f, 0, 0, 1f)

                    }
                }
                val vibrator = activity!!
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // The device vibrates for 1000 ms on each alarm that passes the throttle.
                vibrator.vibrate(1000)
            }
        }
    }
    fun takePhotoForAlarm() {
        presenter.takeIfrPic(guide_activity_moved_linear_layout,
            analyser_ifr_camera_show, high_low_cursor_mark_show,
            1, human_rect, rl_center_temp, logo_imageview)
        mFlashAnimation.startDisplayAndDismissAnimation()
        val visLinkSwitch = AppSettingsManager.getVisLinkSwitch(activity!!)
        // The flag is cleared before the capture starts. Later alarms then skip the visible-light
        // shot until the flag is set true again.
        if (isVisOpen && isTakeVisSucc && visLinkSwitch == true) {
            isTakeVisSucc = false
            visSurfaceView.takePicture()
        }
    }

    private var isVisOpen: Boolean = false
    @Volatile
    private var isPalettePopShow: Boolean = false
    private val TAG = "RealTimeVideoFragment"
}
