/*
 * Connects a bound video-parsing service to a realtime screen reached through
 * baseRealTimeInterface. bindDealVideoServer starts the connection, and onServiceConnected stores
 * the service, native core, raw engine and shutter handler; until then most methods throw through
 * !! or do nothing. On each parsed frame, callBackPraseFinsih rebuilds the measurement parameters
 * and computes the center and extreme temperatures. callBackBitmap then draws the frame, saves a
 * requested photo and appends y16/y8 data while recording. beforShutter and endShutter bracket
 * every shutter: they lock the shown image and recompute the drift slope kj. Volatile flags are
 * shared between the service callbacks and the handler, and every UI update is posted through
 * mHandler.
 */
package com.selvino.mobileir.mobileirparts.base

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.text.format.Time
import android.util.Log
import android.view.View
import android.view.ViewGroup

import com.valvatec.modules.analyser.bean.AnalyserBean
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.valvatec.modules.coloredtape.Isotherm
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.Constants
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.helper.DrawBitmapMarkHelper
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.engine.RawEngine
import com.selvino.mobileir.mobileirparts.engine.model.DetectorRegister
import com.selvino.mobileir.mobileirparts.engine.model.FixedParamLine
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.enumeration.Palette
import com.selvino.mobileir.mobileirparts.inter.USBIrDeviceInterface
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import com.selvino.mobileir.mobileirparts.jni.ExifParameter
import com.selvino.mobileir.mobileirparts.jni.FaceDetect
import com.selvino.mobileir.mobileirparts.jni.FaceInfo
import com.selvino.mobileir.mobileirparts.jni.ImageMeasure
import com.selvino.mobileir.mobileirparts.jni.ImageParam
import com.selvino.mobileir.mobileirparts.jni.MaxMin
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppFilePathManager
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.measureMode.HostParam
import com.selvino.mobileir.mobileirparts.measureMode.ModuleMeasureParam
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.other.ShutterHandler
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.ConvertAnalyserUtil
import com.selvino.mobileir.mobileirparts.utils.DensityUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.GuideDateUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.MediaUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.view.HighLowCursorMarkShow
import com.selvino.mobileir.mobileirparts.view.widget.TargetView

import java.io.File
import java.util.ArrayList

/**
 * Implements the device callbacks and the service's parse callbacks, so one instance receives
 * every frame and shutter event from the service. Subclasses override the open hooks
 * (updateTempAtIfrPicTaked, takeIfrPicSucc, takeIfrVideoSucc) to react to capture events.
 */
open class BaseRealTimeImpl(internal val baseRealTimeInterface: BaseRealTimeInterface, internal val ctx: Context) : USBIrDeviceInterface, PraseVideoServer.PraseVideoInterface {

    companion object {
        private val TAG = "BaseRealTimeImpl"
    }

    /**
     * Set to true by beforShutter and to false by endShutter. It is volatile because service
     * callbacks write it while runnables posted to the handler read it to hold back center updates
     * during a shutter.
     */
    @Volatile
    var isShuttering: Boolean = false
        private set
    /**
     * Handler() with no argument binds to the Looper of the thread that builds this object, so the
     * instance must be created on a looper thread for the posts in this class to reach the UI.
     */
    internal var mHandler: Handler = Handler()

    /**
     * Refilled on every parsed frame in callBackPraseFinsih. Temperatures are kept as hundredths
     * in Shorts, so 31.25 degrees is stored as 3125. kj is changed only by calcMeasureKj, and the
     * object is also handed to the UI and to realTimeGetTemp/realTimeGetY16.
     */
    private var mMeasureParam: MeasureParam = MeasureParam()

    /**
     * Lens temperature in degrees (realTimeTlen / 100) at the last and at the one-before-last
     * counted shutter. calcMeasureKj shifts both, and writeJtongWenpiao logs them.
     */
    var lastShutterTLen = 0f
    var lastLastShutterTLen = 0f

    /**
     * These handles come from the service in onServiceConnected and stay null until then, so
     * methods that use !! on them throw if called before the bind completes.
     */
    private var mNativeCore: NativeCore? = null
    private var mRawEngine: RawEngine? = null
    private var mEqualLine: EqualLine? = null
    /**
     * Photo request flag, set by startTakePic and cleared on the handler after the save attempt.
     * Together with the check mPicPath != mIfrPicPath, it lets callBackBitmap start at most one
     * save per request.
     */
    @Volatile
    private var isPicTaking: Boolean = false
    /**
     * mIfrPicPath is the path of the latest request and mPicPath the path currently being saved.
     * callBackBitmap copies the first into the second on the frame that starts the save.
     */
    private var mPicPath: String = ""
    private var mIfrPicPath: String = ""
    private var picFileName = ""
    private var picTimeMillis: Long = 0
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected, so after a disconnect every
     * !! use of it throws.
     */
    internal var mPraseVideoServer: PraseVideoServer? = null
    private var mFixedParamLine: FixedParamLine? = null
    private var mPraseVideoServiceConn: PraseVideoServiceConn = PraseVideoServiceConn()

    private var mShutterHandler: ShutterHandler? = null
    /**
     * Set by startVideo. beforShutter and endShutter read it to mark the start and end of a
     * shutter inside the native recording.
     */
    @Volatile
    internal var isRecording: Boolean = false
    internal var videoFileName = ""
    internal var videoPrefix = ""
    internal var videoTimeMillis: Long = 0
    var previousFaceFlag = 0
    /**
     * Sensor frame geometry: 120 columns by 92 rows, of which mRefH rows are not image, so a y16
     * frame has 120 × 90 = 10800 samples. The y16 arrays are read as 90 samples per row over 120
     * rows (index = row * 90 + column), which matches the 3:4 portrait view.
     */
    private var mSrcW = 120
    private var mSrcH = 92
    private var mRefH = 2
    /**
     * Set by startTakePic, passed to the mark drawing and stored in the photo's database record.
     */
    var mHighLowType = 0

    var mHumanView: View? = null
    var mCenterView: View? = null
    var mLogoView: View? = null

    /**
     * Enlargement from sensor pixels to drawn pixels. startVideo records at 90 × 3 = 270 by 120 ×
     * 3 = 360, and updateAnalyserTemp divides screen points by 3 to reach sensor pixels.
     */
    private var mDefaultScale = 3f
    /**
     * Holds the latest parsed y16 frame, copied in callBackPraseFinsih; the photo data block is
     * written from this copy, not from the array that arrives with the bitmap. mY8Array is a
     * reused buffer that getCurrentY8 fills for y8 recording.
     */
    private var mY8Array: ByteArray = ByteArray(mSrcW * (mSrcH - mRefH))
    private var mY16Array: ShortArray = ShortArray(mSrcW * (mSrcH - mRefH))

    /**
     * Palette mapping mode and its manual bounds in degrees, set by dimming and written by
     * getImageParam as tenths.
     */
    private var isAutoDimming = true
    private var dimmingMaxT = 0f
    private var dimmingMinT = 0f
    /**
     * Extreme temperatures in degrees and their column/row in the 90-wide y16 grid. updateTemp
     * refreshes them, and the photo save reads them.
     */
    private var maxmin: MaxMin? = null
    private var maxTemp = 0f
    private var minTemp = 0f
    /**
     * Pushed in by the service through setEviTempInfo. eviTemp feeds getMapTemperature, and
     * mY16Tbase is stored with each photo.
     */
    private var eviTemp = 0f
    private var tbase = 0f
    private var mY16Tbase: Short = 0
    private var maxX = 0
    private var maxY = 0
    private var minX = 0
    private var minY = 0

    // 中心点在画板上的位置
    private var mCenterX: Short = 0
    /**
     * Center y16 with avgB already subtracted; this is the value that is turned into mCenterTemp
     * and logged.
     */
    private var mCenterY16: Short = 0
    private var mCenterTemp = 0f
    /**
     * surfaceTemp copies mCenterTemp, and centerMapTemp copies centerDisplayTemp, which is
     * mCenterTemp mapped through eviTemp. All four are handed to updateCenterTempInfo.
     */
    private var surfaceTemp = 0f
    private var centerMapTemp = 0f
    private var centerDisplayTemp = 0f

    /**分析工具分析数据回调*/
    private var analysersInterfaceList: ArrayList<AnalysersInterface>? = null
    /**
     * Set together with the list in setVideoAnalyser. callBackPraseFinsih computes analyser
     * temperatures only when this is true and the list is non-null.
     */
    @Volatile
    private var isOpenAnalyserMeasure: Boolean = false

    /**
     * Per-frame input to getTemperatureByY16 and getY16ByTemperature, converted from mMeasureParam
     * in callBackPraseFinsih. mHostParam carries the focus table and the curve count.
     */
    private var mModuleMeasureParam = ModuleMeasureParam()
    private var mHostParam = HostParam()

    /**
     * Taken from endShutter's argument and cleared only after writeJtongWenpiao has logged it, so
     * a NUC shutter shows as 1 in the next logged line.
     */
    private var isNucing = false

    /**
     * Lens temperature change, in degrees, that an ordinary shutter must exceed before
     * calcMeasureKj recomputes kj. It starts at 0.15, becomes 0.18 after a recompute and 0.3 after
     * a skipped shutter.
     */
    var tfpaDelta = 0.15f
    val TFPA_DELTA = 0.18f
    val TFPA_DELTA_EXCEPTION = 0.3f

    /**
     * Equals Short.MIN_VALUE. last_y16_T1 holds it until calcMeasureKj stores its first y16_T1.
     */
    val last_y16_T1_default: Short = -32768
    var last_y16_T1: Short = last_y16_T1_default

    /**
     * Shutter-temperature y16 at the previous (k0) and the current (k1) shutter, the change of
     * avgB between shutters (T1), and the last two avgB readings. calcMeasureKj writes all of them
     * and writeJtongWenpiao logs them. lastKj keeps the kj that was in place before the latest
     * recompute.
     */
    var y16_k0: Short = 0
    var y16_k1: Short = 0
    var y16_T1: Short = 0
    var lastAvgShutter: Short = 0
    var lastLastAvgShutter: Short = 0
    var lastKj = 0

    /**
     * Output paths of y16 recording, created by startRecY16. The !! uses in callBackBitmap and
     * writeJtongWenpiao rely on isStartRecY16 turning true only after these are set.
     */
    private var mCurrY16Path: String? = null
    private var mCurrY8Path: String? = null
    private var mCurrCalcPath: String? = null
    @Volatile
    private var isStartRecY16 = false

    /**曲线上有效点的个数*/
    private var curveLength: Int = 0
    /**
     * Curve and focus table, refreshed from the service on every parsed frame; curveLength is the
     * curve's size. The curve stays null until the first frame, so updateDetect does nothing
     * before that and getY16/getTemp are gated by isMeasure.
     */
    private var mAllCurveShortArray: ShortArray? = null
    private var jwTabShortArr: ShortArray? = null
    private var jwTabLength = 0

    /**
     * Twenty points from the last callBackPalettePoint or callBackPaletteBodyPoint. They are
     * passed to the mark drawing and stored with each photo as a comma list.
     */
    internal val paletteCameraPoint = IntArray(20) { 0 }

    /**
     * Re-read from the service at the top of every callBackBitmap. detectorRegister throws while
     * it is still null.
     */
    private var mDetectorRegister: DetectorRegister? = null
    /**
     * Assigned in onServiceConnected, so a photo save that ran before the bind would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDrawBitmapMarkHelper: DrawBitmapMarkHelper
    private var countDownTimer: CountDownTimer? = null

    /**
     * BIND_AUTO_CREATE creates the service when needed. The connection arrives later in
     * PraseVideoServiceConn.onServiceConnected on the main thread, and the engine fields stay null
     * until then.
     */
    fun bindDealVideoServer() {
        Log.d(TAG, "bindDealVideoServer")
        var intent = Intent(ctx, PraseVideoServer::class.java)
        ctx.bindService(intent, mPraseVideoServiceConn, Context.BIND_AUTO_CREATE)
    }

    /**
     * Must be paired with an earlier bindDealVideoServer; Android throws IllegalArgumentException
     * when asked to unbind a connection that is not bound.
     */
    fun unBindVideoServer() {
        ctx.unbindService(mPraseVideoServiceConn)
    }

    /**
     * Called by the service before the shutter. The steps run in this order: mark the shutter,
     * tell a running recording, freeze the shown image, then log a line with the state from before
     * the shutter.
     */
    override fun beforShutter() {
        isShuttering = true
        if (isRecording) {
            mNativeCore?.setIsRecordingShutterBegin()
        }
        // 先锁图像
        if (baseRealTimeInterface.isActive()) {
            baseRealTimeInterface.lockIrImage(true)
        }
        // 将TLen写文件
        writeJtongWenpiao()
    }

    /**
     * The NUC flag is stored before calcMeasureKj runs, so the next log line records it.
     * calcMeasureKj has to run after the shutter because it reads the new avgB and the new shutter
     * temperature.
     */
    override fun endShutter(isNUc: Boolean) {
        isShuttering = false
        if (isRecording) {
            mNativeCore?.setIsRecordingShutterEnd()
        }
        // 解锁图像
        if (baseRealTimeInterface.isActive()) {
            baseRealTimeInterface.lockIrImage(false)
        }
        // 根据lastShutterTs, realtimeTs计算斜率
        isNucing = isNUc
        calcMeasureKj(isNUc)
    }

    /**
     * Replaces the init dialog with the handling indicator, but only while the screen is active.
     */
    override fun callBackInitFinish() {
        if (baseRealTimeInterface.isActive()) {
            // 隐藏初始化dialog
            baseRealTimeInterface.dismissHandling()
            // 显示handling
            baseRealTimeInterface.showHandling()
        }
    }

    /**
     * Draws first and then copies exactly 20 values; an array shorter than 20 throws
     * ArrayIndexOutOfBoundsException after the drawing.
     */
    override fun callBackPalettePoint(palettePoint: IntArray) {
        baseRealTimeInterface.drawCameraRect(palettePoint)
        for (i in 0..19) {
            paletteCameraPoint[i] = palettePoint[i]
        }
    }

    /**
     * Fills the same buffer as callBackPalettePoint, so whichever callback ran last decides what
     * the next photo stores.
     */
    override fun callBackPaletteBodyPoint(palettePoint: IntArray) {
        baseRealTimeInterface.drawBodyRect(palettePoint)
        for (i in 0..19) {
            paletteCameraPoint[i] = palettePoint[i]
        }
    }

    override fun callBackRecoderData(paramLine: ParamLine) {
        baseRealTimeInterface.recoderData(paramLine)
    }

    /**拷贝Tlen到文件*/
    fun writeJtongWenpiao() {
        // Appends one line to the calc log only while y16 recording runs. t2 and t3 turn
        // hundredths into degrees, so a realTimeTlen of 3050 gives 30.5. fpaGearT = (t2 −
        // lastShutterTlen) × kj, so 30.5 against 30.2 with kj 20000 gives about 6000.
        if (isStartRecY16) {
            val lastAvgShutter = lastAvgShutter
            val lastLastShutterTLen = lastLastShutterTLen
            val lastShutterTLen = lastShutterTLen
            val t2 = mMeasureParam.realTimeTlen / 100f
            val t3 = mMeasureParam.realTimeTfpa / 100f
            val kj = mMeasureParam.kj
            val focus = mMeasureParam.changRTfpgIndex
            val lastShutterTlen = mMeasureParam.lastShutterTlen / 100.0f
            val fpaGearT = (t2 - lastShutterTlen) * kj
            // The format comes from a string resource. The 17 arguments must keep this order to
            // match its placeholders, and the shutter and NUC flags go in as 1 or 0.
            val content = String.format(ctx.resources.getString(R.string.expert_gather_jingtong_data_content), y16_k0.toString(), lastLastShutterTLen.toString(), 0.toString(), y16_k1.toString(),
                    lastShutterTLen.toString(), lastShutterTlen.toString(), y16_T1.toString(), lastAvgShutter.toString(), mCenterY16.toString(), t2.toString(),
                    t3.toString(), mCenterTemp, (if (isShuttering) 1 else 0).toString(), (if (isNucing) 1 else 0).toString(), fpaGearT.toString(), kj.toString(), focus.toString())
            FileUtils.writeFile(mCurrCalcPath!!, content, true)
            // Cleared only on a written line, so a NUC shutter outside recording stays flagged
            // until a later logged line.
            isNucing = false
        }
    }

    /** 根据快门前后镜筒温度变化计算kj斜率 */
    fun calcMeasureKj(isNUC: Boolean) {
        // Lens temperature change in degrees since the last counted shutter. A realTimeTlen of
        // 3050 after a lastShutterTLen of 30.2 gives 0.3.
        val deltaT2 = mMeasureParam.realTimeTlen / 100f - lastShutterTLen
        // The previous current value becomes k0 before k1 is read fresh from the native core at
        // this shutter's temperature.
        y16_k0 = y16_k1
        // Throws NullPointerException if the service has not yet provided the native core.
        mNativeCore ?: throw NullPointerException()
        y16_k1 = mNativeCore!!.getY16ByShutterTemp(mMeasureParam.realTimeTs)
        // A NUC shutter skips the kj update and only moves the avgB and lens baselines (else
        // branch), so the next ordinary shutter is measured against the state after the NUC.
        if (!isNUC) {
            // Below tfpaDelta the shutter is not counted, and the threshold widens to
            // TFPA_DELTA_EXCEPTION for the next one.
            if (Math.abs(deltaT2) > tfpaDelta) {
                // On the first counted shutter k0 is still 0, so k1 is zeroed too and the
                // shutter-temperature term drops out of kj.
                if (y16_k0 == 0.toShort()) {
                    y16_k1 = y16_k0
                }
                lastLastAvgShutter = lastAvgShutter
                lastAvgShutter = mNativeCore!!.getAvgB()
                // With no earlier avgB, the two readings are made equal, so y16_T1 is 0 the first
                // time.
                if (lastLastAvgShutter == 0.toShort()) {
                    lastLastAvgShutter = lastAvgShutter
                }
                y16_T1 = (lastAvgShutter - lastLastAvgShutter).toShort()
                val realT1 = y16_T1
                // Worked example: y16_T1 = 20, k1 − k0 = −40 and deltaT2 = 0.3 give (20 + 40) /
                // 0.3 × 100 = 20000.
                val kj = (realT1 - (y16_k1 - y16_k0)) / deltaT2 * 100
                lastKj = mMeasureParam.kj
                val abskj = Math.abs(kj.toInt())
                // Only a magnitude strictly between 10000 and 100000 replaces mMeasureParam.kj.
                // The 20000 above is kept, while exactly 10000 leaves the earlier kj in place.
                if (abskj > 10000 && abskj < 100000) {
                    mMeasureParam.kj = kj.toInt()
                }
                Log.d("NativeCore", "mMeasureParam.kj = ${mMeasureParam.kj}")
                tfpaDelta = TFPA_DELTA
                last_y16_T1 = realT1
                // The lens baselines move only when the threshold was passed, so a skipped shutter
                // is compared next time against the older lens temperature.
                lastLastShutterTLen = lastShutterTLen
                lastShutterTLen = mMeasureParam.realTimeTlen / 100f
            } else {
                tfpaDelta = TFPA_DELTA_EXCEPTION
            }
        } else {
            lastLastAvgShutter = lastAvgShutter
            lastAvgShutter = mNativeCore!!.getAvgB()
            lastLastShutterTLen = lastShutterTLen
            lastShutterTLen = mMeasureParam.realTimeTlen / 100f
        }
    }

    /**
     * 结构图像参数
     */
    fun getImageParam(): ImageParam {
        // Builds the image header stored in photo files. Temperatures go in as tenths truncated by
        // toInt, so a maxTemp of 36.57 becomes 365.
        var imageParam = ImageParam()
        imageParam.camera = "ZX01A"

        val time = Time("GMT+8")
        time.setToNow()
        imageParam.year = time.year
        // Time.month counts from zero, so 1 is added to store months 1 to 12.
        imageParam.month = time.month + 1
        imageParam.day = time.monthDay
        imageParam.minute = time.minute
        imageParam.hour = time.hour
        imageParam.second = time.second
        imageParam.tmax = (maxTemp * 10).toInt()
        imageParam.tmin = (minTemp * 10).toInt()
        imageParam.tmax_pos_x = maxX
        imageParam.tmax_pos_y = maxY
        imageParam.tmin_pos_x = minX
        imageParam.tmin_pos_y = minY
        // Needs the bound service; it throws if the service is null.
        imageParam.palette_index = mPraseVideoServer!!.currPaletteIndex

        // 设置温度范围
        imageParam.temp_max = 150 * 10
        imageParam.temp_min = -20 * 10
        // 重要级别
        imageParam.important_level = 0
        // The isotherm is set only through setEqualLineMode. Without it the type is None and the
        // other iso fields keep the values ImageParam starts with.
        if (mIsotherm == null) {
            imageParam.iso_type = Isotherm.IsothermType.None.value
        } else {
            imageParam.iso_color = mIsotherm!!.color
            imageParam.iso_othercolor = mIsotherm!!.otherColor
            val isothermType = mIsotherm!!.isothermType
            imageParam.iso_type = isothermType.value
            imageParam.iso_hightemperature = (mIsotherm!!.highTemperature * 10).toInt()
            imageParam.iso_lowtemperature = (mIsotherm!!.lowTemperature * 10).toInt()
        }
        // 设置色带映射模式
        if (isAutoDimming) {
            imageParam.manual_mapping = 0
        } else {
            imageParam.manual_mapping = 1
            imageParam.tmax_mapping = (dimmingMaxT * 10).toInt()
            imageParam.tmin_mapping = (dimmingMinT * 10).toInt()
        }
        return imageParam
    }

    /**
     * 存储图像对应measureParam
     *
     * @return ImageMeasure
     */
    private val imgMeasureParam: ImageMeasure
        get() {
            // Copies mMeasureParam into the structure written with a photo. The image height is 92
            // − 2 = 90, so the reference rows are left out.
            val imageMeasure = ImageMeasure()
            imageMeasure.image_width = mSrcW
            imageMeasure.image_height = mSrcH - mRefH
            imageMeasure.emiss = AppSettingsManager.getEmissValue(ctx).toShort()
            // When MainApp.getInnerMozuDevice() is true, fixed constants are written in place of
            // the live temperatures and coefficients, matching the values callBackPraseFinsih
            // forces into mMeasureParam; kj is fixed here as well, while mMeasureParam keeps its
            // computed kj.
            if (MainApp.getInnerMozuDevice()) {
                imageMeasure.realTimeTs = 3300
                imageMeasure.realTimeTfpa = 3300
                imageMeasure.realTimeTlen = 3300
                imageMeasure.lastShutterTs = 3300
                imageMeasure.lastShutterTfpa = 3300
                imageMeasure.lastShutterTlen = 3300

                imageMeasure.changRTfpgIndex = mMeasureParam.changRTfpgIndex
                imageMeasure.hum = mMeasureParam.hum
                imageMeasure.distance = mMeasureParam.distance
                imageMeasure.reflectT = mMeasureParam.reflectT
                imageMeasure.ks = 0
                imageMeasure.k0 = 0
                imageMeasure.k1 = 0
                imageMeasure.k2 = 0
                imageMeasure.k3 = 0
                imageMeasure.k4 = 0
                imageMeasure.k5 = 0
                imageMeasure.b = 0
                imageMeasure.kf = 10000
                imageMeasure.tref = 0
                imageMeasure.jwbLength = mMeasureParam.jwbLength
                imageMeasure.avgB = mMeasureParam.avgB
                imageMeasure.kj = 100000
            } else {
                imageMeasure.realTimeTs = mMeasureParam.realTimeTs
                imageMeasure.realTimeTfpa = mMeasureParam.realTimeTfpa
                imageMeasure.realTimeTlen = mMeasureParam.realTimeTlen
                imageMeasure.lastShutterTs = mMeasureParam.lastShutterTs
                imageMeasure.lastShutterTfpa = mMeasureParam.lastShutterTfpa
                imageMeasure.lastShutterTlen = mMeasureParam.lastShutterTlen

                imageMeasure.changRTfpgIndex = mMeasureParam.changRTfpgIndex
                imageMeasure.hum = mMeasureParam.hum
                imageMeasure.distance = mMeasureParam.distance
                imageMeasure.reflectT = mMeasureParam.reflectT
                imageMeasure.ks = mMeasureParam.ks
                imageMeasure.k0 = mMeasureParam.k0
                imageMeasure.k1 = mMeasureParam.k1
                imageMeasure.k2 = mMeasureParam.k2
                imageMeasure.k3 = mMeasureParam.k3
                imageMeasure.k4 = mMeasureParam.k4
                imageMeasure.k5 = mMeasureParam.k5
                imageMeasure.b = mMeasureParam.b
                imageMeasure.kf = mMeasureParam.kf
                imageMeasure.tref = mMeasureParam.tref
                imageMeasure.jwbLength = mMeasureParam.jwbLength
                imageMeasure.avgB = mMeasureParam.avgB
                imageMeasure.kj = mMeasureParam.kj
            }
            return imageMeasure
        }

    /**
     * 保存数据为图像
     *
     * @param y16Array y16数组
     */
    fun saveData2Image(y16Array: ShortArray) {
        // 1. 将曲线与查找表从short转为byte
        val currTabArray = mPraseVideoServer?.getTwoCurveAndJwbShortArray() ?: throw NullPointerException()

        // Must run on a file opened by NativeCore.openFile; callBackBitmap wraps it between
        // openFile and closeFile. The short table becomes a byte array twice its length (700
        // shorts give 1400 bytes). If the service is unbound, it throws before anything is
        // written.
        val twoCurveAndJwbTableArray = ByteArray(currTabArray.size * 2)
        mNativeCore?.convertShortArr2ByteArr(currTabArray, twoCurveAndJwbTableArray)
        // 2. 保存曲线＋查找表到文件
        mNativeCore!!.setFileTwoCurveAndJwTabInfo(twoCurveAndJwbTableArray)

        // 3. 将分析工具信息写入文件
        if (analysersInterfaceList != null) {
            // Analyser data is written only when setVideoAnalyser has supplied a list.
            val analysers = ConvertAnalyserUtil.convertAnalyserInterface2Analysers(analysersInterfaceList!!)
            mNativeCore!!.setFileAnalysersInfo(analysers)
        }
        // 4. 保存图像与测量参数到文件
        mNativeCore!!.createFileParamInfo(getImageParam(), imgMeasureParam)
        // 5. 保存图像y16信息到文件
        mNativeCore!!.setFileY16Info(y16Array)
    }

    /**
     * 构造Exif 信息结构体
     *
     * @return ExifParameter
     */
    fun structExif(): ExifParameter {
        // Fills the Exif block that saveFileWithExifInfo writes into the JPEG. ResolutionUnit 2
        // means inches in the Exif standard, so the image is tagged at 96 by 96 dots per inch.
        val exifParameter = ExifParameter()
        exifParameter.ImageDescription = "ZX01A" // 放入相机型号等参数
        exifParameter.Make = "Guide"
        exifParameter.Model = "ZX01A"
        exifParameter.XResolution = 96
        exifParameter.YResolution = 96
        exifParameter.ResolutionUnit = 2
        exifParameter.Software = DensityUtils.getLocalVersionName(ctx)
        exifParameter.Copyright = "GuideCopyright"
        exifParameter.GPSInfo = 1
        exifParameter.GPSVersion = "1.1"
        exifParameter.DateTime = GuideDateUtils.guideFormatDate("yyyy.MM.dd_HHmmss")
        exifParameter.GPSLatitudeRef = "n"
        // Latitude and longitude are whole numbers of degrees, so minutes and seconds always come
        // out 0: 31 gives D = 31, M = (31 − 31) × 60 = 0 and S = 0.0.
        val latitude = 31 // 纬度
        exifParameter.GPSLatitudeD = Math.abs(latitude)
        exifParameter.GPSLatitudeM = (Math.abs(latitude) - exifParameter.GPSLatitudeD) * 60
        exifParameter.GPSLatitudeS = ((Math.abs(latitude) - exifParameter.GPSLatitudeD) * 60 - exifParameter.GPSLatitudeM) * 60.0
        exifParameter.GPSLongitudeRef = "e"
        val longitude = 114 // 经度
        exifParameter.GPSLongitudeD = Math.abs(longitude)
        exifParameter.GPSLongitudeM = (Math.abs(longitude) - exifParameter.GPSLongitudeD) * 60
        exifParameter.GPSLongitudeS = ((Math.abs(longitude) - exifParameter.GPSLongitudeD) * 60 - exifParameter.GPSLongitudeM).toDouble() * 60
        exifParameter.GPSAltitudeRef = 0
        exifParameter.GPSAltitude = 0.0
        return exifParameter
    }

    /**
     * Five slots handed to drawMarkOnIrBitmap each time a photo is drawn.
     */
    var cacheDetectData: Array<TargetView.TargetPoint?> = arrayOfNulls(5)

    override fun callBackBitmap(y16Array: ShortArray, praseBitmap: Bitmap?, visBitmap: Bitmap?, argbIrArr: IntArray?, argbWidth: Int, argbHeight: Int) {
        // Both objects are re-read every frame, so configIndex, detectorRegister and the shutter
        // flag passed to drawIr follow the service.
        mDetectorRegister = mPraseVideoServer?.getDetectorRegister()
        mFixedParamLine = mPraseVideoServer?.getFixedParamLine()
        // 1. 需要拍照时保存图像
        if (isPicTaking && mPicPath != mIfrPicPath) {
            // Set before the post, so frames that arrive while the save is queued see equal paths
            // and do not queue a second save.
            mPicPath = mIfrPicPath
            if (praseBitmap != null) {
                // The save runs later on the handler thread. It reads the fields current at that
                // time (mY16Array, maxTemp, maxX/maxY), which a newer frame may already have
                // replaced.
                mHandler.post(object : Runnable {
                    override fun run() {
                        // The subclass hook runs first, so it can refresh temperature fields
                        // before they are drawn and recorded. In mix mode takeMifPicture returns a
                        // fused bitmap; otherwise it returns null and the parsed IR bitmap is
                        // saved.
                        updateTempAtIfrPicTaked()

                        //　融合图或者ir图
                        var bitmapFinish = takeMifPicture(argbIrArr, argbWidth, argbHeight) ?: praseBitmap
                        // +++保存图像在屏幕方向倒转的业务+++
                        if (MainApp.isScreenTotation && mHighLowCursorMarkShow!!.childCount > 0) {
                            mHighLowCursorMarkShow!!.visibility = View.INVISIBLE
                            val highLowCursorMarkShow = mHighLowCursorMarkShow!!.getChildAt(0)
                            if (highLowCursorMarkShow is HighLowCursorMarkShow) {
                                //Draw AnalyserMax
                                val maxTempStr: String
                                // The label is clamped to the 20 to 50 range: 18.2 gives "<20",
                                // 52.0 gives ">50", and 36.5 is shown with one decimal. The
                                // minimum label is left empty.
                                if (maxTemp < 20) {
                                    maxTempStr = "<20"
                                } else if (maxTemp > 50) {
                                    maxTempStr = ">50"
                                } else {
                                    maxTempStr = BaseDataTypeConvertUtils.float2StrWithOneDecimal(maxTemp)
                                }

                                // Orientation 0 is shown as 2 and 2 as 1; any other value is
                                // passed through with an extra true argument.
                                when (MainApp.oritionType) {
                                    0 -> {
                                        highLowCursorMarkShow.setOrientation(2, false)
                                    }
                                    2 -> {
                                        highLowCursorMarkShow.setOrientation(1, false)
                                    }
                                    else -> {
                                        highLowCursorMarkShow.setOrientation(MainApp.oritionType, false, true)
                                    }
                                }
                                highLowCursorMarkShow.setMarkInfo(PointF(maxX.toFloat(), maxY.toFloat()), PointF(minX.toFloat(), minY.toFloat()),
                                        maxTempStr, "", true, false)
                            }
                        }

                        //+++++图片上绘制红外辅助信息+++++
                        val bitmap = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(
                                bitmapFinish, analysersInterfaceList, mAnalyserTempView, mAnalyserManagerView, mHighLowCursorMarkShow,
                                mHumanView, mCenterView, mLogoView, mHighLowType, paletteCameraPoint,
                                false, cacheDetectData)

                        val saveOk: Boolean
                        // A rotated screen saves the drawn bitmap turned by 180 degrees. Each
                        // bitmap is recycled right after use, so neither can be reused later.
                        if (MainApp.isScreenTotation) {
                            val matrix = Matrix()
                            matrix.postRotate(180f) // 旋转180度
                            val bitmapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                            bitmap.recycle()
                            saveOk = FileUtils.saveBitmap2JpegFile(bitmapRotate, mPicPath)
                            bitmapRotate.recycle()
                        } else {
                            saveOk = FileUtils.saveBitmap2JpegFile(bitmap, mPicPath)
                            bitmap.recycle()
                        }

                        // The Exif write must return 1 before the file is reopened for the data
                        // block. closeFile runs whenever the Exif write succeeded, even when
                        // openFile did not return 1.
                        if (saveOk) {
                            // 1. 写Exif数据到图像
                            val saveExifOK = mNativeCore?.saveFileWithExifInfo(mPicPath, structExif())
                            if (saveExifOK != null && saveExifOK == 1L) {
                                // 2. 打开图像文件以便写dat数据
                                val openFile = mNativeCore?.openFile(mPicPath)
                                if (openFile != null && openFile == 1L) {
                                    saveData2Image(mY16Array)
                                }
                                // 3. 关闭图像文件
                                mNativeCore?.closeFile()
                            }

                            // Database record for the photo, keyed by the file name and time
                            // chosen in startTakePic.
                            val guideFile = GuideFile()
                            guideFile.name = picFileName
                            guideFile.shottime = picTimeMillis
                            guideFile.type = 0
                            guideFile.storage_type = 1
                            guideFile.palette = mPraseVideoServer!!.currPaletteIndex

                            if (AppSettingsManager.getWatermarkSwitch(ctx)) {
                                guideFile.logoType = 1
                            } else {
                                guideFile.logoType = 0
                            }
                            // 自定义色带时保存色带文件
                            when (guideFile.palette) {
                                // For palette 9, the current custom palette file is copied to one
                                // named after the photo. The hue, saturation and lum settings are
                                // stored under keys with that name appended, each defaulting to
                                // 100.
                                9 -> {
                                    val path = SDCardUtils.getCustomPalettePath(1, ctx) + "palette.raw"
                                    val customColorArray = IrUtils.palette2Array(path)
                                    //获取不带后缀的name (IMG_yyyy.MM.dd_HHmmss, as the album reads and deletes it)
                                    val mName = SDCardUtils.getGuideFullFileName(guideFile, 0).subSequence(0, 21).toString()
                                    val localPath = SDCardUtils.getCustomPalettePath(1, ctx) + mName + ".raw"
                                    val result = ByteUtils.intArray2ByteArray(customColorArray)
                                    FileUtils.saveFile(result, localPath, false)

                                    val h = AppSettingsManager.userSp.getIntValue(ctx, "hue", 100)
                                    val s = AppSettingsManager.userSp.getIntValue(ctx, "saturation", 100)
                                    val l = AppSettingsManager.userSp.getIntValue(ctx, "lum", 100)
                                    // 存储
                                    AppSettingsManager.userSp.putIntValue(ctx, "hue$mName", h)
                                    AppSettingsManager.userSp.putIntValue(ctx, "saturation$mName", s)
                                    AppSettingsManager.userSp.putIntValue(ctx, "lum$mName", l)
                                }
                            }

                            // The 20 palette points are joined with a trailing comma, for example
                            // "1,2,…,20,".
                            val sb = StringBuffer("")
                            for (i in 0..19) {
                                sb.append(paletteCameraPoint[i]).append(",")
                            }
                            guideFile.highlowType = mHighLowType
                            guideFile.paletteArrayListPoint = sb.toString()
                            // emiss值
                            guideFile.emiss = AppSettingsManager.getEmissValue(ctx)

                            // 真实测温与映射
                            guideFile.mapType = if (AppSettingsManager.getMeasureModeSwitch(ctx)) 1 else 0
                            guideFile.orientation = MainApp.oritionType
                            guideFile.setIsScreenTotation(MainApp.isScreenTotation)
                            // 快照的Y16环境基准
                            guideFile.setmY16Tbase(mY16Tbase)
                            guideFile.mode = irMode
                            // humanMaxTemp and centerTemp both take the text in
                            // MainApp.centerTemperature, and humanMaxTemp drives the warning check
                            // below.
                            guideFile.humanMaxTemp = MainApp.centerTemperature
                            guideFile.centerTemp = MainApp.centerTemperature
                            guideFile.maxTemp = maxTemp
                            guideFile.maxX = maxX
                            guideFile.maxY = maxY

                            guideFile.cameraId = MainApp.getVisCameraId()
                            if (AppSettingsManager.getWatermarkSwitch(ctx)) {
                                guideFile.setIsWaterMark(true)
                            } else {
                                guideFile.setIsWaterMark(false)
                            }
                            // The preview's height is stored as the width and its width as the
                            // height, the same swap takeMifPicture uses for a portrait image.
                            guideFile.visPreviewWidth = visPreviewSize!!.height
                            guideFile.visPreviewHeight = visPreviewSize!!.width

                            // Only the first four characters are parsed: "37.45" becomes 37.4,
                            // which reaches the default alarm of 37.3. A value of exactly four
                            // characters, such as "37.5", is not checked. One that starts with no
                            // number, such as "<20°C", does not warn.
                            if (guideFile.humanMaxTemp.length > 4) {
                                val temp = guideFile.humanMaxTemp.substring(0, 4)
                                guideFile.setIsWarnPhoto((temp.toFloatOrNull() ?: 0f) >= AppSettingsManager.userSp.getFloatValue(ctx, "AlarmTemp", 37.3f))
                            }
                            guideFile.fusionParams = SharePreferenceUtil.getFusionParamsStr(ctx)
                            // The record is inserted only after a successful JPEG save, and the
                            // media scan follows it.
                            GuideFileHelper.getInstance().insertFile(guideFile)
                            Log.d(TAG, "xxxx insert database guidefile:$guideFile")

                            // notify MediaScanner
                            MediaUtils.noticeMediaScanner(ctx, mPicPath)
                        }
                        // let's reset the pic taking flag to false, saved or not, so the next
                        // photo (also one in the same second) is taken again.
                        mPicPath = ""
                        isPicTaking = false
                        takeIfrPicSucc()
                    }
                })
            }
        }


        // Display is posted on every frame. shutterFlag!! throws if the service has not supplied a
        // fixed parameter line.
        mHandler.post(object : Runnable {
            override fun run() {
                // 2. 将当前帧红外bitmap显示到ui上
                if (baseRealTimeInterface.isActive()) {
                    baseRealTimeInterface.drawIr(praseBitmap!!, mFixedParamLine?.shutterFlag!!)
                    visBitmap?.let {
                        baseRealTimeInterface.drawIrVis(praseBitmap, it, mFixedParamLine?.shutterFlag!!)
                    }
                }
            }
        })

        // 3. 保存y16流到文件
        if (isStartRecY16) {
            // The frame is appended as little-endian bytes, two per sample (21600 bytes per 120 ×
            // 90 frame). The y8 frame goes to its own file, and both files grow until stopRecY16.
            val buffer = BaseDataTypeConvertUtils.convertShortArr2LittleEndianByteArr(y16Array)
            FileUtils.appFile(buffer, mCurrY16Path!!)
            // 存储8位y8数据
            mNativeCore?.getCurrentY8(mY8Array)
            FileUtils.appFile(mY8Array, mCurrY8Path!!)
        }
    }

    /**快照保存融合图*/
    private fun takeMifPicture(argbIrArr: IntArray?, argbWidth: Int, argbHeight: Int): Bitmap? {
        // Each property is read once, because every getter asks baseRealTimeInterface again and
        // returns null when the screen is inactive.
        var visFrameData = visFrameData
        val visPreviewSize = visPreviewSize
        if (irMode == Constants.IR_MODE_MIX && visFrameData != null && visPreviewSize != null) {
            val starttime = System.currentTimeMillis()

            // The output defaults to the preview's height by its width, so a 640 × 480 preview
            // gives an image 480 wide and 640 tall. A saved fusion cut size with a positive width
            // replaces this.
            var imgWidth = visPreviewSize.height
            var imgHeight = visPreviewSize.width

            //获取融合参数
            val fusionParams = SharePreferenceUtil.getFusionParams(ctx)
            if (fusionParams.isInit && fusionParams.cutWidth > 0) {
                imgWidth = fusionParams.cutWidth
                imgHeight = fusionParams.cutHeight
            }
            val bitmapFusion = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888)
            val argbFusionArray = IntArray(imgWidth * imgHeight)

            // Fuses into argbFusionArray, whose length must match imgWidth × imgHeight. argbIrArr
            // must be non-null in mix mode.
            mNativeCore?.getFusionImage(argbFusionArray, argbIrArr!!, argbWidth, argbHeight, visFrameData,
                    visPreviewSize.width, visPreviewSize.height, fusionParams, 0.1f, 0.35f, MainApp.getVisCameraId(),
                    2, true)
            bitmapFusion.setPixels(argbFusionArray, 0, imgWidth, 0, 0, imgWidth, imgHeight)
            Log.i("fusion_cx", "takeMifPicture getFusionImage time=" + (System.currentTimeMillis() - starttime))

            // 保存红外argb原始数据
            val filePath = SDCardUtils.createGuideFile(7, picFileName, 1, ctx).path
            FileUtils.saveFile(ByteUtils.intArray2ByteArray(argbIrArr!!), filePath, false)
            return bitmapFusion
        } else {
            return null
        }
    }

    private fun getHumanMaxY16(y16Array: ShortArray, faceInfo: FaceInfo): Short {
        // Turns screen coordinates into sensor pixels: a 1080-pixel-wide screen gives scale 1080 /
        // 90 = 12, so a region starting at x 240 starts at column 20. The scan covers rows startY
        // until endY and columns startX until endX, with index = row × 90 + column.
        val scale = ScreenUtils.getScreenWidth(ctx).toFloat() / (mSrcH - mRefH)

        val startX = (faceInfo.regionX / scale).toInt()
        val startY = (faceInfo.regionY / scale).toInt()
        val endX = ((faceInfo.regionX + faceInfo.regionWidth) / scale).toInt()
        val endY = ((faceInfo.regionY + faceInfo.regionHeight) / scale).toInt()

        var maxIndex = 0
        // The maximum starts at 0, so a region with no sample above 0 returns 0 and keeps index 0.
        var maxY16: Short = 0
        Log.v("FaceDetect", "humanMaxY16 startY16=" + y16Array[(mSrcH - mRefH) * startY + startX].toInt())
        for (i in startY until endY) {
            for (j in startX until endX) {
                val index = i * (mSrcH - mRefH) + j
                if (y16Array[index] > maxY16) {
                    maxY16 = y16Array[index]
                    maxIndex = index
                }
            }
        }

        // 是否需要对区域人脸最大值进行滤波处理
        if (needFilter(maxIndex)) {
            maxY16 = mNativeCore!!.getFilterY16(y16Array, maxIndex, MainApp.rotateDegree)
        }
        return maxY16
    }

    private var faceDetect: FaceDetect? = null

    // 加载检测模型
    private fun initalg() {
        val param = ctx.assets.open("infrared_model/yolov3-tiny.param")
        var buffer = ByteArray(param.available())
        param.read(buffer)
        param.close()

        val bin = ctx.assets.open("infrared_model/yolov3-tiny.bin")
        val bin_buffer = ByteArray(bin.available())
        bin.read(bin_buffer)
        bin.close()

        val alg_load_model_result = faceDetect?.init(buffer, bin_buffer)
        Log.d("FaceDetect", "alg_load_model_result:" + alg_load_model_result.toString())
    }

    /**
     * Takes the face region from MainApp.humanRect in screen pixels and asks the native core
     * whether a valid face is there.
     */
    override fun updateDetect(mBitmap: Bitmap?, y16Array: ShortArray) {
        val face = FaceInfo()
        // 传人脸区域
        face.irMaskImageWidth = ScreenUtils.getScreenWidth(ctx)
        face.irMaskImageHeight = (ScreenUtils.getScreenWidth(ctx) / 3f * 4).toInt()

        face.regionX = MainApp.humanRect.left
        face.regionY = MainApp.humanRect.top
        face.regionWidth = MainApp.humanRect.right - MainApp.humanRect.left
        face.regionHeight = MainApp.humanRect.bottom - MainApp.humanRect.top
        // The mask size ends up as the region measured in sensor pixels: a region 360 pixels wide
        // at scale 12 gives 30.
        val scale = ScreenUtils.getScreenWidth(ctx).toFloat() / (mSrcH - mRefH)
        face.irMaskImageWidth = (face.regionWidth / scale).toInt()
        face.irMaskImageHeight = (face.regionHeight / scale).toInt()

        // Does nothing before the first parsed frame has supplied the curve.
        if (mAllCurveShortArray != null) {
            // isFlip is 0 when MainApp.isFlipy() is true and 1 otherwise.
            val isFlip = if (MainApp.isFlipy()) 0 else 1
            mNativeCore?.getFaceInfo(face, y16Array, MainApp.oritionType, isFlip)
            // A shutter without NUC is triggered only when a face newly appears (the previous flag
            // was 0) and at least 10000 ms have passed since MainApp.currentShutterTime.
            if (previousFaceFlag == 0 && face.valid == 1 && System.currentTimeMillis() - MainApp.currentShutterTime >= 10000) {
                Log.d("CCCC", "manualShutterWithoutNuc to get Temp")
                mShutterHandler?.manualShutterWithoutNuc()
            }
            previousFaceFlag = face.valid

            if (face.valid == 1) {

                val maxY16 = getHumanMaxY16(y16Array, face)
                // avgB is subtracted before the curve lookup. The result is shown only when the
                // measure-mode switch is on; otherwise a valid face updates nothing.
                var faceMaxTemp = mNativeCore!!.getTemperatureByY16((maxY16 - mNativeCore!!.getAvgB()).toShort(),
                        mAllCurveShortArray!!, curveLength, jwTabLength, mModuleMeasureParam, mHostParam)

                if (AppSettingsManager.getMeasureModeSwitch(ctx)) {
                    faceMaxTemp = mNativeCore!!.getMapTemperature(eviTemp, faceMaxTemp)
                    mHandler.post(object : Runnable {
                        override fun run() {
                            if (baseRealTimeInterface.isActive()) {
                                baseRealTimeInterface.showDetect(faceMaxTemp)
                            }
                        }
                    })
                }
            } else {
                mHandler.post(object : Runnable {
                    override fun run() {
                        // ui thread
                        if (baseRealTimeInterface.isActive()) {
                            baseRealTimeInterface.showInValidFaceTip(face.distance)
                        }
                    }
                })
            }
        }
    }

    /**
     * 将render中画过的中心点回调并绘制
     * 1. 将中心点的坐标和温度显示在Activity上的window上。
     *
     * @param paramLine  参数
     * @param frame      图像flow流
     * @param y16Array   y16像素数组
     */
    override fun callBackPraseFinsih(paramLine: ParamLine, frame: ShortArray, y16Array: ShortArray) {
        // 保存全部的Y16数据
        System.arraycopy(y16Array, 0, mY16Array, 0, mY16Array.size)
        // 中心点在画板上的位置
        val centerX = (mSrcW / 2).toFloat()
        // The center is taken in the full frame, including the reference rows: centerY = 45 + 2 =
        // 47 and centerX = 60, so the frame index is 47 × 120 + 60 = 5700. That raw sample is
        // stored in mCenterX and later becomes sCurrentShutterValue.
        val centerY = (mSrcH - mRefH) / 2 + mRefH.toFloat()

        mCenterX = frame[(centerY * mSrcW + centerX).toInt()]

        // 中心点的Y16值
        val centerY16Index = (mSrcH - mRefH) * (mSrcW / 2) + (mSrcH - mRefH) / 2
        // The center in the y16 grid is index 90 × 60 + 45 = 5445, which is row 60, column 45;
        // avgB is then subtracted.
        val toInt = y16Array[centerY16Index].toInt()
        val int = mNativeCore!!.getAvgB()!!.toInt()
        mCenterY16 = (toInt - int).toShort()

        // The custom coefficients are narrowed to Short, so values outside the Short range wrap.
        mMeasureParam.ks = paramLine.customParamLine.ks.toShort()
        mMeasureParam.k0 = paramLine.customParamLine.k0.toShort()
        mMeasureParam.k1 = paramLine.customParamLine.k1.toShort()
        mMeasureParam.k2 = paramLine.customParamLine.k2.toShort()
        mMeasureParam.k3 = paramLine.customParamLine.k3.toShort()
        mMeasureParam.k4 = paramLine.customParamLine.k4.toShort()
        mMeasureParam.k5 = paramLine.customParamLine.k5.toShort()
        mMeasureParam.b = paramLine.customParamLine.b.toShort()
        mMeasureParam.kf = paramLine.customParamLine.kf.toShort()

        mMeasureParam.nearB = paramLine.customParamLine.nearB.toShort()
        mMeasureParam.nearKf = paramLine.customParamLine.nearKf.toShort()
        mMeasureParam.farB = paramLine.customParamLine.farB.toShort()
        mMeasureParam.farKf = paramLine.customParamLine.farKf.toShort()
        mMeasureParam.tref = paramLine.customParamLine.tref.toShort()

        // The first frame after the field holds −100 sets the original shutter temperature, which
        // is then kept.
        if (mMeasureParam.fOrinalShutterTemp == -100f) {
            mMeasureParam.fOrinalShutterTemp = paramLine.fixedParamLine.realtimeShutterTemp
        }
        // Degrees become hundredths truncated by toInt: 31.257 gives 3125.
        mMeasureParam.realTimeTs = (paramLine.fixedParamLine.realtimeShutterTemp * 100f).toInt().toShort()
        mMeasureParam.realTimeTfpa = (paramLine.fixedParamLine.realtimeFpaTemp * 100f).toInt().toShort()
        mMeasureParam.realTimeTlen = (paramLine.fixedParamLine.realtimeLenTemp * 100f).toInt().toShort()

        mMeasureParam.fLastShutterTemp = mShutterHandler!!.lastShutterTs
        // sLastShutterValue receives the previous frame's sample before sCurrentShutterValue takes
        // this frame's mCenterX.
        mMeasureParam.sLastShutterValue = mMeasureParam.sCurrentShutterValue

        mMeasureParam.lastShutterTs = (mShutterHandler!!.shutterTs * 100f).toInt().toShort()
        mMeasureParam.sCurrentShutterValue = mCenterX

        mMeasureParam.lastShutterTfpa = (mShutterHandler!!.shutterTfpa * 100f).toInt().toShort()
        mMeasureParam.fLastLensTemp = mShutterHandler!!.lastShutterTlen
        mMeasureParam.lastShutterTlen = (mShutterHandler!!.shutterTlen * 100f).toInt().toShort()
        mMeasureParam.emiss = AppSettingsManager.getEmissValue(ctx).toShort()

        // A stored value of 0 means no shutter has been recorded yet, so the realtime value is
        // used for it.
        if (mMeasureParam.lastShutterTs.toInt() == 0) {
            mMeasureParam.lastShutterTs = mMeasureParam.realTimeTs
        }
        if (mMeasureParam.lastShutterTfpa.toInt() == 0) {
            mMeasureParam.lastShutterTfpa = mMeasureParam.realTimeTfpa
        }
        if (mMeasureParam.lastShutterTlen.toInt() == 0) {
            mMeasureParam.lastShutterTlen = mMeasureParam.realTimeTlen
        }

        mMeasureParam.changRTfpgIndex = mPraseVideoServer!!.getCurrentChangeR()
        mMeasureParam.jwbLength = mPraseVideoServer!!.getJwTabLength()!!
        mMeasureParam.avgB = mNativeCore!!.getAvgB()!!

        // The same constants that imgMeasureParam writes into photos; here they also reach the
        // near and far factors.
        if (MainApp.getInnerMozuDevice()) {
            mMeasureParam.realTimeTs = 3300
            mMeasureParam.realTimeTfpa = 3300
            mMeasureParam.realTimeTlen = 3300
            mMeasureParam.lastShutterTs = 3300
            mMeasureParam.lastShutterTfpa = 3300
            mMeasureParam.lastShutterTlen = 3300

            mMeasureParam.ks = 0
            mMeasureParam.k0 = 0
            mMeasureParam.k1 = 0
            mMeasureParam.k2 = 0
            mMeasureParam.k3 = 0
            mMeasureParam.k4 = 0
            mMeasureParam.k5 = 0
            mMeasureParam.b = 0
            mMeasureParam.kf = 10000

            mMeasureParam.nearB = 0
            mMeasureParam.nearKf = 100
            mMeasureParam.farB = 0
            mMeasureParam.farKf = 100
            mMeasureParam.tref = 0
        }

        // The curve and focus table are taken from the service on every frame, so a change there
        // takes effect at the next frame.
        mAllCurveShortArray = mPraseVideoServer!!.allArray
        curveLength = mAllCurveShortArray!!.size

        jwTabShortArr = mPraseVideoServer!!.getJwTabShortArr()
        jwTabLength = mPraseVideoServer!!.getJwTabLength()!!.toInt()

        /**测温参数*/
        mModuleMeasureParam.fOrinalShutterTemp = mMeasureParam.fOrinalShutterTemp
        mModuleMeasureParam.fLastShutterTemp = mMeasureParam.fLastShutterTemp

        // Hundredths become degrees. The near and far Kf values are divided twice, so 100 becomes
        // 0.01.
        mModuleMeasureParam.fCurrentShutterTemp = mMeasureParam.lastShutterTs / 100f
        mModuleMeasureParam.fRealTimeShutterTemp = mMeasureParam.realTimeTs / 100f
        mModuleMeasureParam.fRealTimeLensTemp = mMeasureParam.realTimeTlen / 100f
        mModuleMeasureParam.fCurrentLensTemp = mMeasureParam.lastShutterTlen / 100f
        mModuleMeasureParam.fLastLensTemp = mMeasureParam.fLastLensTemp
        mModuleMeasureParam.fRealTimeFocusTemp = mMeasureParam.realTimeTfpa / 100f
        mModuleMeasureParam.fNearB = mMeasureParam.nearB / 100f
        mModuleMeasureParam.fNearKf = mMeasureParam.nearKf / 100f / 100f
        mModuleMeasureParam.fFarB = mMeasureParam.farB / 100f
        mModuleMeasureParam.fFarKf = mMeasureParam.farKf / 100f / 100f
        mModuleMeasureParam.fLastFocusTemp = mMeasureParam.lastShutterTfpa / 100f
        mModuleMeasureParam.sLastShutterValue = mMeasureParam.sLastShutterValue
        mModuleMeasureParam.sCurrentShutterValue = mMeasureParam.sCurrentShutterValue

        mModuleMeasureParam.bOrdinaryShutter = paramLine.fixedParamLine.shutterFlag
        mModuleMeasureParam.bKjCalc = mMeasureParam.kj
        mModuleMeasureParam.ucFocusGear = mMeasureParam.changRTfpgIndex.toInt()
        // The distance is 0.5 when MainApp.isFlipy() is true and 1.0 otherwise.
        mModuleMeasureParam.fRealDistance = if (MainApp.isFlipy()) 0.5f else 1.0f
        mHostParam.ucFocusNum = jwTabLength
        // Copies the focus table from hundredths to degrees; jwTabLength must not exceed the size
        // of gFocusArray.
        for (i in 0 until jwTabLength) {
            mHostParam.gFocusArray[i.toInt()] = jwTabShortArr!![i.toInt()] / 100f
        }
        mHostParam.usCurveTemperatureNumber = 600.toChar()
        // From here on getY16 and getTemp return real values instead of 0.
        mMeasureParam.isMeasure = true
        // 中心点是否需要滤波
        if (needFilter(centerY16Index)) {
            val filterY16 = mNativeCore!!.getFilterY16(y16Array, centerY16Index, MainApp.rotateDegree)
            mCenterY16 = (filterY16 - mNativeCore!!.getAvgB()!!.toInt()).toShort()
        }
        // 非打快门时计算中心温度与最值温度
        if (paramLine.fixedParamLine.shutterFlag == 0) {
            mCenterTemp = mNativeCore!!.getTemperatureByY16(mCenterY16, mAllCurveShortArray!!, curveLength, jwTabLength, mModuleMeasureParam, mHostParam)
            surfaceTemp = mCenterTemp
            centerDisplayTemp = mNativeCore!!.getMapTemperature(eviTemp, mCenterTemp)
            centerMapTemp = centerDisplayTemp
            updateTemp(y16Array)
            // 将分析工具的值传给窗口
            if (isOpenAnalyserMeasure && analysersInterfaceList != null) {
                updateAnalyserTemp(y16Array)
            }

            mHandler.post(object : Runnable {
                override fun run() {
                    // ui thread
                    if (baseRealTimeInterface.isActive()) {
                        baseRealTimeInterface.updateParamLine(paramLine)
                    }

                    if (baseRealTimeInterface.isActive()) {
                        baseRealTimeInterface.updateMeasureParam(mMeasureParam)
                    }
                    // The center readout is held back while isShuttering is true, though the
                    // parameter line and the measurement parameters are still posted.
                    if (baseRealTimeInterface.isActive() && !isShuttering) {
                        baseRealTimeInterface.updateCenter(mCenterX, mCenterY16, mCenterTemp, mNativeCore?.getAvgB()!!)
                        baseRealTimeInterface.updateCenterTempInfo(eviTemp, surfaceTemp, centerMapTemp, centerDisplayTemp, tbase)
                    }
                    if (baseRealTimeInterface.isActive()) {
                        baseRealTimeInterface.threadRefresh()
                    }

                }
            })
        }
        // Logs a line on every frame while y16 recording runs, shutter frames included.
        writeJtongWenpiao()
    }

    fun setEqualLineMode(equalLine: EqualLine, isotherm: Isotherm) {
        // The isotherm is read later by getImageParam. The native mode is set only once the
        // service has supplied the core.
        mEqualLine = equalLine
        mIsotherm = isotherm
        if (mNativeCore != null) {
            mNativeCore!!.setEqualLineMode(equalLine)
        }
    }

    private var mIsotherm: Isotherm? = null

    /**
     * 通过传入的温度值，得到对应的y16
     *
     * @param temp 温度
     * @return y16
     */
    fun getY16(temp: Float): Short {
        // Returns an absolute y16 by adding avgB to the curve result, or 0 before the first parsed
        // frame.
        return if (mMeasureParam.isMeasure) {
            (mNativeCore!!.getY16ByTemperature(temp, mAllCurveShortArray!!, mModuleMeasureParam, mHostParam) + mNativeCore!!.getAvgB()!!).toShort()
        } else {
            0.toShort()
        }
    }

    fun getTemp(y16: Short): Float {
        // Unlike updateTemp, this does not subtract avgB, so the input is used as given, as with
        // mCenterY16.
        return if (mMeasureParam.isMeasure) {
            mNativeCore!!.getTemperatureByY16(y16, mAllCurveShortArray!!, curveLength, jwTabLength, mModuleMeasureParam, mHostParam)
        } else {
            0f
        }
    }

    /**
     * 手动or自动调色板
     * <p>
     * 当前针对手动调色板的处理
     *
     * @param maxTemperature 色带最大温
     * @param minTemperature 色带最小温
     */
    fun dimming(maxTemperature: Float, minTemperature: Float, isAutoDimming: Boolean) {
        // Stores the bounds for getImageParam, then converts each degree value to a y16 value and
        // adds avgB. This needs the native core; it throws without it.
        this.isAutoDimming = isAutoDimming
        dimmingMaxT = maxTemperature
        dimmingMinT = minTemperature
        val maxY16 = mNativeCore!!.realTimeGetY16(maxTemperature, mMeasureParam)!! + mNativeCore!!.getAvgB()!!
        val minY16 = mNativeCore!!.realTimeGetY16(minTemperature, mMeasureParam)!! + mNativeCore!!.getAvgB()!!
        maxmin = MaxMin(maxY16, minY16)
        if (mNativeCore != null) {
            mNativeCore!!.dimming(maxmin!!, isAutoDimming)
        }
    }

    fun changePalette(palette: Palette) {
        mPraseVideoServer?.changePalette(palette)
    }

    fun getCurrPalette(): IntArray? {
        return mPraseVideoServer?.currPalette
    }

    fun getMeasureParam(): MeasureParam {
        return mMeasureParam
    }

    // Read as properties by the presenters and their tasks.
    val srcWidth: Int
        get() = mSrcW

    val srcHeight: Int
        get() = mSrcH

    val srcRefLineHeight: Int
        get() = mRefH

    /**
     * Throws until the first callBackBitmap has fetched the register.
     */
    val detectorRegister: DetectorRegister
        get() = mDetectorRegister!!

    val handler: Handler
        get() = mHandler

    val rawEngine: RawEngine?
        get() = mRawEngine

    val nativeCore: NativeCore?
        get() = mNativeCore

    /**
     * 得到当前的挡位
     *
     * @return int
     */
    val configIndex: Int
        get() = mFixedParamLine?.configIndex!!

    /**
     * start recording y16
     */
    fun startRecY16() {

        // Each path takes its own currentTimeMillis call, so the three names can differ by a
        // millisecond. The y8 file and the calc text file both go under the y8 folder.
        mCurrY16Path = AppFilePathManager.getY16FileAbsPath(ctx) + System.currentTimeMillis() + "_" + MainApp.oritionType + ".y16"
        mCurrY8Path = AppFilePathManager.getY18FileAbsPath(ctx) + System.currentTimeMillis() + "_" + MainApp.oritionType + ".y8"
        mCurrCalcPath = AppFilePathManager.getY18FileAbsPath(ctx) + System.currentTimeMillis() + ".txt"
        val y16File = File(mCurrY16Path!!)
        if (y16File.exists()) {
            y16File.delete()
        }
        val y8File = File(mCurrY8Path!!)
        if (y8File.exists()) {
            y8File.delete()
        }
        val calulateFile = File(mCurrCalcPath!!)
        if (calulateFile.exists()) {
            calulateFile.delete()
        }
        // Set only after the paths exist, so frame callbacks never append to a null path.
        isStartRecY16 = true
    }

    /**
     * stop recording y16
     */
    fun stopRecY16() {
        // Cleared before the scans so no more appends happen. The paths are kept so the scans can
        // use them.
        isStartRecY16 = false
        // notify MediaScanner
        MediaUtils.noticeMediaScanner(ctx, mCurrY16Path)
        MediaUtils.noticeMediaScanner(ctx, mCurrY8Path)
        MediaUtils.noticeMediaScanner(ctx, mCurrCalcPath)
    }

    var mAnalyserTempView : View ? = null
    var mAnalyserManagerView : View ? = null
    var mHighLowCursorMarkShow : ViewGroup ? = null
    /**
     * start take picture
     */
    fun startTakePic(analyserTempView: View, analyserManagerView: View, high_low_cursor_mark_show: ViewGroup, highLowType: Int
                     ,humanView :View, centerView: View, logo: View): String {
        // The views are kept so the handler can draw them onto the photo when the save runs.
        mAnalyserTempView = analyserTempView
        mAnalyserManagerView = analyserManagerView
        mHighLowCursorMarkShow = high_low_cursor_mark_show
        mHighLowType = highLowType
        mHumanView = humanView
        mCenterView = centerView
        mLogoView = logo

        picTimeMillis = System.currentTimeMillis()
        val timeStr = GuideDateUtils.guideFormatDate("yyyy.MM.dd_HHmmss", picTimeMillis)
        picFileName = StringUtils.createFileName(timeStr)
        mIfrPicPath = SDCardUtils.createGuideFile(1, picFileName, 1, ctx).absolutePath
        // Set once the path is there: a frame that sees the flag before the new path drops the photo.
        isPicTaking = true
        return mIfrPicPath
    }

    /**
     * update temperature at picture taking success
     */
    open fun updateTempAtIfrPicTaked() {

    }

    /**
     * take Ifr Pic
     * @param nativeCore jni宿主引入的instance
     * @param path ir图片带scale的路径
     * @param y16ScaleArray 带有scale的y16数据
     */
    open fun takeIfrPic(nativeCore: NativeCore?, bitmap: Bitmap, path: String, y16ScaleArray: ShortArray) {
        // do nothing
    }

    /**
     * take Ifr Vis Pic
     */
    open fun takeIfrPicSucc() {
    }

    /**
     * Video recording success
     */
    open fun takeIfrVideoSucc(mp4Path: String) {

    }

    /**
     * start record video
     */
    fun startVideo(): Boolean {
        // Returns true without restarting if a recording is already running. The native call gets
        // 270 then 360 and the prefix with ".h264" appended; isRecording turns true even without
        // the native core.
        if (!isRecording) {
            isRecording = true
            videoTimeMillis = System.currentTimeMillis()
            val timeStr = GuideDateUtils.guideFormatDate("yyyy.MM.dd_HHmmss", videoTimeMillis)
            videoFileName = StringUtils.createFileName(timeStr)
            videoPrefix = SDCardUtils.createGuideFileNoSuffix(3, videoFileName, 1, ctx)
            if (mNativeCore != null) {
                mNativeCore!!.startRecording(((mSrcH - mRefH) * mDefaultScale).toInt(), (mSrcW * mDefaultScale).toInt(), videoPrefix + ".h264", MainApp.cameraMode)
            }
        }
        return isRecording
    }

    /**
     * stop recording video
     */
    fun stopVideo() {
        // Polls stopRecording every 10 ms until it returns 1, blocking the caller. Polling ends
        // early if the native core is gone.
        var result: Int? = null
        if (mNativeCore != null) {
            result = mNativeCore!!.stopRecording()
        }
        while (mNativeCore != null && result != 1) {
            OtherUtils.sleep(10)
            result = mNativeCore?.stopRecording()
        }
        // MP4 conversion runs off the calling thread (StopVideoTask: the h.264 into an mp4, the
        // file record, then takeIfrVideoSucc on the handler and the end of recording).
        val thread = Thread(StopVideoTask(this))
        thread.start()


    }

    /**
     * true is recording was start
     * int state
     */
    val recordState: Boolean
        get() = isRecording

    fun getIsShuttering(): Boolean {
        return isShuttering
    }

    /**
     * set pause shutter
     *
     * @param isPause 暂停
     */
    var pauseShutter: Boolean = false
        set(isPause) {
            // Forwarded to the shutter handler; nothing happens while the service is not bound.
            field = isPause
            mShutterHandler?.setPauseShutter(isPause)
        }

    override fun writeIrUsbDevice(byteArray: ByteArray): Int? {
        return mPraseVideoServer?.writeIrUsbDevice(byteArray)
    }

    override fun readIrUsbDevice(byteArray: ByteArray): Int? {
        return mPraseVideoServer?.readIrUsbDevice(byteArray)
    }

    fun updateWithoutNucShutterB() {
        // The same shutter without NUC that updateDetect triggers when a face appears.
        mShutterHandler?.manualShutterWithoutNuc()
    }

    /**
     * 设置亮度
     * @param value 亮度
     */
    fun setBrightness(value: Int) {
        mNativeCore?.setBright(value)
    }

    /**
     * 设置对比度
     * @param value 对比度
     */
    fun setContrast(value: Int) {
        mNativeCore?.setContrast(value)
    }
    fun getOnceFrame() {
        mNativeCore?.getOnceFrame()
    }

    /**
     * 设置分析工具列表与是否开启分析测温
     */
    fun setVideoAnalyser(analysersInterfaceList: ArrayList<AnalysersInterface>, isOpenAnalyserMeasure: Boolean) {
        // The list is shared by reference, so later changes to it show up in the next analyser
        // pass and in photo drawing.
        this.analysersInterfaceList = analysersInterfaceList
        this.isOpenAnalyserMeasure = isOpenAnalyserMeasure
    }

    /**
     * 最值测温采用高速查找法
     *
     * @param y16Array y16数组
     */
    fun updateTemp(y16Array: ShortArray) {
        // Skips shutter frames. When no fixed parameter line has been received yet, the scan still
        // runs.
        if (mFixedParamLine != null) {
            if (mFixedParamLine?.shutterFlag == 1) {
                return
            }
        }
        var max16 = Short.MIN_VALUE
        var min16 = Short.MAX_VALUE

        var maxIndex = 0
        var minIndex = 0
        // Scans 120 rows by 90 columns. The strict comparisons keep the first sample of a tie.
        for (x in 0 until mSrcW) {
            for (y in 0 until mSrcH - mRefH) {
                val index = x * (mSrcH - mRefH) + y
                if (y16Array[index] < min16) {
                    min16 = y16Array[index]
                    minIndex = index
                }
                if (y16Array[index] > max16) {
                    max16 = y16Array[index]
                    maxIndex = index
                }
            }
        }
        max16 = y16Array[maxIndex]
        min16 = y16Array[minIndex]
        // Column and row in the 90-wide grid, so maxIndex 5445 gives column 45, row 60.
        maxX = maxIndex % (mSrcH - mRefH)
        maxY = maxIndex / (mSrcH - mRefH)
        minX = minIndex % (mSrcH - mRefH)
        minY = minIndex / (mSrcH - mRefH)

        //=======对于max的最值是否稳定点的滤波========
        if (needFilter(maxIndex)) {
            max16 = mNativeCore!!.getFilterY16(y16Array, maxIndex, MainApp.rotateDegree)
        }

        // avgB is subtracted before the curve lookup, as in callBackPraseFinsih.
        maxTemp = mNativeCore!!.getTemperatureByY16((max16 - mNativeCore!!.getAvgB()!!).toShort(),
                mAllCurveShortArray!!, curveLength, jwTabLength, mModuleMeasureParam, mHostParam)

        minTemp = mNativeCore!!.getTemperatureByY16((min16 - mNativeCore!!.getAvgB()!!).toShort(), mAllCurveShortArray!!,
                curveLength, jwTabLength, mModuleMeasureParam, mHostParam)

        mHandler.post(object : Runnable {
            override fun run() {
                // ui thread
                if (baseRealTimeInterface.isActive()) {
                    baseRealTimeInterface.updateTemp(maxX, maxY, maxTemp, max16, minX, minY, minTemp, min16)
                }
            }
        })
    }


    fun updateAnalyserTemp(y16Array: ShortArray) {
        if (mFixedParamLine != null) {
            if (mFixedParamLine?.shutterFlag == 1) {
                return
            }
        }
        // Each analyser's points are screen coordinates and give one maximum, minimum and average.
        for (index in 0 until analysersInterfaceList!!.size) {
            val pointFS = analysersInterfaceList!![index].allPoints
            var maxPoint = PointF()
            var minPoint = PointF()
            var avgTotal = 0L
            val len = pointFS.size
            var max16 = Short.MIN_VALUE
            var min16 = Short.MAX_VALUE

            var maxIndex = 0
            var minIndex = 0
            for (k in 0 until len) {
                val point = pointFS[k]
                // 屏幕坐标缩小3倍后换算为y16数组索引
                val screenIndex = ((mSrcH - mRefH) * (point.y / 3f).toInt() + point.x / 3f).toInt()
                val currentShort = y16Array[screenIndex]
                avgTotal += currentShort
                // The maximum uses >= so its point is the last equal sample, while the minimum
                // uses < and keeps the first.
                if (currentShort >= max16) {
                    maxIndex = screenIndex
                    maxPoint = point
                    max16 = currentShort
                }
                if (currentShort < min16) {
                    minIndex = screenIndex
                    minPoint = point
                    min16 = currentShort
                }
            }

            // Uses realTimeGetTemp with mMeasureParam instead of the curve lookup that updateTemp
            // uses.
            val maxAnalyserTemp = mNativeCore!!.realTimeGetTemp((y16Array[maxIndex] - mNativeCore!!.getAvgB()!!).toShort(), mMeasureParam)

            val minAnalyserTemp = mNativeCore!!.realTimeGetTemp((y16Array[minIndex] - mNativeCore!!.getAvgB()!!).toShort(), mMeasureParam)

            // The average is taken over the raw samples, and avgB is subtracted afterwards.
            val avgAnalyserY16 = (avgTotal / len).toShort()
            val avgAnalyserTemp = mNativeCore!!.realTimeGetTemp((avgAnalyserY16 - mNativeCore!!.getAvgB()!!).toShort(), mMeasureParam)

            val analyser = analysersInterfaceList!![index]
            val analyserBean = analyser.analyserEntity
            analyserBean.tempMax = maxAnalyserTemp
            analyserBean.tempMin = minAnalyserTemp
            analyserBean.tempAvg = avgAnalyserTemp
            analyserBean.maxTempPoint = maxPoint
            analyserBean.minTempPoint = minPoint
            // Each analyser's result is posted 1000 ms later.
            mHandler.postDelayed(AnalyserTempRunnable(analyser,analyserBean), 1000)
        }
    }

    /**
     * 传入的温度，得到对应的y16
     *
     * @param temp temp
     * @return y16
     */
    override fun getY16ByTemp2(temp: Float): Short {
        return getY16(temp)
    }

    override fun getTempByY16(y16: Short): Float {
        return getTemp(y16)
    }

    override fun setEviTempInfo(fEviTemp: Float, fTbase: Float, y16Tbase: Short) {
        // Values take effect from the next parsed frame, where eviTemp maps center and face
        // temperatures.
        eviTemp = fEviTemp
        tbase = fTbase
        mY16Tbase = y16Tbase
    }

    override fun detectUsbUnconnect() {
        // Posted to the handler so the screen is told of the lost module on the UI thread.
        mHandler.post(object : Runnable {
            override fun run() {
                // ui thread
                if (baseRealTimeInterface.isActive()) {
                    baseRealTimeInterface.detectUsbUnConnect()
                }
            }
        })
    }

    override fun fusion(argbArr: IntArray, nativeCore: NativeCore) {
        // Called directly on the caller's thread, not posted to the handler.
        if (baseRealTimeInterface.isActive()) {
            baseRealTimeInterface.fusion(argbArr,nativeCore)
        }
    }

    // The service reads these as properties (PraseVideoServer.PraseVideoInterface).
    override val visFrameData: ByteArray?
        get() {
            // Returns null while the screen is inactive, so a mix-mode photo then falls back to
            // the IR bitmap.
            if (baseRealTimeInterface.isActive()) {
                return baseRealTimeInterface.getVisFrameData()
            }
            return null
        }

    override val visPreviewSize: CameraPreviewSize?
        get() {
            if (baseRealTimeInterface.isActive()) {
                return baseRealTimeInterface.getVisPreviewSize()
            }
            return null
        }

    override val irMode: Int
        get() {
            // Falls back to the normal mode while the screen is inactive.
            if (baseRealTimeInterface.isActive()){
                return baseRealTimeInterface.getIrMode()
            }
            return Constants.IR_MODE_NORMAL
        }

    override val realTimeShutterTemp: Float
        get() {
            // Uses the live shutter temperature once frames have been measured, otherwise the
            // original one; both are offset by MainApp.shutterTempScale.
            return if (mMeasureParam.isMeasure) mModuleMeasureParam.fRealTimeShutterTemp+ MainApp.shutterTempScale else {
                mModuleMeasureParam.fOrinalShutterTemp+ MainApp.shutterTempScale
            }
        }

    /**判断索引处的点是否需要滤波，图像边缘的点不滤波*/
    private fun needFilter(index : Int) :Boolean {
        // The grid is 90 wide and 120 tall by default. rotateDegree 1 or 3 swaps it to 120 wide
        // and 90 tall.
        var currentW = mSrcW
        var currentH = mSrcH - mRefH

        // 实时图像的时候，屏幕左转90度与右转90度, 宽高对换
        if (MainApp.rotateDegree == 1 || MainApp.rotateDegree == 3) {
            currentW = mSrcH - mRefH
            currentH = mSrcW
        }

        // 先处理可能在主图像的画板之外的内容
        if (index < 0 || index > currentW * currentH - 1) {
            return false
        }
        // 第一行不滤波
        if (index in 0 until currentW) {
            return false
        }
        // 最后一行不滤波
        if (index >= (currentH-1) * currentW && index < currentW * currentH) {
            return false
        }

        // 第一列不滤波
        if (index % currentW == 0) {
            return false
        }
        // 最后一列不滤波
        return (index + 1) % currentW != 0
    }

    /**
     * Carries one frame's results, so the delayed update shows those values even if the fields
     * change later.
     */
    internal inner class AnalyserTempRunnable(val ref: AnalysersInterface, val analyserBean: AnalyserBean) :Runnable{
        override fun run() {
            ref.updateTemp(analyserBean.tempMax, analyserBean.tempMin, analyserBean.tempAvg, analyserBean.maxTempPoint,
                    analyserBean.minTempPoint, analyserBean.type)
        }
    }

    inner class PraseVideoServiceConn : ServiceConnection {
        internal val realTime: BaseRealTimeImpl get() = this@BaseRealTimeImpl

        /**
         * The cast works only for a local binder from the same process. Callbacks are registered
         * before setBindInit, and the engine handles are fetched afterwards.
         */
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            mPraseVideoServer = (binder as PraseVideoServer.LocalBinder).getService()
            mPraseVideoServer?.setPraseVideoInterface(this@BaseRealTimeImpl)
            mPraseVideoServer?.setBindInit()
            mNativeCore = mPraseVideoServer?.getNativeCore()
            mRawEngine = mPraseVideoServer?.getRawEngine()
            mShutterHandler = mPraseVideoServer?.shutterHandler

            //画板的宽度
            var screenWidth = ScreenUtils.getScreenWidth(ctx)
            if (screenWidth > ScreenUtils.getScreenHeight(ctx)) {
                screenWidth = ScreenUtils.getScreenHeight(ctx)
            }

            val scale = screenWidth / ((mSrcH - 2) * mDefaultScale)

            //画板的高度
            val screenHeight = screenWidth / 3 * 4
            MainApp.heightIR = screenHeight
            MainApp.widthIR = screenWidth

            // Created here, which satisfies the lateinit field before any photo is saved.
            mDrawBitmapMarkHelper = DrawBitmapMarkHelper(ctx)
            mHandler.post(object : Runnable {
                override fun run() {
                    // Whether the service found the module decides between the connected and the
                    // waiting state of the view.
                    val usbStatus = mPraseVideoServer?.getUsbStatus() == true
                    if (baseRealTimeInterface.isActive()) {
                        baseRealTimeInterface.changeIrViewSize(screenWidth, screenHeight, usbStatus)
                        baseRealTimeInterface.showHandling(usbStatus)
                        baseRealTimeInterface.showHandling()
                    }

                    // 3秒后关闭handling
                    countDownTimer = object : CountDownTimer(3 * 1000, 500) {
                        override fun onTick(l: Long) {

                        }

                        override fun onFinish() {
                            Log.d(TAG, "countdowntime has finished")
                            // Without the module the view keeps waiting for it. The service's start
                            // thread may find it after the bind, so its status is read again here.
                            if (baseRealTimeInterface.isActive() && mPraseVideoServer?.getUsbStatus() == true) {
                                if (!usbStatus) {
                                    baseRealTimeInterface.changeIrViewSize(screenWidth, screenHeight, true)
                                    baseRealTimeInterface.showHandling(true)
                                }
                                baseRealTimeInterface.dismissHandling()
                            }
                        }
                    }
                    countDownTimer?.start()
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Only the server reference and the timer are dropped; mNativeCore and the other
            // handles keep their last objects.
            mPraseVideoServer = null
            countDownTimer?.cancel()
        }
    }
}
