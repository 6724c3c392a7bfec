package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaActionSound
import android.media.SoundPool
import android.os.CountDownTimer
import android.provider.Settings
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.contrarywind.view.WheelView
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.selvino.mobileir.mobileirparts.analyser.AlalyzeTemperature
import com.selvino.mobileir.mobileirparts.analyser.adapter.AnalyserInfoListAdapter
import com.selvino.mobileir.mobileirparts.analyser.adapter.ViewPagerAdapter
import com.selvino.mobileir.mobileirparts.animation.GuideAlphaAnimation
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange
import com.selvino.mobileir.mobileirparts.setting.dialog.ResetDialog
import com.selvino.mobileir.mobileirparts.view.popup.AdjustPrecentPopup
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmField
import kotlin.math.abs

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    internal val REAL_TIME_REFRESH_VIDEO = 1
    private val TAG = "RealTimeFragment"


    @SuppressLint("HandlerLeak")
    internal val mHandler: RealTimeHandler = RealTimeHandler(this)


    /**
     * Must be assigned before first use, or reading it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var presenter: RealTimeVideoContract.Presenter


    companion object {
        @JvmField
        val TYPE_PHOTO = 1                              //视频分析中适用

        @JvmField
        val TYPE_VIDEO = 2                              //视频分析中适用

        /**
         * Lives in the companion object, so every instance of this fragment shares one value;
         * setMode changes it for all of them.
         */
        var mPhotoVideoType = TYPE_PHOTO
        fun newInstance(): RealTimeVideoFragment {
            // Creates the fragment with no arguments bundle, so no state is carried through a
            // re-creation.
            return RealTimeVideoFragment()
        }
    }

    /**
     * 实时图形刷新
     */
    private inner class RecordCountTimerTask : TimerTask() {
        /**
         * Runs on the Timer's thread and only posts a message, leaving the refresh to whatever
         * mHandler does with REAL_TIME_REFRESH_VIDEO.
         */
        override fun run() {
            mHandler.sendEmptyMessage(REAL_TIME_REFRESH_VIDEO)
        }
    }

    /**
     * 实时温度报警
     */
    private inner class AlarmTempTimerTask : TimerTask() {
        /**
         * Runs on the alarm Timer's thread; the check is skipped entirely while isWarnChecking is
         * false.
         */
        override fun run() {
            if (isWarnChecking) {
                checkIsAlarm()
            }
        }
    }


    /**
     * 定时快门
     */
    inner class TimingShutterTask : TimerTask() {
        override fun run() {
            // Uses message code 0, which differs from REAL_TIME_REFRESH_VIDEO (1), so the handler
            // can tell the two apart.
            mHandler.sendEmptyMessage(0)
        }
    }


    /**
     * Flags marked volatile are read from timer or sensor callbacks as well as from the fragment's
     * own code.
     */
    @Volatile
    private var preIsUsbConnecteds: Boolean = false
    @Volatile
    private var isUsbConnecteds: Boolean = false
    @Volatile
    private var isLock: Boolean = false //相机参数是否锁住
    @Volatile
    private var isFontBackSwitch: Boolean = false   //前后摄像头切换
    @Volatile
    private var isRecording: Boolean = false        //是否正在录制视频
    @Volatile
    internal var isLoadIfrSucc = false
    @Volatile
    private var isVisPreviewFrameSucc: Boolean = false         //vis预览成功的标志，同jni获取视频流帧判断vis是否正确打开
    @Volatile
    private var visData: ByteArray? = null
    private var isNeedWarn: Boolean = false         //是否进行温度告警

    private var isCameraFound: Boolean = false         //相机是否启动的标志
    private var isBodyFound: Boolean = false        //Body是否启动的标志
    @Volatile
    internal var recordingTimes: Long = 0L         //记录录像时间

    private var isLowAlbum: Boolean = false      //低报警标志
    private var isHighAlbum: Boolean = true      //高报警标志

    internal var mFrameIndex: Int = 0                //抽帧编号

    @Volatile
    private var isPalettePopShow: Boolean = false             //调色板标志

    private var rDialog: DialogAbandonChange? = null

    private var albumWidth: Int = 0

    /**
     * Drag directions use codes 17 to 25 and no two share a value, so each code maps to exactly
     * one direction.
     */
    private val TOP = 21
    private val LEFT = 22
    private val BOTTOM = 23
    private val RIGHT = 24

    private val LEFT_TOP: Int = 17
    private val RIGHT_TOP: Int = 18
    private val LEFT_BOTTOM: Int = 19
    private val RIGHT_BOTTOM: Int = 20

    private val CENTER = 25

    private var count = 0
    private var currentTime01: Long = 0
    private var currentTime02: Long = 0


    @Volatile
    private var isTakeIfrSucc: Boolean = true
    @Volatile
    private var isTakeVisSucc: Boolean = true


    private val ifrWidth: Int = 90
    private val ifrHeigh: Int = 120


    private var mBrightnessProgress = 50

    private var mContrastProgress = 50

    @Volatile
    private var isHigAlarmOpen: Boolean = false             //高警报
    @Volatile
    private var isLowAlarmOpen: Boolean = false             //低警报
    @Volatile
    private var isHighLowAlarmOpen: Boolean = false             //高低警报

    @Volatile
    private var isFirstLoadColorTape = false

    internal val SHOWTEXT = 3

    private var minY16T: Short = 0

    private var maxY16T: Short = 0

    @Volatile
    private var isIfrPipShowMode = true

    private var minTemp: Float = 0f

    private var maxTemp: Float = 0f

    /**
     * Roughly one third.
     */
    private var widthRate = 0.33333333f

    private var mLastScreenTotation = false      //判断屏幕方向是否发生了变化（横屏和竖屏）

    private var isScreenTotation = false      //判断屏幕方向是否发生了变化（横屏和竖屏）

    private var mAnalyserList: MutableList<AlalyzeTemperature> = arrayListOf()


    /**
     * Calibration range from -20 to 120, a span of 140 degrees.
     */
    private var calRangeMinTemp = -20.0f        //设置温度传感器范围，-20~120
   private var calRangeMaxTemp = 120.0f        //设置温度传感器范围为

    private var offset: Int = 0

    private var mTimingShutterTask: TimingShutterTask? = null  //倒计时任务
    /**
     * 1000 * 1 gives 1000, one second if read as milliseconds.
     */
    private var mTimingShutterTime: Long = 1000 * 1             //倒计时时间

    private var countDownTimer: CountDownTimer? = null


    private lateinit var mMediaActionSound: MediaActionSound //模拟快门音

    private var mHighLowCursorMarkShow: HighLowCursorMarkShow? = null   //高、低温提示部分，动态显示进入区域相应的提示

    private var adjustPrecentPopup: AdjustPrecentPopup? = null        //图像对应比例ANY PRECENT选择

    private var isRegistration: Boolean? = false

    private var isCanVideoFragmentShowing: Boolean = true        //VideoFragment是否可见


    private val START_CHECK = 2

    private val MODE_MIX = 1
    private val MODE_ONLY_VIS = 2
    private val MODE_IR_OUT_VIS_IN = 3
    private val MODE_VIS_OUT_IR_IN = 4

    /**
     * Unlike the other modes this one is a var with value 0, and mCurrentMode starts from it.
     */
    private var MODE_ONLY_IR = 0    //单红外模式

    private var mCurrentMode = MODE_ONLY_IR

    private var isOpenMore = false

    /**
     * Five rows of four floats each, all starting at 0.
     */
    private val fpaintArray = Array(5) { FloatArray(4) }

    private var soundPlayId: Int? = 0
    private var mSoundPool: SoundPool? = null

    private var isFirst = false


    private var mManagerAnalyser: ManagerAnalyser? = null
    private var analysersInterfaceList: ArrayList<AnalysersInterface>? = null

    private var dataJson: JSONObject? = null

    private var mRecordCountTimerTask: RecordCountTimerTask? = null

    private var mRecordCountTimer: Timer? = null

    private var videoBitmap: Bitmap? = null

    private var isAddIsotherm: Boolean = false

    private var mZoomInWidth: Int = 0
    private var mZoomInHeight: Int = 0

    private var mZoomOutWidth: Int = 0
    private var mZoomOutHeight: Int = 0

    private var w: Int = 0
    private var h: Int = 0

    private var dragDirection: Int = 0

    private lateinit var mAnalyserInfoListAdapter: AnalyserInfoListAdapter

    private var mTimer: Timer? = null

    private var preCheckAlarmTime: Long = 0L

    private lateinit var mFlashAnimation: GuideAlphaAnimation

    private var ischangeLunguage: Boolean = false

    private var lastUpdateTime: Long = 0
    private val UPTATE_INTERVAL_TIME = 200
    internal var tMax: Float = 1.0F
    protected var lastX: Int = 0
    protected var lastY: Int = 0

    private var sensorMag: SensorManager? = null
    private var gravitySensor: Sensor? = null

    /**
     * Accelerometer listener that turns the dominant gravity axis into one of four orientation
     * codes and plays the rotation animation only when the code changes.
     */
    private val sensorLis = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Throws if the fragment is no longer attached, so the listener must be unregistered
            // before detach.
            val manager = activity!!
            // This overload has no default and throws SettingNotFoundException when the setting is
            // absent; the value is passed on so the animation can respect auto-rotate.
            val isOpen = Settings.System.getInt(manager.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            val sensor = event.sensor
            when (sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    val currentTime = System.currentTimeMillis()
                    // Throttles handling to at most one reading per 200 ms, about five per second;
                    // readings in between are dropped.
                    if ((currentTime - lastUpdateTime) >= UPTATE_INTERVAL_TIME) { //传感器监听间隔时间
                        lastUpdateTime = currentTime

                        val valueX = event.values[0]
                        val valueY = event.values[1]
                        val valueZ = event.values[2]

                        val absValueX = abs(valueX)
                        val absValueY = abs(valueY)
                        val absValueZ = abs(valueZ)
                        // An axis counts only if it is strictly larger than both others; on a tie
                        // no branch runs and the previous orientation is kept.
                        if (absValueX > absValueY && absValueX > absValueZ) {
                            //屏幕左右方向
                            if (valueX > tMax) {//左向右的竖屏
                                orientation = 1
                                // preOrientation starts at 0, so the first portrait-upright
                                // reading at code 0 triggers no animation.
                                if(preOrientation != 1&&orientation == 1){
                                    startRotationAnimation(isOpen)
                                    preOrientation = 1
                                }
                            } else if (valueX < -tMax) {//右向左的横屏
                                orientation = 2
                                if(preOrientation != 2&&orientation == 2){
                                    startRotationAnimation(isOpen)
                                    preOrientation = 2
                                }
                            }
                        } else if (absValueY > absValueX && absValueY > absValueZ) {
                            //屏幕上下方向
                            if (valueY > tMax) {//横屏
                                orientation = 0
                                if(preOrientation != 0&&orientation == 0){
                                    startRotationAnimation(isOpen)
                                    preOrientation = 0
                                }
                            } else if (valueY < -tMax) {//反向竖屏
                                orientation = 3
                                if(preOrientation != 3&&orientation == 3){
                                    startRotationAnimation(isOpen)
                                    preOrientation = 3
                                }
                            }
                        } else if (absValueZ > absValueX && absValueZ > absValueY) {
                            //屏幕正面正面
                            if (valueZ > 0) {//屏幕正面朝上

                            } else if (valueZ == 0.0f) {

                            } else {//屏幕正面朝下

                            }
                        }
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }


    private var orientation: Int = 0
    private var preOrientation: Int = 0

    private var mPortrait: String? = null                 //品牌型号信息

    private var mResetDialog: ResetDialog? = null       //恢复出厂设置弹框

    private var LoginToken: String? = null
    private var mUserName: String? = null

    private var isWarnChecking: Boolean = false

    private var mAlarmTimer: Timer? = null
    private var mAlarmTimerTask: AlarmTempTimerTask? = null

    private var wheelSelectWarnTemp: WheelView? = null

    private var tempUnitIndex: Int = 0

    private var oriLeft: Int = 0            //拖动图像View在其父布局中的左上右下
    private var oriTop: Int = 0
    private var oriRight: Int = 0
    private var oriBottom: Int = 0

    /**
     * Listed from highest to lowest in steps of 0.1, 13 values in all.
     */
    private var warnItems: List<Float> = listOf(38.5F, 38.4F, 38.3F, 38.2F, 38.1F, 38.0F, 37.9F, 37.8F, 37.7F, 37.6F, 37.5F, 37.4F, 37.3F)
    private var warnItemsCach: Float = 37.3F
    /**
     * Index 12 is the last entry, 37.3, so the index and warnItemsCach start out pointing at the
     * same value.
     */
    private var warnItemsCachIndex: Int = warnItems.size - 1
    private var mSettingMenuPagerAdapter: ViewPagerAdapter? = null
    private var isVisOpen: Boolean = false
    private var headerLayout: View? = null
    private var viewSettingMenuFirst: View? = null
    private var viewSettingMenuSecond: View? = null
    private var tvWatermark: ImageView? = null
    private var tvWarning: ImageView? = null
    private var tvLanguage: ImageView? = null
    private var tvMetering: ImageView? = null
    private var tvAbout: ImageView? = null
    private var tvRestoreFactory: ImageView? = null
    private var tvLink: ImageView? = null

    private var jsonObject: JSONObject? = null

    private var outSurfaceLayoutParams: FrameLayout.LayoutParams? = null



    private var inSurfaceLayoutParams: FrameLayout.LayoutParams? = null

    private var isIfrSurfaceViewLoadSucc: Boolean = false

    private fun setMode(type: Int) {
        mPhotoVideoType = type
    }
}
