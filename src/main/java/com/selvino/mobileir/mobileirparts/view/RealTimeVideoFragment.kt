/*
 * Runs a live thermal preview screen. A presenter pushes frames, temperature readings, detection
 * boxes and connection states through the RealTimeVideoContract view methods, and this fragment
 * draws them. User actions such as capture, recording, palette, dimming, camera switching and
 * settings toggles go back to the presenter or into AppSettingsManager and MainApp. Many flags tie
 * the flow together: isUsbConnecteds, isLoadIfrSucc, isRecording, isLock and isWarnChecking decide
 * which controls work and which overlays show. Lifecycle order matters. onCreate sizes the
 * surfaces and gets the sensor, onViewCreated inflates the settings pages and wires listeners,
 * onResume binds the video server and restores saved settings, and onPause unbinds and stops alarm
 * checks. The recording and timing-shutter timer tasks only message mHandler, while the alarm task
 * calls checkIsAlarm on its own timer thread.
 */
package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaActionSound
import android.media.SoundPool
import android.media.ThumbnailUtils
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.selvino.mobileir.mobileirparts.FusionTakePhotoActivity
import com.selvino.mobileir.mobileirparts.Constants
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.AlalyzeTemperature
import com.selvino.mobileir.mobileirparts.analyser.activity.AnalyzeActivity
import com.selvino.mobileir.mobileirparts.analyser.adapter.AnalyserInfoListAdapter
import com.selvino.mobileir.mobileirparts.analyser.adapter.ViewPagerAdapter
import com.selvino.mobileir.mobileirparts.animation.GuideAlphaAnimation
import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.home.view.AnalyserIfrCameraShow
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.setting.SettingAboutActivity
import com.selvino.mobileir.mobileirparts.setting.SettingLanguageActivity
import com.selvino.mobileir.mobileirparts.setting.dialog.ResetDialog
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils
import com.selvino.mobileir.mobileirparts.utils.ConvertUnitUtils
import com.selvino.mobileir.mobileirparts.utils.DataUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.view.popup.AdjustPrecentPopup
import com.selvino.mobileir.mobileirparts.view.switchcolorview.MainRightLayout
import com.selvino.mobileir.mobileirparts.view.widget.IrSurfaceView
import com.selvino.mobileir.mobileirparts.view.widget.TargetView
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.enumeration.AnalyserType
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.valvatec.modules.coloredtape.view.ColoredTapeView
import kotlinx.android.synthetic.main.fragment_real_time_video.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlin.jvm.JvmField
import kotlin.math.abs

/**
 * 实时预览
 * Fragment that shows a live thermal and visible camera view.
 */
class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    /**
     * The message code RecordCountTimerTask sends to mHandler once a second while a recording
     * runs; what the handler does with it lives in RealTimeRefreshHandler.
     */
    internal val REAL_TIME_REFRESH_VIDEO = 1
    private val TAG = "RealTimeFragment"


    /**
     * Built with a reference to this fragment. Timer tasks and presenter callbacks post runnables
     * or send messages here instead of changing views from their own threads.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: RealTimeRefreshHandler = RealTimeRefreshHandler(this)


    /**
     * Set from outside before the fragment resumes. onResume, onPause and every button handler
     * call it, so reading it unset throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: RealTimeVideoContract.Presenter


    companion object {
        @JvmField
        val TYPE_PHOTO = 1                              //视频分析中适用

        @JvmField
        val TYPE_VIDEO = 2                              //视频分析中适用

        /**
         * Lives in the companion object, so it is shared by every instance in the process;
         * onResume copies it back through setMode.
         */
        var mPhotoVideoType = TYPE_PHOTO
        fun newInstance(): RealTimeVideoFragment {
            return RealTimeVideoFragment()
        }
    }

    /**
     * 实时图形刷新
     */
    private inner class RecordCountTimerTask : TimerTask() {
        /**
         * Runs on the Timer thread started by the record button, first after 10 ms and then every
         * 1000 ms, and only sends REAL_TIME_REFRESH_VIDEO.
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
         * Runs every 200 ms on mAlarmTimer's thread. isWarnChecking is set by dismissHandling in
         * measure mode and cleared by stopCheck, so a tick that fires after stopCheck does
         * nothing.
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
        /**
         * Sends what = 0 to mHandler. initSurfaceView schedules it every mTimingShutterTime ms,
         * but only when the display-frame-time setting is on.
         */
        override fun run() {
            mHandler.sendEmptyMessage(0)
        }
    }


    /**
     * Compared with isUsbConnecteds in dismissHandling, so the thirty-second tip shows once per
     * change in connection state. usbIaAttch resets both to false, so the next reconnect shows the
     * tip again.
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
    /**
     * Becomes true in dismissHandling once the infrared stream shows, and false in showHandling
     * and usbIaAttch. The capture and record buttons, drawIr and the first colour-tape range all
     * wait on it.
     */
    @Volatile
    internal var isLoadIfrSucc = false
    /**
     * Set by onPreviewFrame, and cleared by changeVideoMode and the front/back switch. getIrMode
     * reports the mix mode only while it is true, so fusion waits for a fresh visible frame after
     * the camera changes.
     */
    @Volatile
    private var isVisPreviewFrameSucc: Boolean = false         //vis预览成功的标志，同jni获取视频流帧判断vis是否正确打开
    /**
     * The last preview buffer from the visible camera. getVisFrameData returns it to the
     * presenter, and it stays null until the first frame arrives.
     */
    @Volatile
    private var visData: ByteArray? = null
    /**
     * Set by showDetect and read by checkIsAlarm. It is true only for a reading within 28 to 40
     * degrees that also reaches the chosen threshold.
     */
    private var isNeedWarn: Boolean = false         //是否进行温度告警

    /**
     * Updated from the detection boxes in drawCameraRect and drawBodyRect, copied into MainApp,
     * and passed to doDraw in full-size drawing. onResume resets both to false.
     */
    private var isCameraFound: Boolean = false         //相机是否启动的标志
    private var isBodyFound: Boolean = false        //Body是否启动的标志
    /**
     * Reset to zero when recording starts or stops here.
     */
    @Volatile
    internal var recordingTimes: Long = 0L         //记录录像时间

    /**
     * Together with isHighAlbum, this picks takePictureMode for the shutter and the marks
     * setMarkInfo shows. The defaults (high on, low off) give mode 1.
     */
    private var isLowAlbum: Boolean = false      //低报警标志
    private var isHighAlbum: Boolean = true      //高报警标志

    /**
     * Counts drawn frames, but only while the display-frame-time setting is on.
     */
    internal var mFrameIndex: Int = 0                //抽帧编号

    @Volatile
    internal var isPalettePopShow: Boolean = false             //调色板标志

    private var rDialog: DialogAbandonChange? = null

    /**
     * The thumbnail edge for the album button. The first onResume layout pass computes it as 75 %
     * of the measured width, so a 80 px button gives 60.
     */
    private var albumWidth: Int = 0

    /**
     * Codes returned by getDirection. delDrag moves the view only for CENTER; edges and corners
     * are ignored.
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

    /**
     * Counts empty target callbacks since the last non-empty one, so showHoldDistance runs on
     * every 20th empty callback.
     */
    private var count = 0
    private var currentTime01: Long = 0
    private var currentTime02: Long = 0


    /**
     * Each flag blocks a new capture of its kind while one is in progress. The capture paths clear
     * it, and the presenter sets it back through takeIfrSucc or takeVisSucc.
     */
    @Volatile
    private var isTakeIfrSucc: Boolean = true
    @Volatile
    private var isTakeVisSucc: Boolean = true


    /**
     * The infrared frame size of 90 by 120. Scaled by 3, it gives the 270 by 360 analyser
     * container in changeIrViewSize, and drawBodyRect and drawCameraRect divide by 90 to map box
     * coordinates onto the screen width.
     */
    private val ifrWidth: Int = 90
    private val ifrHeigh: Int = 120


    /**
     * Slider percentages from 0 to 100. getBrightnessValue turns brightness into 0 to 255 (50
     * gives 127), and getContrastValue turns contrast into 0 to 400 (50 gives 200).
     */
    private var mBrightnessProgress = 50

    private var mContrastProgress = 50

    /**
     * Read from settings in changeIrViewSize each time the view is resized.
     */
    @Volatile
    private var isHigAlarmOpen: Boolean = false             //高警报
    @Volatile
    private var isLowAlarmOpen: Boolean = false             //低警报
    @Volatile
    private var isHighLowAlarmOpen: Boolean = false             //高低警报

    /**
     * Once true, every updateTemp frame sets the colour tape range, unless it is locked, without
     * waiting on isLoadIfrSucc.
     */
    @Volatile
    private var isFirstLoadColorTape = false

    internal val SHOWTEXT = 3

    private var minY16T: Short = 0

    private var maxY16T: Short = 0

    /**
     * Picks the drawIr branch. True scales each frame to screen width by 4/3 and draws the
     * detection boxes; false scales by widthRate and draws no boxes.
     */
    @Volatile
    private var isIfrPipShowMode = true

    private var minTemp: Float = 0f

    private var maxTemp: Float = 0f

    private var widthRate = 0.33333333f

    /**
     * The isScreenTotation value from the previous startRotationAnimation call. The palette popup
     * is reopened only when the flip state actually changed.
     */
    private var mLastScreenTotation = false      //判断屏幕方向是否发生了变化（横屏和竖屏）

    /**
     * True after orientation 3 flips the whole drawer layout by 180 degrees, and false again after
     * orientation 0. startRotationAnimation uses it to pick icon angles, and it is mirrored into
     * MainApp.
     */
    private var isScreenTotation = false      //判断屏幕方向是否发生了变化（横屏和竖屏）

    /**
     * The list behind mAnalyserInfoListAdapter. updateAnalyserTemperature clears and refills it,
     * then posts notifyDataSetChanged.
     */
    private var mAnalyserList: MutableList<AlalyzeTemperature> = arrayListOf()


    /**
     * The colour tape limits in Celsius. setTemperatureUnit resets them to -20 and 120 before
     * converting to the chosen unit, so repeated calls never convert twice.
     */
    private var calRangeMinTemp = -20.0f        //设置温度传感器范围，-20~120
   private var calRangeMaxTemp = 120.0f        //设置温度传感器范围为

    /**
     * Extra room that center lets a dragged view go past the preview bounds; 0 keeps it fully
     * inside.
     */
    private var offset: Int = 0

    private var mTimingShutterTask: TimingShutterTask? = null  //倒计时任务
    /**
     * 1000 ms is both the first delay and the repeat period of mTimingShutterTask.
     */
    private var mTimingShutterTime: Long = 1000 * 1             //倒计时时间

    /**
     * Hides the thirty-second tip. onDestroyView cancels it so its finish callback no longer runs
     * on a dead view.
     */
    private var countDownTimer: CountDownTimer? = null


    /**
     * Created and loaded in onViewCreated and released in onDestroyView. It plays the shutter
     * click only when the ringer mode is normal.
     */
    private lateinit var mMediaActionSound: MediaActionSound //模拟快门音

    /**
     * Created lazily by createHighLowCursorMark while measure mode is off, and removed and nulled
     * when it is on.
     */
    private var mHighLowCursorMarkShow: HighLowCursorMarkShow? = null   //高、低温提示部分，动态显示进入区域相应的提示

    /**
     * Rebuilt in every onResume and nulled in onPause. Several click handlers use it with !!, so
     * they rely on the fragment having resumed.
     */
    private var adjustPrecentPopup: AdjustPrecentPopup? = null        //图像对应比例ANY PRECENT选择

    private var isRegistration: Boolean? = null

    /**
     * True after this screen opens FusionTakePhotoActivity. onPause then leaves
     * MainApp.videoFragmentShowing set; the album, about and language screens set it back to
     * false.
     */
    private var isCanVideoFragmentShowing: Boolean = false // 标志已跳转拍照页面


    private val START_CHECK = 2

    /**
     * Mode codes. The camera mode tab passes its index straight in, so tab order must match: 0
     * only IR, 1 mix, 2 only visible, 3 IR outside with visible inside, 4 the reverse.
     */
    private val MODE_MIX = 1
    private val MODE_ONLY_VIS = 2
    private val MODE_IR_OUT_VIS_IN = 3
    private val MODE_VIS_OUT_IR_IN = 4

    private var MODE_ONLY_IR = 0    //单红外模式

    private var mCurrentMode = MODE_ONLY_IR

    /**
     * Only while true does the back key close viewpager_layout and get consumed.
     */
    private var isOpenMore = false

    /**
     * Five boxes of four screen coordinates each, filled by drawBodyRect or drawCameraRect and
     * passed to doDraw with every full-size frame.
     */
    private val fpaintArray = Array(5) { FloatArray(4) }

    /**
     * The stream id of the last alarm sound, stopped before the next plays so alarms don't
     * overlap; 0 means nothing has played.
     */
    private var soundPlayId: Int? = 0
    private var mSoundPool: SoundPool? = null

    /**
     * Makes the analyser initialisation in changeIrViewSize run only on the first call.
     */
    private var isFirst = false


    //获取温度回调
    private lateinit var mManagerAnalyser: ManagerAnalyser
    private lateinit var analysersInterfaceList: ArrayList<AnalysersInterface>

    private var dataJson: JSONObject? = null

    private var mRecordCountTimerTask: RecordCountTimerTask? = null

    /**
     * Non-null exactly while a recording is active. The stop paths in the record button and
     * usbIaAttch dereference it with !!.
     */
    private var mRecordCountTimer: Timer? = null

    private var videoBitmap: Bitmap? = null

    /**
     * While true, the manual dimming button cannot lock the colour tape.
     */
    private var isAddIsotherm: Boolean = false

    /**
     * Out size is the screen width with a 3:4 height, so 1080 px gives 1080 by 1440. In size is 1
     * by 1 px at bottom-left, which shrinks the visible surface to a dot when it should not show.
     */
    private var mZoomInWidth: Int = 0
    private var mZoomInHeight: Int = 0

    private var mZoomOutWidth: Int = 0
    private var mZoomOutHeight: Int = 0

    private var w: Int = 0
    private var h: Int = 0

    /**
     * delDrag moves the view only when this equals CENTER.
     */
    private var dragDirection: Int = 0

    private lateinit var mAnalyserInfoListAdapter: AnalyserInfoListAdapter

    private var mTimer: Timer? = null

    /**
     * With the alarm task firing every 200 ms, this 2000 ms gap allows at most one alarm per ten
     * ticks.
     */
    private var preCheckAlarmTime: Long = 0L

    private lateinit var mFlashAnimation: GuideAlphaAnimation

    /**
     * Set before a language-change recreate, so onDestroy skips sending the status 0 command to
     * PraseVideoServer.
     */
    private var ischangeLunguage: Boolean = false

    private var lastUpdateTime: Long = 0
    /**
     * Minimum milliseconds between two accelerometer readings that are evaluated.
     */
    private val UPTATE_INTERVAL_TIME = 200
    /**
     * An axis must read more than this, in m/s², before a tilt counts as an orientation.
     */
    internal var tMax: Float = 1.0F
    protected var lastX: Int = 0
    protected var lastY: Int = 0

    private var sensorMag: SensorManager? = null
    private var gravitySensor: Sensor? = null

    /**
     * Turns accelerometer readings into orientation codes 0 to 3. The strongest of X, Y and Z
     * decides: X above tMax gives 1, below -tMax gives 2; Y above gives 0, below gives 3; a
     * dominant Z changes nothing. For values (9.5, 0.4, 1.2), X wins and exceeds 1.0, so
     * orientation becomes 1. The animation runs before preOrientation is updated, because
     * startRotationAnimation picks its starting angle from the old value.
     */
    private val sensorLis = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val manager = activity!!
            val isOpen = Settings.System.getInt(manager.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
            val sensor = event.sensor
            when (sensor.type) {
                Sensor.TYPE_ACCELEROMETER -> {
                    val currentTime = System.currentTimeMillis()
                    // Readings closer than 200 ms to the last evaluated one are dropped, which
                    // keeps the rotation animations from being retriggered many times a second.
                    if ((currentTime - lastUpdateTime) >= UPTATE_INTERVAL_TIME) { //传感器监听间隔时间
                        lastUpdateTime = currentTime

                        val valueX = event.values[0]
                        val valueY = event.values[1]
                        val valueZ = event.values[2]

                        val absValueX = abs(valueX)
                        val absValueY = abs(valueY)
                        val absValueZ = abs(valueZ)
                        // Strict comparisons mean that when two axes tie for the largest value, no
                        // branch runs and the orientation stays unchanged.
                        if (absValueX > absValueY && absValueX > absValueZ) {
                            //屏幕左右方向
                            if (valueX > tMax) {//左向右的竖屏
                                orientation = 1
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


    /**
     * The current orientation code from the sensor listener. preOrientation holds the code the
     * controls were last rotated to, and both start at 0.
     */
    private var orientation: Int = 0
    private var preOrientation: Int = 0

    private var mPortrait: String? = null                 //品牌型号信息

    /**
     * Created in onResume and shown by the restore-factory button with the current orientation.
     */
    private var mResetDialog: ResetDialog? = null       //恢复出厂设置弹框

    private var LoginToken: String? = null
    private var mUserName: String? = null

    /**
     * Turned on by dismissHandling in measure mode and off by stopCheck; the alarm task skips its
     * check while it is false.
     */
    internal var isWarnChecking: Boolean = false

    private var mAlarmTimer: Timer? = null
    private var mAlarmTimerTask: AlarmTempTimerTask? = null

    /**
     * Found on the first settings page by initSettingMenuView. onResume and the rotation code use
     * it with !!, so onViewCreated must have run first.
     */
    private var wheelSelectWarnTemp: WheelView? = null

    /**
     * 0 is Celsius, 1 Kelvin and 2 Fahrenheit, matching the unit strings setTemperatureUnit picks.
     * Any other value leaves readings unconverted.
     */
    private var tempUnitIndex: Int = 0

    /**
     * The bounds center updates and delDrag applies through View.layout. They must hold the view's
     * current bounds before a drag starts.
     */
    private var oriLeft: Int = 0            //拖动图像View在其父布局中的左上右下
    private var oriTop: Int = 0
    private var oriRight: Int = 0
    private var oriBottom: Int = 0

    /**
     * Thirteen alarm thresholds from 38.5 down to 37.3 in steps of 0.1. The wheel index points
     * into this list, so the default index 12 is 37.3.
     */
    private var warnItems: List<Float> = listOf(38.5F, 38.4F, 38.3F, 38.2F, 38.1F, 38.0F, 37.9F, 37.8F, 37.7F, 37.6F, 37.5F, 37.4F, 37.3F)
    private var warnItemsCach: Float = 37.3F
    private var warnItemsCachIndex: Int = warnItems.size - 1
    private var mSettingMenuPagerAdapter: ViewPagerAdapter? = null
    /**
     * changeVideoMode sets this true on every call. Visible captures go ahead only while it is
     * true.
     */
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

    /**
     * Built in initSurfaceView. changeVideoMode assigns one or the other to visSurfaceView to show
     * it full size or shrink it to a dot.
     */
    private var outSurfaceLayoutParams: FrameLayout.LayoutParams? = null


    private var inSurfaceLayoutParams: FrameLayout.LayoutParams? = null

    /**
     * Set when the infrared surface reports it was created.
     */
    private var isIfrSurfaceViewLoadSucc: Boolean = false

    private fun setMode(type: Int) {
        mPhotoVideoType = type
    }

    /**
     * The presenter uses this to see whether the fragment is still attached before calling back.
     */
    override fun isActive(): Boolean = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "fragment onCreate()")
        // initSurfaceView reads screen size and settings through activity!!, so this needs an
        // attached fragment. The EventBus registration here is matched by unregister in onDestroy.
        initSurfaceView()
        EventBus.getDefault().register(this)
        initGravitySensor()
    }

    /**
     * 初始化重力传感器
     */
    private fun initGravitySensor() {
        // getDefaultSensor returns null on a device without an accelerometer; onResume then
        // registers the listener with that value.
        sensorMag = activity!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        gravitySensor = sensorMag!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }


    /**
     * 旋转动画
     */

    private fun startRotationAnimation(screenChange: Int) {
        // Rotates every overlay control from its current angle to one matching the new
        // orientation, choosing the start angle from preOrientation so each turn is a quarter
        // turn. For example, going from 0 to 1 turns icons from 0 to 90 degrees, while going from
        // 0 to 2 turns them from 360 to 270. Orientation 3 sets the flip flag and turns
        // drawer_layout to 180 degrees at once; orientation 0 turns it back. After that it syncs
        // MainApp, the palette popup, the wheel, the watermark and the centre temperature box.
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
                // While flipped, drawer_layout is already upside down, so the icons use angles 180
                // degrees apart from the unflipped case.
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
                isScreenTotation = true
                if (preOrientation == 1) {
                    controlViewRotate(500, 270f, 360f)
                } else if (preOrientation == 2) {
                    controlViewRotate(500, 90f, 0f)
                }
                // Duration 0 makes the whole-layout flip instant; only the icons animate over 500
                // ms.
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
        MainApp.isScreenTotation = isScreenTotation
        // The palette popup is dismissed and reopened only when the flip state changed while it
        // was showing, so it is laid out again for the new direction.
        if (isPalettePopShow && mLastScreenTotation != isScreenTotation) {
            presenter.dismissPalettePop()
            presenter.paletteAction()
        }
        mLastScreenTotation = isScreenTotation
        wheelSelectWarnTemp!!.setOrientation(orientation)
        if (AppSettingsManager.getWatermarkSwitch(activity!!)) {
            logo_imageview.showImgByOrientation(orientation, isScreenTotation)
        }
        // The centre temperature box turns only in spot mode with a device attached and the
        // loading layout gone; in measure mode the box is hidden anyway.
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

    private fun controlViewRotate(time: Long, fromAngle: Float, toAngle: Float) {
        // Gives every control the same animation. The settings-page icons are dereferenced with
        // !!, so sensor events must not arrive before onViewCreated; the sensor is registered in
        // onResume, which satisfies that.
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

    private fun checkIsAlarm() {
        // Runs on the alarm timer thread. While the loading layout is visible there is no live
        // stream, so checking stops entirely and dismissHandling has to start it again.
        if (load_layout != null) {
            if (load_layout.visibility == View.VISIBLE) {
                stopCheck()
                return
            }
        }
        if (activity != null) {
            val measureModeSwitch = AppSettingsManager.getMeasureModeSwitch(activity!!)
            // An alarm needs measure mode and a reading at or above the threshold, and at most one
            // fires every 2000 ms. Each alarm takes a photo, plays the alarm sound once and
            // vibrates for 1000 ms.
            if (measureModeSwitch && isNeedWarn) {
                var currentTimeMillis = System.currentTimeMillis()
                if (currentTimeMillis - preCheckAlarmTime < 2000) {
                    return
                }
                preCheckAlarmTime = currentTimeMillis
                takePhotoForAlarm()
                // The pool is created once and reused. API 21 and up use the builder with
                // music-stream attributes; older versions use the legacy constructor. Both allow
                // one stream.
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
                if (soundPlayId != null && soundPlayId!! != 0) {
                    mSoundPool?.stop(soundPlayId!!)
                }

                // The sound is loaded again on every alarm, and play waits for the load-complete
                // callback. Status 0 means the load succeeded; the play call uses full volume, no
                // loop and normal rate.
                val voiceId = mSoundPool?.load(MainApp.context,
                    R.raw.alarm_temp, 1)

                mSoundPool?.setOnLoadCompleteListener { soundPool, sampleId, status ->
                    if (status == 0 && voiceId != null) {
                        //第五个参数为循环次数，0为不循环，-1为循环
                        soundPlayId = mSoundPool?.play(voiceId!!, 1f, 1f, 0, 0, 1f)

                    }
                }
                val vibrator = activity!!
                    .getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vibrator.vibrate(1000)
            }
        }
    }
    fun takePhotoForAlarm() {
        // Uses the same capture path as the shutter button, with takePictureMode 1 (high
        // temperature only), and shows the flash animation. A visible photo is added only when the
        // visible camera is open, no visible capture is pending and the link setting is on.
        presenter.takeIfrPic(guide_activity_moved_linear_layout,
            analyser_ifr_camera_show, high_low_cursor_mark_show,
            1, human_rect, rl_center_temp, logo_imageview)
        mFlashAnimation.startDisplayAndDismissAnimation()
        val visLinkSwitch = AppSettingsManager.getVisLinkSwitch(activity!!)
        if (isVisOpen && isTakeVisSucc && visLinkSwitch == true) {
            isTakeVisSucc = false
            visSurfaceView.takePicture()
        }
    }

    fun startCheck(){
        // Does nothing when a timer already exists, so repeated dismissHandling calls never start
        // a second alarm loop. The first check runs after 100 ms and then every 200 ms.
        if (mAlarmTimer == null && mAlarmTimerTask == null){
            mAlarmTimer = Timer()
            mAlarmTimerTask = AlarmTempTimerTask()
            mAlarmTimer!!.schedule(mAlarmTimerTask!!,100,200)
        }
    }


    fun stopCheck(){
        // The flags are cleared before cancelling, so a task already running sees isWarnChecking
        // false. Both references are nulled because a cancelled java.util.Timer cannot be reused,
        // and startCheck only creates a new one when both are null.
        isWarnChecking = false
        isNeedWarn = false
        if (mAlarmTimer != null){
            mAlarmTimer!!.cancel()
            mAlarmTimer = null
        }
        if (mAlarmTimerTask != null){
            mAlarmTimerTask!!.cancel()
            mAlarmTimerTask = null
        }
    }

    fun initSurfaceView() {
        //获取屏幕的识别距离 宽和高
        mZoomOutWidth = ScreenUtils.getScreenWidth(activity!!)
        mZoomOutHeight = (mZoomOutWidth * 4 / 3.0f).toInt()

        mZoomInWidth = 1
        mZoomInHeight = 1
        outSurfaceLayoutParams = FrameLayout.LayoutParams(mZoomOutWidth, mZoomOutHeight, Gravity.CENTER)
        inSurfaceLayoutParams = FrameLayout.LayoutParams(mZoomInWidth, mZoomInHeight, Gravity.BOTTOM or Gravity.LEFT)

        // The timing-shutter timer starts only when the display-frame-time setting is on.
        // onDestroy cancels it.
        if (AppSettingsManager.getDisplayFrameTimeSwitch(activity!!)) {
            mTimer = Timer()
            mTimingShutterTask = TimingShutterTask()
            mTimer!!.schedule(mTimingShutterTask, mTimingShutterTime, mTimingShutterTime)
        }

        //判断是否需要切换镜头
        isFontBackSwitch = AppSettingsManager.getFontBackSwitch((activity!!))


    }

    /**
     * 隐藏状态栏
     */
    private fun hideStatusBar() {
        // Hides status and navigation bars. Below API 30 it also sets the window fullscreen flags;
        // from API 30 on, the decor flags are replaced with a sticky immersive set instead.
        val decorView = activity!!.window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        decorView.systemUiVisibility = uiOptions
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
        // Keeps the status bar visible with dark icons while content is still laid out behind it.
        // onResume uses this on notched screens.
        val decorView = activity!!.window.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
    }

    override fun onResume() {
        // The accelerometer listener runs only between onResume and onPause, so the controls stop
        // rotating while the screen is hidden.
        sensorMag!!.registerListener(sensorLis, gravitySensor, SensorManager.SENSOR_DELAY_UI)

        if (DataUtils.getFirstGuideFile(activity) == null) {
            guide_album.setImageResource(R.mipmap.icon_album)
        }
        Log.d(TAG, "fragment onResume()")
        // API 12 to 18 only hides the status bar. API 19 and up hides both bars, unless the screen
        // has a notch; then the status bar stays and the background turns light gray.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            var v = activity!!.window.decorView
            v.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else if (Build.VERSION.SDK_INT >= 19 && !judgeNotchUtils.hasNotchScreen(activity)) {
            //for new api versions.
            hideStatusBar()
        } else {
            showStatusBar()
            activity!!.window.decorView.setBackgroundResource(R.color.light_gray)
        }
        // The video server is bound on every resume and unbound in onPause. The found flags reset
        // because the detection boxes from before the pause no longer apply.
        presenter.bindDealVideoServer()
        isCameraFound = false
        isBodyFound = false
        MainApp.setisCameraFounds(isCameraFound)
        MainApp.setisBodyFounds(isBodyFound)
        MainApp.setisCenterTempShow(false)

        //进入判断真伪机情况
        if (MainApp.senceType == 1||MainApp.senceType == 2) {
            cameraWW.visibility = View.VISIBLE
            searchIN.visibility = View.GONE
            presenter.canclePalettePop()

            if (MainApp.senceType == 1){
                searchOUT01.visibility = View.VISIBLE
                searchOUT02.visibility = View.GONE

            } else {
                searchOUT02.visibility = View.VISIBLE
                searchOUT01.visibility = View.GONE

            }

        } else {
            cameraWW.visibility = View.GONE
            searchIN.visibility = View.GONE
            searchOUT01.visibility = View.GONE
            searchOUT02.visibility = View.GONE

        }
        setMode(mPhotoVideoType)
        closePip()
        // Posted so the button exists in the laid-out tree before it is measured. Paths ending in
        // jpg load as a picture; any other non-empty path is treated as a video.
        guide_album.post {
            if (albumWidth == 0) {
                guide_album.measure(0, 0)
                albumWidth = (guide_album.getMeasuredWidth() * 7.5 / 10).toInt()

            }
            val filePath = DataUtils.getDataBaseLastFilePath(activity!!)
            if (StringUtils.isNotEmpty(filePath)) {
                if (filePath.endsWith("jpg")) {
                    showLastPic(filePath)
                    Log.d(TAG, "showLastPic :" + filePath)
                } else {
                    showLastVideo(filePath)
                    Log.d(TAG, "showLastVideo :" + filePath)
                }
            }
        }
        setTemperatureUnit()


        // Restores the saved percentages and rebuilds the popup. Each slider change is saved and
        // sent to the presenter as a mapped value; contrast at exactly 100 also asks the presenter
        // for one frame and sets MainApp's save flag.
        mBrightnessProgress = AppSettingsManager.getBrightnessPrecent(activity!!)
        mContrastProgress = AppSettingsManager.getContrastPrecent(activity!!)
        adjustPrecentPopup = AdjustPrecentPopup(activity!!, mBrightnessProgress, mContrastProgress)
        adjustPrecentPopup?.let {
            it.setSeekBarChangeListener(object : AdjustPrecentPopup.SeekBarChangeListener {
                override fun onBrightnessProgressChanged(seekBar: SeekBar?, progress: Int) {
                    mBrightnessProgress = progress
                    AppSettingsManager.putBrightnessPrecent(activity!!, progress)
                    presenter?.setBrightness(getBrightnessValue(progress))
                }

                override fun onContrastProgressChanged(seekBar: SeekBar?, progress: Int) {
                    if (progress == 100) {
                        presenter?.getOnceFrame()
                        MainApp.setIsSaveXData(true)
                    }
                    mContrastProgress = progress
                    AppSettingsManager.putContrastPrecent(activity!!, progress)
                    presenter?.setContrast(getContrastValue(progress))
                }

                override fun dismiss() { //Nothing
                }
            })
        }
        // The stored values are sent once here so the presenter starts with the saved brightness
        // and contrast even before the popup is touched.
        presenter?.setBrightness(getBrightnessValue(mBrightnessProgress))
        presenter?.setContrast(getContrastValue(mContrastProgress))

        presenter.initPalettePop()

        //水印初始化
        if (AppSettingsManager.getWatermarkSwitch(activity!!) && isUsbConnecteds) {
            logo_imageview.visibility = View.VISIBLE
        } else {
            logo_imageview.visibility = View.GONE
        }

        //温度警告值

        warnItemsCach = AppSettingsManager.userSp.getFloatValue(activity!!, "AlarmTemp", 37.3f)
        // The threshold and its wheel index are stored separately under the AlarmTemp and
        // AlarmTempIndex keys. TargetView.warnTmep is static, so every TargetView sees the new
        // value.
        warnItemsCachIndex = AppSettingsManager.userSp.getIntValue(activity!!, "AlarmTempIndex", warnItems.size - 1)
        TargetView.warnTmep = warnItemsCach
        //dialog 显示位置
        val rInt = ScreenUtils.getScreenHeight(activity!!) / 4
        rDialog = DialogAbandonChange(MainApp.context!!.resources.getString(R.string.pz_tip), R.layout.dialog_delete, activity, Gravity.TOP, rInt)

        // The adapter and style are applied again on every resume, and the wheel is set to the
        // saved index and current orientation.
        wheelSelectWarnTemp!!.adapter = ArrayWheelAdapter(warnItems)
        wheelSelectWarnTemp!!.setCyclic(false)
        wheelSelectWarnTemp!!.setDrawCenterBack(false)
        wheelSelectWarnTemp!!.setDividerType(WheelView.DividerType.WRAP)
        wheelSelectWarnTemp!!.currentItem = warnItemsCachIndex
        wheelSelectWarnTemp!!.setOrientation(orientation)

        //开关回复
        setMeteringIcon(AppSettingsManager.getMeasureModeSwitch(activity!!))
        setWaterIcon(AppSettingsManager.getWatermarkSwitch(activity!!))
        setVisLinkIcon(AppSettingsManager.getVisLinkSwitch(activity!!))

        //重置弹框
        mResetDialog = ResetDialog(activity)
        // Set just before super.onResume. onPause clears it unless isCanVideoFragmentShowing is
        // true.
        MainApp.videoFragmentShowing = true
        super.onResume()
    }


    /**
     * 获取状态栏的高度
     * @return top int
     */
    fun getStatusBarHeight(): Int {
        var top = 0
        // 获取status_bar_height资源的ID
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Reads the platform's status_bar_height dimension and returns 0 if that resource is not
        // found.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            top = resources.getDimensionPixelSize(resourceId)
        }
        return top
    }

    //初始化所有温度算法
    private fun initAnalyserManager() {
        Log.d(TAG, "fragment initAnalyserManager()")
        // A new manager is created for each view. threadRefresh and changeIrViewSize use the
        // lateinit fields, so this must run in onViewCreated before any presenter callback.
        mManagerAnalyser = ManagerAnalyser()
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser()
    }

    override fun onPause() {

        // Teardown mirrors onResume. The sensor stops, alarm checks stop, the top controls hide
        // and the settings menu collapses to page 0 if the stream has loaded, otherwise page 1.
        sensorMag!!.unregisterListener(sensorLis)
        //停止检测服务
        Log.d(TAG, "fragment onPause()")
        stopCheck()
        topbar.visibility = View.GONE
        camera_mode_layout.visibility = View.GONE
        fusion_setting.visibility = View.GONE
        if (view_setting_menu.visibility == View.VISIBLE) {
            view_setting_menu.visibility = View.INVISIBLE
            if (isLoadIfrSucc) {
                vp_setting_menu_viewpager.setCurrentItem(0)
            } else {
                vp_setting_menu_viewpager.setCurrentItem(1)
            }
        }
        // After unbinding, the popup is dismissed and nulled; onResume builds a fresh one.
        presenter.unBindVideoServer()

        //进度清空
        if (adjustPrecentPopup != null) {
            adjustPrecentPopup!!.dismiss()
            adjustPrecentPopup = null
        }
        //色板弹框dismiss
        if (isPalettePopShow) {
            presenter.dismissPalettePop()
        }

        // Stays true when this screen opened FusionTakePhotoActivity.
        if (!isCanVideoFragmentShowing){
            MainApp.videoFragmentShowing = false

        }
        super.onPause()
    }


    override fun onDestroy() {
        Log.d(TAG, "fragment onDestroy()")
        // Unless the activity is being recreated for a language change, PraseVideoServer is
        // started with a status extra of 0.
        if (!ischangeLunguage) {
            activity!!.startService(Intent(activity, PraseVideoServer::class.java).putExtra("status", 0))
            ischangeLunguage = false
        }
        // Unregisters from EventBus and cancels both timers; cancelled Timers cannot be restarted,
        // so the references are nulled.
        EventBus.getDefault().unregister(this)
        mTimer?.cancel()
        mTimer = null
        mRecordCountTimer?.cancel()
        mRecordCountTimer = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.d(TAG, "fragment onDestroyView()")
        // Cancelled here, not in onDestroy, because the tip's finish callback reads the view that
        // is about to go.
        countDownTimer?.cancel()
        countDownTimer = null
        mMediaActionSound.release()
        super.onDestroyView()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "fragment onCreateView()")
        // Inflates the layout without attaching it; the fragment manager adds it to the container.
        return inflater.inflate(R.layout.fragment_real_time_video, container, false)
    }

    override fun onViewCreated(
            view: View, savedInstanceState: Bundle?
    ) {
        Log.d(TAG, "fragment onViewCreated()")
        super.onViewCreated(view, savedInstanceState)

        // On notched screens the preview frame gets a fixed 120 px height and is pushed below the
        // status bar by its height.
        if (judgeNotchUtils.hasNotchScreen(activity)) {
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    120
            )
            params.topMargin = getStatusBarHeight()
            view?.findViewById<FrameLayout>(R.id.video_framelayout)!!.layoutParams = params
        }

        // Applies the current mode at once. mCurrentMode starts as MODE_ONLY_IR, so the visible
        // surface starts shrunk to 1 by 1 px.
        changeVideoMode(mCurrentMode)

        // Must come before any presenter callback, because threadRefresh and changeIrViewSize read
        // mManagerAnalyser.
        initAnalyserManager()


        activity!!.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        mMediaActionSound = MediaActionSound()
        mMediaActionSound.load(MediaActionSound.SHUTTER_CLICK)
        mFlashAnimation = GuideAlphaAnimation(view!!.findViewById(R.id.video_surface_flash), mHandler)
        // The analyser list is shown read-only: pressing and enabled are turned off so taps have
        // no effect.
        mAnalyserInfoListAdapter =
                AnalyserInfoListAdapter(activity!!, mAnalyserList)
        view.findViewById<ListView>(R.id.guide_activity_analyser_listView)
                .adapter = mAnalyserInfoListAdapter

        view.findViewById<ListView>(R.id.guide_activity_analyser_listView).isPressed = false
        view.findViewById<ListView>(R.id.guide_activity_analyser_listView).isEnabled = false


        val sub_html_title = view.findViewById<TextView>(R.id.sub_html_title)

        sub_html_title.text = Html.fromHtml(getText(R.string.sorry_sub_html).toString())


        // The two settings pages are inflated here without a parent and handed to the pager.
        val inflater = LayoutInflater.from(activity)
        viewSettingMenuFirst = inflater.inflate(R.layout.view_setting_menu_first, null)
        viewSettingMenuSecond = inflater.inflate(R.layout.view_setting_menu_second, null)

        val views = ArrayList<View>()
        views.add(viewSettingMenuFirst!!)
        views.add(viewSettingMenuSecond!!)
        mSettingMenuPagerAdapter = ViewPagerAdapter(views)
        view.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager)
                .adapter = mSettingMenuPagerAdapter!!

        // initSettingMenuView must run before setListener, because setListener and onResume
        // dereference the page icons with !!.
        initSettingMenuView()
        setListener()
        setBackListen()

    }

    internal fun updateHumanRect() {

        // Copies human_img's bounds, in its parent's coordinates, into the shared
        // MainApp.humanRect. Before layout all four values are 0.
        MainApp.humanRect.set(getView()!!.findViewById<ImageView>(R.id.human_img).left, getView()!!.findViewById<ImageView>(R.id.human_img).top, getView()!!.findViewById<ImageView>(R.id.human_img).right, getView()!!.findViewById<ImageView>(R.id.human_img).bottom)
        Log.i(TAG, "human rect=" + MainApp.humanRect.toString())
    }

    /**
     * 切换相机显示模式并保存
     */
    fun changeVideoMode(currentMode: Int) {
        // Arranges the two surfaces for a display mode. Only-IR shrinks the visible surface to a
        // dot and shows IR fully opaque. Only-visible makes it full size and hides IR with alpha
        // 0. Mix keeps it small and may show the fusion prompt. Modes 3 and 4 only change the
        // watermark. The value saved at the end is mCurrentMode, not the argument, so callers
        // assign the field first, as the tab listener does.
        isVisOpen = true
        isVisPreviewFrameSucc = false
        if (currentMode == MODE_ONLY_IR) {
            view!!.findViewById<VisCameraSurfaceView>(R.id.visSurfaceView).layoutParams =
                    inSurfaceLayoutParams
            view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).setAlpha(255)
            if (isUsbConnecteds) {
                if (AppSettingsManager.getWatermarkSwitch(activity!!)) {
                    view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.GONE
                }
            }

        } else if (currentMode == MODE_ONLY_VIS) {
            view!!.findViewById<VisCameraSurfaceView>(R.id.visSurfaceView).layoutParams =
                    outSurfaceLayoutParams
            view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).setAlpha(0)
            isVisOpen = true

        } else if (currentMode == MODE_MIX) {
            showFusionDialog()
            view!!.findViewById<VisCameraSurfaceView>(R.id.visSurfaceView).layoutParams =
                    inSurfaceLayoutParams
            view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).setAlpha(255)

        } else if (currentMode == MODE_IR_OUT_VIS_IN) {
            if (isUsbConnecteds) {
                if (AppSettingsManager.getWatermarkSwitch(activity!!)) {
                    view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.GONE
                }
            }
        } else if (currentMode == MODE_VIS_OUT_IR_IN) {
            view!!.findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.GONE
        }
        AppSettingsManager.putCameraMode(activity!!, mCurrentMode)
        MainApp.cameraMode = mCurrentMode
    }

    //views can drag
    protected fun delDrag(v: View, event: MotionEvent, action: Int) {
        // Handles only move and up; the caller must set lastX, lastY, the ori bounds and
        // dragDirection on ACTION_DOWN. Each move takes the raw delta since the last event, so a
        // move from 300 to 320 gives dx = 20.
        when (action) {
        MotionEvent.ACTION_MOVE -> {
            val dx = event.rawX.toInt() - lastX
            val dy = event.rawY.toInt() - lastY
            when (dragDirection) {
                LEFT, RIGHT, LEFT_BOTTOM, LEFT_TOP, RIGHT_BOTTOM, RIGHT_TOP, BOTTOM, TOP -> {
                    // edges and corners do not drag
                }
                CENTER -> center(v, dx, dy)
                else -> {
                }
            }
            // Layout is applied on every move, even when nothing changed, so the view ends up
            // exactly at the stored bounds.
            v.layout(oriLeft, oriTop, oriRight, oriBottom)
            //记录最后一次x,y轴位置，为下次做准备
            lastX = event.rawX.toInt()
            lastY = event.rawY.toInt()
        }
            MotionEvent.ACTION_UP -> v.layout(oriLeft, oriTop, oriRight, oriBottom)
        }
    }

    /**
     * drag center
     */
    private fun center(v: View, dx: Int, dy: Int) {
        // Shifts all four bounds by the delta, then clamps each side to between -offset and the
        // out-surface size plus offset, keeping the view's size. With offset 0, width 1080 and a
        // 300 px view at left 900, dx = 100 gives right 1300. That is clamped to 1080, so left
        // becomes 780.
        oriLeft += dx
        oriTop += dy
        oriRight += dx
        oriBottom += dy
        if (oriLeft < -offset) {
            Log.e(
                    "DragViewTAG",
                    "DragSurfaceView.center: 左侧越界, left=" + oriLeft + ", offset=" + offset
            )
            oriLeft = -offset
            oriRight = oriLeft + v.width
        }
        if (oriRight > mZoomOutWidth + offset) {
            Log.e(
                    "DragViewTAG",
                    ("DragSurfaceView.center: 右侧越界, right=" + oriRight + ", screenWidth=" + mZoomOutWidth
                            + ", offset=" + offset)
            )
            oriRight = mZoomOutWidth + offset
            oriLeft = oriRight - v.width
        }
        if (oriTop < -offset) {
            Log.e(
                    "DragViewTAG",
                    ("DragSurfaceView.center: 顶部越界, top=" + oriTop
                            + ", offset=" + offset)
            )
            oriTop = -offset
            oriBottom = oriTop + v.height
        }
        if (oriBottom > mZoomOutHeight + offset) {
            Log.e(
                    "DragViewTAG",
                    ("DragSurfaceView.center: 底部越界, bottom=" + oriBottom
                            + ", screenHeight=" + mZoomOutHeight + ", offset=" + offset)
            )
            oriBottom = mZoomOutHeight + offset
            oriTop = oriBottom - v.height
        }
    }


    /**
     * 当手指按到图片的时侯,判断手指按在图片的什么方向 左上角,右上角,左下角,右下角 四个旋转点之一还是边线还是中心
     */
    protected fun getDirection(v: View, x: Int, y: Int): Int {
        // x and y are relative to the view. Corners are tested first, then the edges, each with a
        // 40 px band; anything else is CENTER.
        val left = v.left
        val right = v.right
        val bottom = v.bottom
        val top = v.top
        // For a 200 by 200 view, touch (10, 190) has x < 40 and 200 - 190 = 10 < 40, so it is
        // LEFT_BOTTOM, while (100, 100) is CENTER.
        return if (x < 40 && y < 40) LEFT_TOP else if (y < 40 && right - left - x < 40) RIGHT_TOP else if (x < 40 && bottom - top - y < 40) LEFT_BOTTOM else if (right - left - x < 40 && bottom - top - y < 40) RIGHT_BOTTOM else if (x < 40) LEFT else if (y < 40) TOP else if (right - left - x < 40) RIGHT else if (bottom - top - y < 40) BOTTOM else CENTER

    }

    private fun setBackListen() {
        // The root view must be focusable and focused to get key events. Only the back key's
        // ACTION_UP is consumed, and only while isOpenMore is true.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    if (isOpenMore) {
                        view!!.findViewById<FrameLayout>(R.id.viewpager_layout).visibility = View.GONE
                        isOpenMore = false
                        return true
                    }
                }

                return false
            }
        })
    }

    /**
     * set the temperature unit
     */
    @SuppressLint("SetTextI18n")
    private fun setTemperatureUnit() {

        // Loads the unit choice and updates every place that shows it: the tape limits, the unit
        // label, the popup texts and the palette. An index outside 0 to 2 keeps the Celsius limits
        // with an empty unit, shown as "()".
        calRangeMinTemp = -20f
        calRangeMaxTemp = 120f

        this.tempUnitIndex = AppSettingsManager.getTempUnitIndex(activity!!)
        var unit = ""
        when (tempUnitIndex) {
            0 -> {
                unit = resources.getString(R.string.temperature_unit_centigrade)
            }
            1 -> {
                unit = resources.getString(R.string.temperature_unit_kelvin)
                calRangeMinTemp = ConvertUnitUtils.c2k(calRangeMinTemp)
                calRangeMaxTemp = ConvertUnitUtils.c2k(calRangeMaxTemp)
            }
            2 -> {
                unit = resources.getString(R.string.temperature_unit_fahrenheit)
                calRangeMinTemp = ConvertUnitUtils.c2f(calRangeMinTemp)
                calRangeMaxTemp = ConvertUnitUtils.c2f(calRangeMaxTemp)
            }
        }
        view!!.findViewById<ColoredTapeView>(R.id.colored_tape_view).setTemperatureRangeLimit(
                calRangeMinTemp,
                calRangeMaxTemp
        )
        view!!.findViewById<TextView>(R.id.temperatureunit).text = "($unit)"
        view!!.findViewById<ColoredTapeView>(R.id.colored_tape_view).unit = unit

        view!!.findViewById<TextView>(R.id.temp_title).setText(R.string.object_temp)
        if (adjustPrecentPopup != null)
            adjustPrecentPopup!!.setBrightnessText()
        if (adjustPrecentPopup != null)
            adjustPrecentPopup!!.setContrastText()
        presenter.notifyPalette()
    }

    fun getIschangeLunguage(): Boolean {
        return ischangeLunguage
    }

    fun setIschangeLunguage(ischangeLunguage: Boolean) {
        this.ischangeLunguage = ischangeLunguage
    }


    /**
     * receive the event from other activity or fragment
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReceived(event: String) {
        // Delivered on the main thread. A detach event resets the screen to waiting-for-device; a
        // language event sets the flag first, so the onDestroy of the recreated activity skips the
        // server command.
        when (event) {
            "RXBUS_DETTCH_USB" -> {
                usbIaAttch()
            }
            "RXBUS_CHANGE_LANGUAGE" -> {
                ischangeLunguage = true
                activity!!.recreate()
            }
        }
    }

    // stops any recording and puts the view back into the waiting-for-USB state
    fun usbIaAttch() {
        // Scene type 3 is one onResume treats as neither 1 nor 2, so cameraWW and the search
        // overlays stay hidden. In spot mode the centre temperature, test info and high/low marks
        // are hidden.
        MainApp.senceType = 3
        this.stopCheck()
        if (!AppSettingsManager.getMeasureModeSwitch(activity!!)) {
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.rl_center_temp).visibility = View.GONE
            MainApp.setisCenterTempShow(false)
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.test_info).visibility = View.GONE
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.high_low_cursor_mark_show).visibility = View.GONE
        }
        // Stops a recording in the same order as the record button. The timer and task are
        // dereferenced with !!, which relies on them being set whenever isRecording is true.
        if (isRecording) {
            mRecordCountTimer!!.cancel()
            mRecordCountTimer = null

            mRecordCountTimerTask!!.cancel()
            mRecordCountTimerTask = null

            this@RealTimeVideoFragment.view!!.findViewById<TextView>(R.id.record_tv).text = ""
            recordingTimes = 0
            val record_layout = this@RealTimeVideoFragment.view!!.findViewById<RelativeLayout>(R.id.record_layout)
            if (record_layout.visibility == View.VISIBLE) {
                Log.d(TAG, "recorder end modify UI")
                this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.guide_album01).visibility = View.VISIBLE
                this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.cameraWW).visibility = View.GONE
                record_layout.visibility = View.GONE
            }
            isRecording = presenter.stopVideoRecord()
        }
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.ifr_vis_framelayout).visibility = View.INVISIBLE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.human_outline).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.analyser_ifr_camera_show).visibility = View.INVISIBLE

        // Shows the animated loading image and the attach prompt, and hides the preview,
        // analysers, palette and settings.
        Glide.with(this).load(R.drawable.camera_phone).into(GlideDrawableImageViewTarget(this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.loading_imageview) as ImageView))
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.loading_imageview).visibility = View.VISIBLE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.attch_usb_text).visibility = View.VISIBLE
        (this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.targetView) as TargetView).deviceHadConn = false
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.cameraWW).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.viewpager_layout).visibility = View.GONE
        adjustPrecentPopup?.dismiss()
        if (isPalettePopShow) {
            presenter.dismissPalettePop()
        }

        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.load_layout).visibility = View.INVISIBLE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.topbar).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.camera_mode_layout).visibility = View.GONE
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.fusion_setting).visibility = View.GONE
        if (this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.view_setting_menu).visibility == View.VISIBLE) {
            this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.view_setting_menu).visibility = View.INVISIBLE
            if (isLoadIfrSucc) {
                this@RealTimeVideoFragment.view!!.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager).currentItem = 0
            } else {
                this@RealTimeVideoFragment.view!!.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager).currentItem = 1
            }
        }
        this@RealTimeVideoFragment.view!!.findViewById<View>(R.id.logo_imageview).visibility = View.INVISIBLE

        // Both connection flags go to false, so the next dismissHandling after a reconnect shows
        // the thirty-second tip. The capture icons show as disabled.
        isUsbConnecteds = false
        preIsUsbConnecteds = false
        closePip()//close PIP layout
        isLoadIfrSucc = false
        this@RealTimeVideoFragment.view!!.findViewById<ImageView>(R.id.guide_photo_video).setImageResource(R.mipmap.icon_picture_unclick)
        this@RealTimeVideoFragment.view!!.findViewById<ImageView>(R.id.img_record).setImageResource(R.mipmap.icon_video_unclick)
        if (rDialog != null && rDialog!!.isShowing) {
            rDialog!!.dismiss()
        }

    }


    private fun convertTemp2C(temp: Float): Float {
        // Turns a reading in the chosen unit back into Celsius for presenter.sendDimming. Index 0
        // or any unknown index returns the value unchanged.
        var mT = temp
        if (this.tempUnitIndex == 1) {
            mT = ConvertUnitUtils.k2c(mT)
        } else if (this.tempUnitIndex == 2) {
            mT = ConvertUnitUtils.f2c(mT)
        }
        return mT
    }

    private fun initSettingMenuView() {
        // wheel_select_warn_temp, restore, metering, watermark, warning and link live on the first
        // page; about and language live on the second.
        wheelSelectWarnTemp = viewSettingMenuFirst!!.findViewById(R.id.wheel_select_warn_temp)
        tvRestoreFactory = viewSettingMenuFirst!!.findViewById(R.id.tv_restore_factory)
        tvMetering = viewSettingMenuFirst!!.findViewById(R.id.tv_metering)
        tvWatermark = viewSettingMenuFirst!!.findViewById(R.id.tv_watermark)
        tvWarning = viewSettingMenuFirst!!.findViewById(R.id.tv_warning)
        tvLink = viewSettingMenuFirst!!.findViewById(R.id.tv_link)
        tvAbout = viewSettingMenuSecond!!.findViewById(R.id.tv_about)
        tvLanguage = viewSettingMenuSecond!!.findViewById(R.id.tv_language)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setListener() {
        // A non-empty result resets count to 1. After that, empty results raise it, and
        // showHoldDistance runs when it reaches 20, 40 and so on.
        targetView.setOnGetTargetPointListener(object : TargetView.OnGetTargetPointListener {
            override fun onDataSize(dataSize: Int) {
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
        // Unlocking turns automatic range back on and sends the current max and min, converted
        // back to Celsius, with the flag true. Locking freezes the tape, and is refused while an
        // isotherm is added.
        manual_dimming.setOnClickListener {
            //开始自动调光响应操作
            if (adjustPrecentPopup!!.isShowing()) {
                adjustPrecentPopup?.dismiss()
            }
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

        // Marks that this screen opened the fusion photo screen, so onPause keeps
        // MainApp.videoFragmentShowing true.
        fusion_setting.setOnClickListener {
            val takePhotoIntent = Intent(activity, FusionTakePhotoActivity::class.java)
            startActivity(takePhotoIntent)
            isCanVideoFragmentShowing = true
        }
        iv_app_set.setOnClickListener {
            // With a loaded stream, the menu opens on page 0, swiping is off and the dots show.
            // Otherwise only page 1 shows, swiping is on and the dots hide. The menu then slides
            // up over 250 ms from its own height.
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
            OtherUtils.startAlphAndAtranslationYAnim(view_setting_menu, View.VISIBLE, 250, view_setting_menu.height.toFloat(), 0f, 0f, 1f)
        }

        iv_setting_back.setOnClickListener(View.OnClickListener {
            OtherUtils.startAlphAndAtranslationYAnim(view_setting_menu, View.GONE, 250, 0f, 0f, view_setting_menu.getHeight().toFloat(), 0f)
        })

        filter_btn.setOnClickListener {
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
            // isNotFastDoubleClick drops rapid repeats. True means the rear camera: id 0, no flip,
            // mirror icon off and the self-mode label hidden. False means the front camera: id 1
            // and flipped.
            if (OtherUtils.isNotFastDoubleClick(font_back_switch_iv)) {
                isFontBackSwitch = !isFontBackSwitch
                if (isFontBackSwitch) {
                    // 后置
                    MainApp.setisFlipy(false)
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
                // The camera reopens only if it is previewing. The frame flag is cleared first so
                // getIrMode falls back to normal mode until the new camera delivers a frame.
                if (visSurfaceView.isPreview()) {
                    isVisPreviewFrameSucc = false
                    visSurfaceView.reOpenCamera()
                }
                // The choice is saved, the human frame's bounds are refreshed for the new outline
                // image, and the fusion prompt may show.
                AppSettingsManager.putFontBackSwitch(activity!!, isFontBackSwitch)
                updateHumanRect()
                showFusionDialog()
            }
        }

        guide_album.setOnClickListener {
            // The album cannot open during recording. The orientation extra is 3 while the layout
            // is flipped and 1 otherwise, whatever the exact sensor orientation is.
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
                if (isScreenTotation) {
                    intent.putExtra("orientation", 3)
                } else {
                    intent.putExtra("orientation", 1)
                }
                startActivity(intent)
                isCanVideoFragmentShowing = false
            }
        }
        wheelSelectWarnTemp!!.setOnItemSelectedListener(object : OnItemSelectedListener {
            // Saves both the threshold and its index and updates the static threshold in
            // TargetView at once; the next onResume restores the same values.
            override fun onItemSelected(index: Int) {
                AppSettingsManager.userSp.putFloatValue(activity!!, "AlarmTemp", warnItems[index])
                AppSettingsManager.userSp.putIntValue(activity!!, "AlarmTempIndex", index)
                warnItemsCach = warnItems[index]
                warnItemsCachIndex = index
                TargetView.warnTmep = warnItemsCach
            }
        })

        guide_photo_video.setOnClickListener {
            // Does nothing until the stream has loaded. While a previous infrared capture is
            // pending, it shows a toast instead.
            if (!isLoadIfrSucc) {
                return@setOnClickListener
            }
            if (isTakeIfrSucc) {
                isTakeIfrSucc = false
                var takePictureMode = 0 //默认不拍摄高低查找
                // The high and low flags map to a mode: high only gives 1, low only gives 2, both
                // give 3, neither gives 0. With the defaults, the result is 1.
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
                // The shutter click plays only in normal ringer mode, so silent and vibrate modes
                // stay quiet.
                when (audio.ringerMode) {
                    AudioManager.RINGER_MODE_NORMAL ->
                        // 播放快门声
                        mMediaActionSound.play(MediaActionSound.SHUTTER_CLICK)
                }
                val isLink = AppSettingsManager.getVisLinkSwitch(activity!!)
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
                // isFastClick drops quick repeats. The elapsed-time text is hidden in scene types
                // 1 and 2.
                if (!isLoadIfrSucc || OtherUtils.isFastClick) {
                    return
                }

                if (MainApp.senceType == 1 || MainApp.senceType == 2) {
                    record_tv.visibility = View.GONE
                } else {
                    record_tv.visibility = View.VISIBLE
                }

                // The timer starts before the presenter is asked to record, with its first tick
                // after 10 ms and then one each second. If startVideoRecord returns false, the
                // timer is cancelled at once and both references are cleared.
                if (!isRecording) {
                    recordingTimes = 0
                    mRecordCountTimer = Timer()
                    mRecordCountTimerTask = RecordCountTimerTask()
                    mRecordCountTimer?.schedule(mRecordCountTimerTask, 10, 1000) // 录像计时器
                    isRecording = presenter.startVideoRecord()
                    if (!isRecording) {
                        mRecordCountTimer?.cancel()
                        mRecordCountTimer = null
                        mRecordCountTimerTask = null
                    }
                } else {
                    // Stopping cancels the timer, clears the elapsed text, restores the icon and
                    // album button, and takes isRecording from the presenter's return value.
                    mRecordCountTimer!!.cancel()
                    mRecordCountTimer = null
                    mRecordCountTimerTask!!.cancel()
                    mRecordCountTimerTask = null
                    record_tv.text = ""
                    recordingTimes = 0
                    img_record.setImageResource(R.mipmap.icon_video)
                    if (record_layout.visibility == View.VISIBLE) {
                        guide_album01.visibility = View.VISIBLE
                        if (MainApp.senceType == 1 || MainApp.senceType == 2) {
                            cameraWW.setVisibility(View.VISIBLE)
                        } else {
                            cameraWW.setVisibility(View.GONE)
                        }
                        record_layout.visibility = View.GONE
                    }
                    isRecording = presenter.stopVideoRecord()
                }
            }
        })

        tvAbout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The about screen gets the connection state and orientation, and this screen is
                // marked as no longer showing.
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
                // The metering, watermark and link buttons each read the stored switch, save its
                // inverse and refresh the icon from the new value.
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

            // Colours the two page dots to match the selected page; only positions 0 and 1 exist.
            override fun onPageSelected(position: Int) {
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

            // Marks that a visible frame has arrived and keeps that buffer as the latest one for
            // getVisFrameData.
            override fun onPreviewFrame(data: ByteArray) {
                isVisPreviewFrameSucc = true
                visData = data
            }

            // Hands the visible photo bytes to the presenter, which is expected to report back
            // through takeVisSucc.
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
            // Dismisses the brightness popup on any touch down on the bottom bar. It returns false
            // so the bar's children still get the event.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    if (adjustPrecentPopup != null && adjustPrecentPopup!!.isShowing) {
                        adjustPrecentPopup?.dismiss()
                    }
                }
                return false
            }
        })

        camera_mode_tab.setOnTabSelectedListener(object : ModeTabView.OnTabSelectedListener {
            // The tab index becomes the mode code directly and is stored before changeVideoMode
            // reads it.
            override fun onTabSelected(v: View?, index: Int) {
                Log.d(TAG, "index=$index")
                mCurrentMode = index
                changeVideoMode(index)
            }
        })
    }

    private fun setMeteringIcon(isCheck: Boolean) {
        // Measure mode shows the human outline and hides the high/low marks and centre
        // temperature; spot mode does the reverse.
        if (isCheck) {
            tvMetering!!.setImageResource(R.mipmap.icon_metering_pressed)
            requireView().findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_center_temp).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.human_outline).visibility = View.VISIBLE
        } else {
            tvMetering!!.setImageResource(R.mipmap.icon_metering_normal)
            requireView().findViewById<RelativeLayout>(R.id.human_outline).visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_center_temp).visibility = View.VISIBLE
        }
    }

    private fun setWaterIcon(isCheck: Boolean) {
        // Shows or hides the watermark overlay to match the switch and sets the button icon.
        if (isCheck) {
            requireView().findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.VISIBLE
            tvWatermark!!.setImageResource(R.mipmap.icon_watermark_pressed)
        } else {
            requireView().findViewById<OrientationImage>(R.id.logo_imageview).visibility = View.GONE
            tvWatermark!!.setImageResource(R.mipmap.icon_watermark_normal)
        }
    }

    private fun setVisLinkIcon(isCheck: Boolean) {
        if (isCheck) {
            tvLink!!.setImageResource(R.mipmap.icon_link_pressed)
        } else {
            tvLink!!.setImageResource(R.mipmap.icon_unlink)
        }
    }

    override fun getBottomBarView(): View {
        // The cast requires realtime_bottom_bar to be a MainRightLayout in the layout.
        return requireView().findViewById(R.id.realtime_bottom_bar) as MainRightLayout
    }

    override fun getColoredTapeView(): ColoredTapeView {
        return requireView().findViewById(R.id.colored_tape_view)
    }

    override fun showPaletteView() {
        // The top bar hides while the palette popup is open; dismissHandling also leaves it hidden
        // while the popup is open.
        isPalettePopShow = true
        requireView().findViewById<RelativeLayout>(R.id.topbar).visibility = View.GONE
    }

    override fun dismissPaletteView() {
        isPalettePopShow = false
        requireView().findViewById<RelativeLayout>(R.id.topbar).visibility = View.VISIBLE
    }

    override fun showLastPic(path: String?) {
        // Decodes the file to about an albumWidth square, rounds the corners and sets it on the
        // album button on mHandler, then recycles the decoded source.
        if (path != null) {
            val bitmap: Bitmap? = FileUtils.getBitmapFromPath(path, albumWidth, albumWidth)
            mHandler.post {
                if (bitmap != null) {
                    val bitmapNew = BitmapUtils.makeRoundCorner(bitmap)
                    if (requireView().findViewById<ImageView>(R.id.guide_album) != null) {
                        requireView().findViewById<ImageView>(R.id.guide_album).setImageBitmap(BitmapUtils.makeRoundCorner(bitmapNew))
                    }
                    bitmap.recycle()
                }
            }
        }
    }

    override fun showLastVideo(path: String?) {
        // Makes a micro video thumbnail and crops it to an albumWidth square.
        // OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap, and a null result skips the
        // update.
        if (path != null) {
            videoBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND)
            videoBitmap = ThumbnailUtils.extractThumbnail(videoBitmap, albumWidth, albumWidth,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
            mHandler.post {
                if (videoBitmap != null) {
                    var newBitmap = BitmapUtils.makeRoundCorner(videoBitmap!!)
                    requireView().findViewById<ImageView>(R.id.guide_album).setImageBitmap(BitmapUtils.makeRoundCorner(newBitmap))
                    newBitmap.recycle()

                }
            }
        }
    }

    override fun takeIfrSucc(isTakeIfrSucc: Boolean) {
        // Called by the presenter when an infrared capture ends, which lets the shutter work
        // again.
        this.isTakeIfrSucc = isTakeIfrSucc
    }

    override fun takeVisSucc(isTakeVisSucc: Boolean) {
        // Called by the presenter when a visible capture ends, which allows the next linked
        // visible photo.
        this.isTakeVisSucc = isTakeVisSucc

    }

    override fun updateTempAtIfrPicTaked() {
        // Copies the shown reading into MainApp.centerTemperature: the human reading in measure
        // mode, the centre reading otherwise.
        var temp = ""
        if (AppSettingsManager.getMeasureModeSwitch(requireActivity())) {
            temp = requireView().findViewById<TextView>(R.id.human_temp_tv).text.toString()
        } else {
            temp = requireView().findViewById<TextView>(R.id.about_temp).text.toString()
        }
        Log.i(TAG, "updateTempAtIfrPicTaked tempStr=" + temp)
        MainApp.centerTemperature = temp

    }

    override fun updateParamLine(paramLine: ParamLine) {
        // The raw version is divided by 10, so 12 becomes "1.2".
        var version: String = ((paramLine.fixedParamLine.usbDeviceVersion).toFloat()/10F).toString()
        MainApp.deviceVersion = version
    }


    @SuppressLint("SetTextI18n")
    override fun showDetect(maxTemp: Float) {
        // Readings below 28 show "<28℃" and above 40 show ">40℃", and neither raises an alarm. In
        // between, isNeedWarn is true when the reading reaches the threshold: with 37.3 selected,
        // 37.5 shows "37.5℃" in opaque red, while 37.0 shows white.
        if (maxTemp < 28) {
            isNeedWarn = false
            requireView().findViewById<TextView>(R.id.human_temp_tv).text = "<28℃"
        } else if (maxTemp > 40) {
            isNeedWarn = false
            requireView().findViewById<TextView>(R.id.human_temp_tv).text = ">40℃"

        } else {
            isNeedWarn = maxTemp >= warnItemsCach
            requireView().findViewById<TextView>(R.id.human_temp_tv).text = BaseDataTypeConvertUtils.float2StrWithOneDecimal(maxTemp) + "℃"
        }
        requireView().findViewById<StrokeTextView>(R.id.human_tips).text = MainApp.context!!.resources.getText(R.string.human_temp_tip)
        if (isNeedWarn) {
            requireView().findViewById<TextView>(R.id.human_temp_tv).setTextColor(-0x10000)
        } else {
            requireView().findViewById<TextView>(R.id.human_temp_tv).setTextColor(-0x1)
        }
    }

    override fun showInValidFaceTip(distance: Int) {
        // Codes 0, 1 and 3 pick the normal, too-near and too-far tips; any other code leaves the
        // current text.
        when (distance) {
            0 -> requireView().findViewById<StrokeTextView>(R.id.human_tips).text = MainApp.context!!.resources.getText(R.string.human_temp_tip)
            1 -> requireView().findViewById<StrokeTextView>(R.id.human_tips).text = MainApp.context!!.resources.getText(R.string.human_temp_tip_near)
            3 -> requireView().findViewById<StrokeTextView>(R.id.human_tips).text = MainApp.context!!.resources.getText(R.string.human_temp_tip_far)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun updateCenter(x: Short, y16: Short, temp: Float, avgB: Short) {
        // The range check uses the Celsius value, the text shows the converted one
        var showTemp = temp
        var unit = resources.getString(R.string.temperature_unit_centigrade)
        if (tempUnitIndex == 1) {
            showTemp = ConvertUnitUtils.c2k(temp)
            unit = resources.getString(R.string.temperature_unit_kelvin)
        } else if (tempUnitIndex == 2) {
            showTemp = ConvertUnitUtils.c2f(temp)
            unit = resources.getString(R.string.temperature_unit_fahrenheit)
        }
        var dealTemp = ""
        // For 19 °C with Fahrenheit selected, the text is "<20" plus the unit, because the limit
        // is tested on the Celsius reading.
        if (temp < 20) {
            dealTemp = "<20"
        } else if (temp > 50) {
            dealTemp = ">50"
        } else {
            dealTemp = BaseDataTypeConvertUtils.float2StrWithOneDecimal(showTemp)
        }
        requireView().findViewById<TextView>(R.id.about_temp).text = dealTemp + unit
    }

    override fun detectUsbUnConnect() {
        this.showHandling(false)
    }

    fun isHighAlbum(): Boolean {
        return isHighAlbum
    }

    fun setHighAlbum(isHighAlbum: Boolean) {
        this.isHighAlbum = isHighAlbum
    }

    fun isLowAlbum(): Boolean {
        return isLowAlbum
    }

    fun setLowAlbum(isLowAlbum: Boolean) {
        this.isLowAlbum = isLowAlbum
    }


    /**
     * Stored maxTemp and minTemp are in the selected unit; the 20/50 limits below compare the
     * Celsius reading. A tempUnitIndex outside 0..2 keeps the previous frame's values.
     */
    override fun updateTemp(maxX: Int, maxY: Int, maxTemp: Float, maxY16T: Short, minX: Int, minY: Int, minTemp: Float,
                            minY16T: Short) {
        // The tape range follows the readings unless it is locked. The first update waits for
        // isLoadIfrSucc, then isFirstLoadColorTape lets later frames through.
        when (tempUnitIndex) {
            0 -> {
                this.maxTemp = maxTemp
                this.minTemp = minTemp
            }
            1 -> {
                this.maxTemp = ConvertUnitUtils.c2k(maxTemp)
                this.minTemp = ConvertUnitUtils.c2k(minTemp)
            }
            2 -> {
                this.maxTemp = ConvertUnitUtils.c2f(maxTemp)
                this.minTemp = ConvertUnitUtils.c2f(minTemp)
            }
        }
        this.maxY16T = maxY16T
        this.minY16T = minY16T
        if (isFirstLoadColorTape) {
            if (!isLock) {
                requireView().findViewById<ColoredTapeView>(R.id.colored_tape_view).setLowHight(this.minTemp, this.maxTemp)
            }
        } else if (isLoadIfrSucc) {
            if (!isLock) {
                requireView().findViewById<ColoredTapeView>(R.id.colored_tape_view).setLowHight(this.minTemp, this.maxTemp)
            }
            isFirstLoadColorTape = true
        }

        var maxDealTemp = ""
        // Only the maximum is clamped to "<20" or ">50"; the minimum is always formatted as a
        // number.
        if (maxTemp < 20) {
            maxDealTemp = "<20"
        } else if (maxTemp > 50) {
            maxDealTemp = ">50"
        } else {
            maxDealTemp = BaseDataTypeConvertUtils.float2StrWithOneDecimal(this.maxTemp)
        }


        val minDealTemp = BaseDataTypeConvertUtils.float2StrWithOneDecimal(this.minTemp)
        // The high/low marks are updated only in spot mode, with the current orientation and flip
        // state applied before the new points and texts.
        if (!AppSettingsManager.getMeasureModeSwitch(requireActivity())) {
            createHighLowCursorMark()
            if (mHighLowCursorMarkShow != null) {
                mHighLowCursorMarkShow!!.setOrientation(orientation, isScreenTotation)
            }
            if (mHighLowCursorMarkShow != null) {
                mHighLowCursorMarkShow!!.setMarkInfo(PointF(maxX.toFloat(), maxY.toFloat()), PointF(minX.toFloat(), minY.toFloat()), maxDealTemp, minDealTemp, isHighAlbum, isLowAlbum)
            }
        }
    }

    private fun createHighLowCursorMark() {
        // Keeps the marker view in step with the measure-mode setting: it is added when spot mode
        // is on and none exists, and removed and nulled when measure mode is on.
        if (!AppSettingsManager.getMeasureModeSwitch(requireActivity())) {
            if (mHighLowCursorMarkShow == null) {
                // The view is given the 90x120 frame size and the picture's size from the last
                // changeIrViewSize; later changes do not reach an existing view.
                mHighLowCursorMarkShow = HighLowCursorMarkShow(context, 0, ifrWidth, ifrHeigh, viewWidth, viewHeight)
                requireView().findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).addView(mHighLowCursorMarkShow)
            }
        } else {
            if (mHighLowCursorMarkShow != null) {
                requireView().findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).removeView(mHighLowCursorMarkShow)
                mHighLowCursorMarkShow = null
            }
        }
    }

    override fun threadRefresh() {
        // Does nothing when no analysers exist. Otherwise it takes the current list, has the
        // presenter compute its temperatures and rebuilds the shown rows.
        if (mManagerAnalyser.allAnalyserNums > 0) {
            analysersInterfaceList = mManagerAnalyser.allAnalyser
            presenter.calcVideoAnalyserTemparature(analysersInterfaceList, true)
            this.updateAnalyserTemperature()
        }
    }

    /**
     * The preview size from the last changeIrViewSize; the marker view is built from it.
     */
    private var viewHeight: Int = 0
    private var viewWidth: Int = 0

    /**
     * 更新分析工具的温度
     */
    fun updateAnalyserTemperature() {
        // Builds one row per analyser, converting max, min and average to the chosen unit. The
        // out-of-range tests use the Celsius values: above 125.99999 shows "++" and below -25
        // shows "--". A point analyser at 130 °C shows the point label followed by "++". Point
        // analysers fill only the max text; the others fill max, min and average.
        mAnalyserList.clear()
        for (ai in analysersInterfaceList) {
            val analyserEntity = ai.analyserEntity
            val temperature = AlalyzeTemperature()
            temperature.alayzeName = ai.title

            var tempMax = analyserEntity.tempMax
            var tempMin = analyserEntity.tempMin
            var tempAvg = analyserEntity.tempAvg
            if (tempUnitIndex == 1) {
                tempMax = ConvertUnitUtils.c2k(tempMax)
                tempMin = ConvertUnitUtils.c2k(tempMin)
                tempAvg = ConvertUnitUtils.c2k(tempAvg)
            } else if (tempUnitIndex == 2) {
                tempMax = ConvertUnitUtils.c2f(tempMax)
                tempMin = ConvertUnitUtils.c2f(tempMin)
                tempAvg = ConvertUnitUtils.c2f(tempAvg)
            }

            temperature.type = analyserEntity.analyserType.type
            if (analyserEntity.analyserType == AnalyserType.POINT) {
                var curTemperature = resources.getString(R.string.point_t) + ":"
                curTemperature = if (analyserEntity.tempMax > 125.99999f)
                    "$curTemperature++"
                else if (analyserEntity.tempMax < -25)
                    "$curTemperature--"
                else
                    curTemperature + BaseDataTypeConvertUtils.float2StrWithOneDecimal(tempMax)
                temperature.maxAlalyzeTemperature = curTemperature
            } else {
                var curMaxTemperature = resources.getString(R.string.max) + ":"
                curMaxTemperature = if (analyserEntity.tempMax > 125.99999f)
                    "$curMaxTemperature++"
                else if (analyserEntity.tempMax < -25)
                    "$curMaxTemperature--"
                else
                    curMaxTemperature + BaseDataTypeConvertUtils.float2StrWithOneDecimal(tempMax)
                temperature.maxAlalyzeTemperature = curMaxTemperature

                var curMinTemperature = resources.getString(R.string.min) + ":"
                curMinTemperature = if (analyserEntity.tempMin > 125.99999f)
                    "$curMinTemperature++"
                else if (analyserEntity.tempMin < -25)
                    "$curMinTemperature--"
                else
                    curMinTemperature + BaseDataTypeConvertUtils.float2StrWithOneDecimal(tempMin)
                temperature.minAlalyzeTemperature = curMinTemperature

                var curAvgTemperature = resources.getString(R.string.avg) + ":"
                curAvgTemperature = if (analyserEntity.tempAvg > 125.99999f)
                    "$curAvgTemperature++"
                else if (analyserEntity.tempAvg < -25)
                    "$curAvgTemperature--"
                else
                    curAvgTemperature + BaseDataTypeConvertUtils.float2StrWithOneDecimal(tempAvg)
                temperature.avgAlalyzeTemperature = curAvgTemperature
            }
            mAnalyserList.add(temperature)
        }

        // Posted to mHandler because this runs from the presenter's refresh.
        mHandler.post { mAnalyserInfoListAdapter.notifyDataSetChanged() }
    }


    /**
     * 分析视图 放大/缩小
     *
     * @param w             宽度
     * @param h             高度
     * @param isUsbConnected 是否链接成功
     */
    override fun changeIrViewSize(w: Int, h: Int, isUsbConnected: Boolean) {
        // Stores the new preview size and updates the connection state. On connect, the analyser
        // view shows and cameraWW follows the scene type. On disconnect, the analyser view hides,
        // and the moving label hides if any analysers exist.
        viewWidth = w
        viewHeight = h
        if (isUsbConnected) {
            isUsbConnecteds = true
            if (view!!.findViewById<View>(R.id.cameraWW) != null) {
                if (MainApp.senceType == 1 || MainApp.senceType == 2) {
                    view!!.findViewById<View>(R.id.cameraWW).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<View>(R.id.cameraWW).visibility = View.GONE
                }
            }
            if (view!!.findViewById<View>(R.id.analyser_ifr_camera_show) != null) {
                view!!.findViewById<View>(R.id.analyser_ifr_camera_show).visibility = View.VISIBLE
            }
        } else {
            isUsbConnecteds = false
            closePip()
            if (view!!.findViewById<View>(R.id.analyser_ifr_camera_show) != null) {
                view!!.findViewById<View>(R.id.analyser_ifr_camera_show).visibility = View.INVISIBLE
            }

            if (mManagerAnalyser.allAnalyserNums > 0) {
                view!!.findViewById<View>(R.id.guide_activity_moved_linear_layout).visibility = View.GONE
            }
        }

        //重画 分析图，刻度
        isHigAlarmOpen = AppSettingsManager.getAlarmHighSwitch(Utils.getApp())
        isLowAlarmOpen = AppSettingsManager.getAlarmLowSwitch(Utils.getApp())
        // The combined flag is true when either the high or low alarm setting is on.
        isHighLowAlarmOpen = isHigAlarmOpen || isLowAlarmOpen
        createHighLowCursorMark()
        // The preview frame gets the new size each call, while the marker view keeps the size it
        // was built with.
        val frameLayout = view!!.findViewById<FrameLayout>(R.id.video_framelayout)
        val layoutParams = frameLayout.layoutParams
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        view!!.findViewById<View>(R.id.video_framelayout).layoutParams = layoutParams

        // Runs only once per fragment. The analyser view and manager get a 270 by 360 area, three
        // times the 90 by 120 frame.
        if (!isFirst) {
            isFirst = true
            view!!.findViewById<AnalyserIfrCameraShow>(R.id.analyser_ifr_camera_show).initAnalyser(mManagerAnalyser,
                    intArrayOf((ifrWidth * 3.0f).toInt(), (ifrHeigh * 3.0f).toInt()))
            mManagerAnalyser.setContainViewInfo(activity!!, ChangeIrViewSizeRemoveAnalyser(), (ifrWidth * 3.0f).toInt(), (ifrHeigh * 3.0f).toInt(), view!!.findViewById(R.id.analyser_ifr_camera_show))
        }
    }

    override fun scaleIr(scale: Float) {
        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).scale(scale, 0f, 0f)
    }

    override fun lockIrImage(isLock: Boolean) {
        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).setIsLockImage(isLock)
    }

    /**
     * 绘制红外图像
     *
     * @param irBitmap    bitmap
     * @param shutterFlag 快门状态
     */
    override fun drawIr(irBitmap: Bitmap, shutterFlag: Int) {
        // Counts the frame, then draws only after the stream has loaded. Drawing is posted to
        // mHandler. In full-size mode the bitmap is scaled to screen width by a 3:4 height, so
        // 1080 px gives 1080 by 1440, and the detection boxes are passed along.
        if (AppSettingsManager.getDisplayFrameTimeSwitch(activity!!)) {
            mFrameIndex++
        }
        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView)
        if (isLoadIfrSucc) {
            mHandler.post {
                if (view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView) != null) {
                    if (isIfrPipShowMode) {
                        val mScreenWidth = ScreenUtils.getScreenWidth(activity!!)
                        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).doDraw(BitmapUtils.scaleBitmap(irBitmap, mScreenWidth, (mScreenWidth * 4 / 3.0f).toInt()), shutterFlag, isCameraFound, isBodyFound, fpaintArray)
                    } else {
                        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).doDraw(BitmapUtils.scaleBitmap(irBitmap, widthRate), shutterFlag, false, false, fpaintArray)
                    }
                }
            }
        }
    }

    /**
     * 绘制OUT框
     */
    override fun drawBodyRect(palettePoint: IntArray) {
        // palettePoint holds five boxes of four values in 0 to 90 frame units. Each is scaled to
        // the out width with integer maths, so width 1080 and value 45 give 1080 × 45 / 90 = 540.
        // Fewer than 20 values throw ArrayIndexOutOfBoundsException.
        for (i in 0..4) {
            fpaintArray[i][0] = (mZoomOutWidth * palettePoint[i * 4 + 0] / 90).toFloat()
            fpaintArray[i][1] = (mZoomOutWidth * palettePoint[i * 4 + 1] / 90).toFloat()
            fpaintArray[i][2] = (mZoomOutWidth * palettePoint[i * 4 + 2] / 90).toFloat()
            fpaintArray[i][3] = (mZoomOutWidth * palettePoint[i * 4 + 3] / 90).toFloat()
        }
        // A positive first value means a body was found: each non-empty box sets the found flag
        // and posts showing searchIN. Otherwise searchOUT02 shows and the flag clears.
        if (palettePoint.size > 0 && palettePoint[0] > 0) {
            for (i in 0..4) {
                if (palettePoint[i * 4 + 0] == 0 && palettePoint[i * 4 + 2] == 0) {
                    continue
                }
                mHandler.post {
                    if (view!!.findViewById<RelativeLayout>(R.id.searchOUT01) != null) {
                        view!!.findViewById<RelativeLayout>(R.id.searchOUT01).visibility = View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.searchOUT02).visibility = View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.searchIN).visibility = View.VISIBLE
                    }
                }
                isBodyFound = true
                MainApp.setisBodyFounds(isBodyFound)
            }
        } else {
            mHandler.post {
                if (view!!.findViewById<RelativeLayout>(R.id.searchOUT02) != null) {
                    view!!.findViewById<RelativeLayout>(R.id.searchOUT02).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.searchOUT01).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.searchIN).visibility = View.GONE
                }
            }
            isBodyFound = false
            MainApp.setisBodyFounds(isBodyFound)
        }
    }

    /**
     * 绘制IN框
     */
    override fun drawCameraRect(palettePoint: IntArray) {
        // Same scaling as drawBodyRect. Here a first value of -1 means nothing was found, which
        // shows searchOUT01 and clears the camera flag; boxes whose first and third values are
        // both 0 are skipped.
        for (i in 0..4) {
            fpaintArray[i][0] = (mZoomOutWidth * palettePoint[i * 4 + 0] / 90).toFloat()
            fpaintArray[i][1] = (mZoomOutWidth * palettePoint[i * 4 + 1] / 90).toFloat()
            fpaintArray[i][2] = (mZoomOutWidth * palettePoint[i * 4 + 2] / 90).toFloat()
            fpaintArray[i][3] = (mZoomOutWidth * palettePoint[i * 4 + 3] / 90).toFloat()
        }
        if (palettePoint.size > 0 && palettePoint[0] != -1) {
            for (i in 0..4) {
                if (palettePoint[i * 4 + 0] == 0 && palettePoint[i * 4 + 2] == 0) {
                    continue
                }
                mHandler.post {
                    if (view!!.findViewById<RelativeLayout>(R.id.searchOUT01) != null) {
                        view!!.findViewById<RelativeLayout>(R.id.searchOUT01).visibility = View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.searchOUT02).visibility = View.GONE
                        view!!.findViewById<RelativeLayout>(R.id.searchIN).visibility = View.VISIBLE
                    }
                }
                isCameraFound = true
                MainApp.setisCameraFounds(isCameraFound)
            }
        } else {
            mHandler.post {
                if (view!!.findViewById<RelativeLayout>(R.id.searchOUT01) != null) {
                    view!!.findViewById<RelativeLayout>(R.id.searchOUT01).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.searchOUT02).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.searchIN).visibility = View.GONE
                }
            }
            isCameraFound = false
            MainApp.setisCameraFounds(isCameraFound)
        }
    }

    override fun showHandling(isUsbConnected: Boolean) {
        // Everything runs on mHandler. The stream counts as not loaded and both capture icons are
        // disabled. Connected shows the loading layout and hides the overlays; disconnected shows
        // the animated image and attach prompt.
        mHandler.post({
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
            closePip()
        })
    }

    override fun dismissHandling() {
        // The first call after loading enables capture, hides the settings menu and shows the
        // thirty-second tip if the connection state changed. Any running countdown is finished by
        // hand and cancelled first, so the old tip hides before the new one starts.
        mHandler.post({
            if (!isLoadIfrSucc) {
                view!!.findViewById<ImageView>(R.id.guide_photo_video).setImageResource(R.mipmap.icon_picture)
                view!!.findViewById<ImageView>(R.id.img_record).setImageResource(R.mipmap.icon_video)
                if (view!!.findViewById<RelativeLayout>(R.id.view_setting_menu).visibility == View.VISIBLE) {
                    view!!.findViewById<RelativeLayout>(R.id.view_setting_menu).visibility = View.INVISIBLE
                }
                if (preIsUsbConnecteds != isUsbConnecteds) {
                    preIsUsbConnecteds = isUsbConnecteds
                    if (null != countDownTimer) {
                        countDownTimer!!.onFinish()
                        countDownTimer!!.cancel()
                    }
                    showThirtySecondsTip()
                }
                isLoadIfrSucc = true

            }
            // Shows the preview controls. Measure mode shows the human outline, refreshes its
            // bounds and starts alarm checks; spot mode shows the centre temperature and high/low
            // marks.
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
        // The prompt appears only in mix mode while the saved fusion parameters are not
        // initialised, and only when the dialog exists and is not already showing. rDialog is
        // built in onResume, so the call from onViewCreated cannot show it.
        var fusionParams = SharePreferenceUtil.getFusionParams(activity!!)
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
        // Only sets cameraWW to match the scene type, on mHandler.
        mHandler.post({
            if (null != view!!.findViewById<FrameLayout>(R.id.cameraWW)) {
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
        // OK opens FusionTakePhotoActivity and marks this screen as showing. Both buttons dismiss
        // the dialog and set isRegistration.
        if (rDialog != null) {
            rDialog!!.show(object : DialogAbandonChange.DialogNormalClickListener {
                override fun onDialogNormalOkBtnClick() {
                    rDialog?.dismiss()
                    isRegistration = true
                    val intent = Intent(activity as Context, FusionTakePhotoActivity::class.java)
                    startActivity(intent)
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
        // The latest visible preview buffer, or null before the first frame.
        return visData
    }

    /**
     * 获取可见光帧数据预览尺寸
     */
    override fun getVisPreviewSize(): CameraPreviewSize? {
        // Asks the visible surface for its preview size; null if the surface is not found.
        return view!!.findViewById<VisCameraSurfaceView>(R.id.visSurfaceView)?.visPreviewSize
    }

    /**
     * 获取图像模式
     */
    override fun getIrMode(): Int {
        // Mix mode is reported only once a visible frame has arrived; otherwise the presenter gets
        // the normal mode.
        if (mCurrentMode == MODE_MIX && isVisPreviewFrameSucc) {
            return Constants.IR_MODE_MIX // 双光模式且已经获取到可见光帧数据
        }
        return Constants.IR_MODE_NORMAL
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
        // Shows the tip and hides it after 30 000 ms; the one-second ticks are ignored. A timer
        // started earlier is replaced without being cancelled here, which is why dismissHandling
        // finishes and cancels it first.
        view!!.findViewById<StrokeTextView>(R.id.thirty_seconds_tip).visibility = View.VISIBLE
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
}
