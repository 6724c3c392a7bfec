/*
 * Runs an Android service that drives a USB infrared camera. It opens the device, loads the
 * per-device temperature table, per-pixel K blocks and measurement curves, then starts a RawEngine
 * that reads 120x92 raw frames and turns each one into a palette-coloured bitmap, Y16 values and,
 * in the mixed modes, fused or edge-filtered visible-light images. Clients bind through
 * LocalBinder, register one PraseVideoInterface, and receive frames, shutter events and
 * temperature helpers through it. startThreadPraseData, reached from onBind or onStartCommand,
 * must finish before frames flow, because it creates the native core state, buffers and bitmaps
 * that handleFrameAfter dereferences. The start thread, the frame callback and the ShutterHandler
 * share the volatile flags and isStratRawSuccess; changeR swaps K blocks as the FPA temperature
 * moves, and stopRaw returns everything to the ready state.
 */
package com.selvino.mobileir.mobileirparts.server

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.provider.Settings
import android.util.Log
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.Constants
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.engine.RawEngine
import com.selvino.mobileir.mobileirparts.engine.model.DetectorRegister
import com.selvino.mobileir.mobileirparts.engine.model.FixedParamLine
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.enumeration.Palette
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.manager.USBIrDeviceManager
import com.selvino.mobileir.mobileirparts.model.CameraPreviewSize
import com.selvino.mobileir.mobileirparts.other.EnvironmentTempHandler
import com.selvino.mobileir.mobileirparts.other.ShutterHandler
import com.selvino.mobileir.mobileirparts.protocol.UsbIrDeviceCommand
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream

class PraseVideoServer : Service() {

    companion object {
        private val TAG = "PraseVideoServer"
    }

    /**
     * Curve shorts loaded by initDeviceParam; null until the start thread has loaded device data.
     */
    val allArray: ShortArray?
        get() = mAllCurveShortArray
    val currPalette: IntArray
        get() = mPaletteArray

    val currPaletteIndex: Int
        get() = mCurrPaletteIndex

    /**
     * Multiplies the curve data read from the device, so each table entry contributes CURVE_LENGTH
     * * DISTANCE_COUNT shorts; with four entries, eight curves arrive. The asset branch of
     * initDeviceParam does not apply it.
     */
    val DISTANCE_COUNT = 2

    // read thread status flag
    private var THREAD_READY = 0
    private val THREAD_STARTING = 1
    private val THREAD_STARTED = 2
    /**
     * Start state: THREAD_READY lets onBind and onStartCommand launch startThreadPraseData,
     * THREAD_STARTING holds while the start thread runs so a second launch is refused, and
     * THREAD_STARTED follows a successful START_X. Every failure path and stopRaw set it back to
     * THREAD_READY.
     */
    private var isStratRawSuccess = THREAD_READY
    /**
     * Set by the start thread after the SHUTTER_OFF probe write succeeds, and cleared by that
     * thread's failure path and by stopRaw. It is volatile because getUsbStatus may read it on a
     * different thread from the one that writes it.
     */
    @Volatile
    private var isFindUsb = false

    private var mNativeCore = NativeCore()

    private var mRawEngine: RawEngine? = null

    /**
     * Palette that every rendering call uses except those of scene types 1 and 2; changePalette
     * assigns it.
     */
    private var mPaletteArray = IntArray(256)
    /**
     * Reloaded from a raw resource on every frame of scene types 1 and 2, before it is handed to
     * the native point conversion.
     */
    private var mPaletteArray1 = IntArray(256)

    private var mCurrPaletteIndex = 0

    // Scale factor for the output bitmap
    private var mDefaultScale = 3.0f

    /**
     * Both are replaced on each frame in handleFrameAfter with the values carried by the incoming
     * ParamLine.
     */
    private var mDetectorRegister = DetectorRegister()
    private var mFixedParamLine = FixedParamLine()

    /**
     * Scratch buffer used only by clearRead to drain pending device data.
     */
    private val mOnePageBuff = ByteArray(2048)

    /**
     * Holds -1 until a K block has been applied. Because changeR compares against it, resetting it
     * to -1 in the start thread or on status 0 forces the next changeR call to copy a block and
     * send the change command, even if the index is unchanged.
     */
    private var mCurrChangeRIndex = -1

    private var mShutterHandler: ShutterHandler? = null

    /**
     * Set true by shutterBegin and cleared on the frame where shutterFlag falls from 1 to 0, or in
     * stopRaw; while it is true, updateDetect is skipped.
     */
    @Volatile
    private var isShuttering = false
    /**
     * Records the isNuc value from shutterEnd, so that endShutter can forward it once the frame
     * data shows the shutter has closed.
     */
    private var globalNucFlag = false

    // Measure Param

    private var mJwbNumber: Short = 0
    /**
     * Ascending temperature table with mJwbNumber entries. Its values are FPA temperatures times
     * 100, which changeR compares against.
     */
    private var mJwtTabArrShort: ShortArray? = null
    /**
     * mJwbNumber consecutive K blocks of mSrcW * mSrcH shorts each; changeR copies one block into
     * mCurrKArray.
     */
    private var mAllKArray: ShortArray? = null
    private var mAllCurveShortArray: ShortArray? = null

    private var mVisEdgeBitmap: Bitmap? = null    //可见光滤镜后的bitmap
    /**
     * Allocated together with mVisEdgeBitmap on the first IR_MODE_MIX_PREVIEW frame, then reused
     * on later frames.
     */
    private var visArgbArr: IntArray? = null
    /**
     * Created by the start thread at 270 x 360 ((92 - 2) * 3 by 120 * 3), so width comes from rows
     * and height from columns. argbArr and fusionArr hold 97200 pixels each to match.
     */
    private var mBitmap: Bitmap? = null
    private var argbArr: IntArray? = null
    private var fusionArr: IntArray? = null
    private var argbWidth: Int = 0
    private var argbHeight: Int = 0
    /**
     * Stays false until the 25th frame after start. Until then, scene type 3 uses the plain
     * convertXToImage path.
     */
    private var isHaveY16 = false

    fun getJwTabShortArr(): ShortArray? {
        return mJwtTabArrShort
    }

    fun getJwTabLength(): Short? {
        return mJwbNumber
    }

    /**
     * Returns -1 before changeR has picked a K block.
     */
    fun getCurrentChangeR(): Short {
        return mCurrChangeRIndex.toShort()
    }

    fun getUsbStatus(): Boolean {
        return isFindUsb
    }

    @Volatile
    private var isBindInit = false

    /**
     * Reset to false on each start. The first 25-frame pass sets it and starts the shutter
     * schedule, and later passes only update the shutter's control values.
     */
    @Volatile
    private var isInitParam = false

    /**
     * 11040 shorts, one K value per raw pixel. onCreate fills it with 0x2000; initDeviceParam
     * overwrites it with the first block, and changeR with the block matching the temperature.
     */
    private var mCurrKArray = ShortArray(120 * 92)
    /**
     * 120 * 90 = 10800 shorts, that is, the frame minus mRefH rows. getCurrentY16 refills it after
     * every conversion.
     */
    private var mY16Array = ShortArray(120 * (92 - 2))

    /**
     * 16 KB page buffer for the K and curve reads; each read's bytes are copied out right away.
     */
    private val mOnePageMaxBuff = ByteArray(1024 * 16)

    private var mUSBIrDeviceManager: USBIrDeviceManager? = null

    private var mPraseVideoInterface: PraseVideoInterface? = null

    /**
     * Callbacks and queries the service makes on its single client. beforShutter comes from the
     * ShutterHandler's shutterBegin, detectUsbUnconnect from handleFail, and every other call the
     * service makes from handleFrameAfter.
     */
    interface PraseVideoInterface {
        fun callBackPraseFinsih(paramLine: ParamLine, frame: ShortArray, y16Array: ShortArray)

        fun callBackPalettePoint(palettePoint: IntArray)

        fun callBackPaletteBodyPoint(palettePoint: IntArray)

        @Throws(IOException::class)
        fun callBackRecoderData(paramLine: ParamLine)

        fun beforShutter()

        fun endShutter(isNuc: Boolean)

        fun getY16ByTemp2(temp: Float): Short

        fun getTempByY16(y16: Short): Float

        val realTimeShutterTemp: Float

        fun callBackInitFinish()

        fun detectUsbUnconnect()

        val irMode: Int

        val visFrameData: ByteArray?

        val visPreviewSize: CameraPreviewSize?

        fun setEviTempInfo(fEviTemp: Float, fTbase: Float, y16Tbase: Short)

        @Throws(IOException::class)
        fun callBackBitmap(y16Array: ShortArray, praseBitmap: Bitmap?, visBitmap: Bitmap?, argbIrArr: IntArray?, argbWidth: Int, argbHeight: Int)

        fun updateDetect(mBitmap: Bitmap?, y16Array: ShortArray)

        fun fusion(argbArr: IntArray, nativeCore: NativeCore)
    }

    /**
     * shutterFlag of the previous frame, kept so that a 1-to-0 change can be detected as the end
     * of a shutter cycle.
     */
    private var previousFlag = 0

    /**
     * Counts frames 1..25 and is then reset to 0, so the 25-frame work in handleFrameAfter runs
     * once per cycle.
     */
    private var mFrameCount = 0

    private val handler = Handler()

    /**
     * Raw frame geometry, passed both to the RawEngine builder and to mNativeCore.start; the
     * bitmap and Y16 sizes drop mRefH rows.
     */
    private var mSrcW = 120
    private var mSrcH = 92
    private var mRefH = 2

    private var mContext: Context? = null

    /**
     * Creates the device manager before register() so that register has a target. initRawEngine
     * only builds the engine; nothing is read from the device until startThreadPraseData runs. The
     * shutter thread starts last, with the MEDICAL palette already in place.
     */
    override fun onCreate() {
        Log.d(TAG, "server onCreate")
        super.onCreate()
        mContext = this
        mUSBIrDeviceManager = USBIrDeviceManager(mContext!!)

        register()
        initRawEngine()

        for (i in 0 until mSrcW * mSrcH) {
            mCurrKArray[i] = 0x2000.toShort()
        }

        changePalette(Palette.MEDICAL)

        initShutterHandler()
    }

    /**
     * Launches the start thread only from THREAD_READY, so rebinding during a start or a run does
     * not open the device twice. A new LocalBinder is returned on each bind.
     */
    override fun onBind(intent: Intent?): IBinder {
        isBindInit = false
        Log.d(TAG, "server  onBind isStratRawSuccess = " + isStratRawSuccess)
        if (isStratRawSuccess == THREAD_READY) {
            startThreadPraseData()
        }
        return LocalBinder()
    }

    /**
     * Returns Service's default result, which is false, so later binds go through onBind rather
     * than onRebind.
     */
    override fun onUnbind(intent: Intent): Boolean {
        Log.d(TAG, "onUnbind")
        isBindInit = false
        return super.onUnbind(intent)
    }

    override fun onRebind(intent: Intent) {
        Log.d(TAG, "onRebind")
        super.onRebind(intent)
    }

    /**
     * A null intent yields a null status and neither branch runs. An intent without the extra
     * defaults to status 1, which starts reading.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val status: Int? = intent?.getIntExtra("status", 1)
        Log.d(TAG, "onStartCommand status = $status")
        // On Android O and later, each call creates the channel and promotes the service to the
        // foreground before the status is acted on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel("access_log_channel", "channel_1",
                    NotificationManager.IMPORTANCE_DEFAULT))
            startForeground(1, Notification.Builder(this).setChannelId("access_log_channel").build())
        }

        if (status != null) {
            // Status 0 stops reading and clears the K index so that the next start reapplies a
            // block. Status 1 starts reading only from THREAD_READY.
            if (status == 0) {
                Log.d(TAG, "onStartCommand Constants.SERVER_STOP")
                stopRaw()
                isStratRawSuccess = THREAD_READY
                mCurrChangeRIndex = -1
            } else if (status == 1) {
                if (isStratRawSuccess == THREAD_READY) {
                    Log.d(TAG, "startThreadPraseData")
                    startThreadPraseData()
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // delivers a null intent, so no reading starts from this path.
        return START_STICKY
    }

    /**
     * Stops reading before closing the device and unregistering, so no further command is written
     * to a closed device. The shutter thread, created in onCreate, is stopped last.
     */
    override fun onDestroy() {
        Log.d(TAG, "onDestroy")

        stopRaw()

        closeIrUsbDevice()
        unregister()

        if (mShutterHandler == null)
            throw NullPointerException()
        mShutterHandler!!.stopShutterThread()

        super.onDestroy()
    }

    /**
     * In-process binder that hands the service instance itself to the client.
     */
    inner class LocalBinder : Binder() {
        fun getService(): PraseVideoServer {
            return this@PraseVideoServer
        }
    }

    /**
     * Holds one listener; a later call replaces the previous one. The frame code checks for null
     * before each use.
     */
    fun setPraseVideoInterface(praseVideoInterface: PraseVideoInterface) {
        mPraseVideoInterface = praseVideoInterface
    }

    val shutterHandler: ShutterHandler?
        get() = mShutterHandler

    fun getDetectorRegister(): DetectorRegister {
        return mDetectorRegister
    }

    fun getFixedParamLine(): FixedParamLine {
        return mFixedParamLine
    }

    fun getRawEngine(): RawEngine? {
        return mRawEngine
    }

    fun getNativeCore(): NativeCore? {
        return mNativeCore
    }


    fun setBindInit() {
        isBindInit = false
    }

    private var mPointArray = IntArray(20)

    fun initRawEngine() {
        isInitParam = false
        mRawEngine = RawEngine.Builder(object : RawEngine.RawInterface {
            // Returns null when no device manager exists.
            override fun read(data: ByteArray): Int? {
                return readIrUsbDevice(data)
            }

            override fun handleFrameBefore() {

            }

            @Throws(IOException::class)
            override fun handleFrameAfter(paramLine: ParamLine, imageData: ShortArray) {
                // Detector state is taken from each frame, so the getters return the values of the
                // latest frame.
                mFixedParamLine = paramLine.fixedParamLine
                mDetectorRegister = mFixedParamLine.detectorRegister

                // Scene types 1 and 2 load a fixed palette on every frame, ask the native core for
                // point data from the frame, and pass the result to the client instead of using
                // mPaletteArray.
                if (MainApp.senceType == 1) {
                    mPaletteArray1 = IrUtils.palette2Array(MainApp.context!!, R.raw.palette7)


                    mPointArray = mNativeCore.convertXTohoughCamImagePoints(imageData, mBitmap, mPaletteArray1, MainApp.isFlipy(), MainApp.rotateDegree)
                    if(mPraseVideoInterface!=null)mPraseVideoInterface!!.callBackPalettePoint(mPointArray)
                } else if (MainApp.senceType == 2) {
                    mPaletteArray1 = IrUtils.palette2Array(MainApp.context!!, R.raw.palette0)
                    mPointArray = mNativeCore.convertXTohoughCamImageBodySigns(imageData, mBitmap, mPaletteArray1, MainApp.isFlipy(), MainApp.rotateDegree)
                    if(mPraseVideoInterface!=null)mPraseVideoInterface!!.callBackPaletteBodyPoint(mPointArray)
                } else if (MainApp.senceType == 3) {
                    // Scene type 3 renders between two Y16 limits derived from temperature once
                    // Y16 is available. The environment temperature comes from the lens and
                    // shutter readings and is mapped through getReverseMapTemperature; the client
                    // converts fTbase + 2 to y16Tbase, and y16Hi is 300 above it. For example,
                    // y16Tbase 8000 gives y16Hi 8300. toShort wraps sums above 32767.
                    if (mPraseVideoInterface != null && isHaveY16) {
                        val fEviTemp = EnvironmentTempHandler.refreshEnvironmentTemp(mFixedParamLine.realtimeLenTemp, mFixedParamLine.realtimeShutterTemp)
                        val fTbase = mNativeCore.getReverseMapTemperature(fEviTemp, 36.3f)
                        val y16Tbase = mPraseVideoInterface?.getY16ByTemp2(fTbase + 2)!!
                        var y16Hi = (y16Tbase + 300).toShort()
                        // In IR_MODE_MIX only argbArr is filled, because the fusion step below
                        // writes mBitmap. IR_MODE_ARGB fills both argbArr and mBitmap, and any
                        // other mode only mBitmap.
                        if(mPraseVideoInterface!!.irMode == Constants.IR_MODE_MIX){
                            mNativeCore.convertXToImageJianyiMif(imageData, argbArr!!, argbWidth, argbHeight, mPaletteArray,
                                    MainApp.isFlipy(), MainApp.rotateDegree, y16Tbase, y16Hi)
                            Log.v("fusion_cx", "argbArr=")
                        } else if(mPraseVideoInterface!!.irMode == Constants.IR_MODE_ARGB){
                            mNativeCore.convertXToImageJianyiMif(imageData, argbArr!!, argbWidth, argbHeight, mPaletteArray,
                                    MainApp.isFlipy(), MainApp.rotateDegree, y16Tbase, y16Hi)

                            mNativeCore.convertXToImageJianyi(imageData, mBitmap, mPaletteArray,
                                    MainApp.isFlipy(), MainApp.rotateDegree, y16Tbase, y16Hi)
                        } else {
                            mNativeCore.convertXToImageJianyi(imageData, mBitmap, mPaletteArray,
                                    MainApp.isFlipy(), MainApp.rotateDegree, y16Tbase, y16Hi)
                        }
                        mPraseVideoInterface?.setEviTempInfo(fEviTemp, fTbase, y16Tbase)
                    } else {
                        mNativeCore.convertXToImage(imageData, mBitmap, mPaletteArray,
                                MainApp.isFlipy(), MainApp.rotateDegree)
                    }

                } else {
                    mNativeCore.convertXToImage(imageData, mBitmap, mPaletteArray,
                            MainApp.isFlipy(), MainApp.rotateDegree)
                }
                // Reads the Y16 values of the frame just converted into mY16Array, which the later
                // callbacks share.
                mNativeCore.getCurrentY16(mY16Array)

                // While the shutter is closed, each frame is fed to updateB.
                if (mFixedParamLine.shutterFlag == 1) {
                    mNativeCore.updateB(imageData)
                }
                // The shutter counts as finished only when the frame data changes from 1 to 0, not
                // when ShutterHandler calls shutterEnd. Here the NUC flag stored earlier is
                // forwarded and the shutter time is stamped.
                if (mFixedParamLine.shutterFlag == 0 && previousFlag == 1) {
                    isShuttering = false
                    if (mPraseVideoInterface != null) {
                        mPraseVideoInterface!!.endShutter(globalNucFlag)
                    }
                    mShutterHandler!!.setIsShuttering(false)
                    MainApp.currentShutterTime = System.currentTimeMillis()
                }
                previousFlag = mFixedParamLine.shutterFlag
                if (mPraseVideoInterface != null) {
                    mPraseVideoInterface!!.callBackRecoderData(paramLine)
                }

                // Every 25th frame: the full frame goes to the client (only while the video
                // fragment shows), Y16 is marked available, the init callback fires and the K
                // block is re-evaluated.
                ++mFrameCount
                if (mFrameCount % 25 == 0) {
                    mFrameCount = 0
                    if (MainApp.videoFragmentShowing && mPraseVideoInterface != null) {
                        mPraseVideoInterface!!.callBackPraseFinsih(paramLine, imageData, mY16Array)
                    }
                    isHaveY16 = true
                    if (mPraseVideoInterface != null) {
                        mPraseVideoInterface!!.callBackInitFinish()
                    }
                    changeR(paramLine)
                    // The first pass after a start triggers a manual shutter and starts the
                    // handler's schedule with the current FPA temperature. Later passes feed it
                    // updated FPA, lens and shutter temperatures.
                    if (!isInitParam) {
                        isInitParam = true

                        if (mShutterHandler!= null) {
                            mShutterHandler!!.manualShutter(paramLine.fixedParamLine.realtimeLenTemp)
                            mShutterHandler!!.start(true, 20000, 60000, paramLine.fixedParamLine.realtimeFpaTemp)
                        }
                        Log.d(TAG, "mShutterHandler start")
                    } else {
                        if (mShutterHandler!= null) {
                            mShutterHandler!!.updateKeyParam2Control(true, 50, 10,
                                    paramLine.fixedParamLine.realtimeFpaTemp, paramLine.fixedParamLine.realtimeLenTemp, paramLine.fixedParamLine.realtimeShutterTemp)
                        }
                    }
                }

                // Checks the system auto-rotate setting on every frame and stores it in MainApp.
                MainApp.setIsScreenSwitchOpen(isScreenAutoRotate(MainApp.context!!))
                // Fusion (mode 2) or visible-light edge image (mode 3)
                if (mPraseVideoInterface != null && (mPraseVideoInterface!!.irMode == Constants.IR_MODE_MIX || mPraseVideoInterface!!.irMode == Constants.IR_MODE_MIX_PREVIEW)) {
                    val visData = mPraseVideoInterface?.visFrameData
                    val preview = mPraseVideoInterface?.visPreviewSize
                    val startTime = System.currentTimeMillis()
                    when (mPraseVideoInterface!!.irMode) {
                        Constants.IR_MODE_MIX -> {
                            // Stored fusion parameters that are not yet initialised get a crop
                            // size equal to the preview with width and height swapped. The fused
                            // pixels then overwrite mBitmap.
                            val fusionParams = SharePreferenceUtil.getFusionParams(mContext)
                            if(!fusionParams.isInit) {
                                fusionParams.cutWidth = preview!!.height
                                fusionParams.cutHeight = preview.width
                            }
                            mNativeCore.getFusionImage(fusionArr!!, argbArr!!, argbWidth, argbHeight, visData!!, preview!!.width, preview.height, fusionParams, 0.1f, 0.35f, MainApp.getVisCameraId(), 0, true)
                            Log.i("fusion_cx", "fusion mix getFusionImage time="+ (System.currentTimeMillis() - startTime))
                            mBitmap!!.setPixels(fusionArr, 0, argbWidth, 0, 0, argbWidth, argbHeight)
                        }
                        Constants.IR_MODE_MIX_PREVIEW -> {
                            // Allocated on first use with the preview dimensions swapped for the
                            // bitmap. The row stride of setPixels is preview.height to match.
                            if(visArgbArr == null){
                                mVisEdgeBitmap = Bitmap.createBitmap(preview!!.height, preview.width, Bitmap.Config.ARGB_8888)
                                visArgbArr = IntArray(preview.width * preview.height)
                            }
                            getNativeCore()?.getVisEdgeImage(visArgbArr!!, visData!!, preview!!.width, preview.height, MainApp.getVisCameraId())
                            Log.i("fusion_cx", "fusion mix getVisEdgeImage time="+ (System.currentTimeMillis()-startTime) + " visArr=" + visArgbArr!![1000] + "*" + visArgbArr!![2000])
                            mVisEdgeBitmap!!.setPixels(visArgbArr, 0, preview!!.height, 0, 0, preview.height, preview.width)
                        }
                    }
                    Log.w("fusion_cx", "fusion mix time=" + (System.currentTimeMillis() - startTime))
                }
                // Runs every frame when a client is set. argbArr is non-null only once the start
                // thread has allocated it.
                if (mPraseVideoInterface != null) {
                    mPraseVideoInterface!!.fusion(argbArr!!, mNativeCore)
                }
                if (mBitmap != null) {
                    // mFrameCount lies in 0..24 here, so values 0, 6, 12, 18 and 24 pass: 5
                    // detection calls per 25 frames, and none while shuttering or with the
                    // measure-mode switch off.
                    if (!isShuttering && AppSettingsManager.getMeasureModeSwitch(mContext!!) && mFrameCount % 6 == 0 && MainApp.videoFragmentShowing) {
                        if (mPraseVideoInterface != null) {
                            mPraseVideoInterface!!.updateDetect(mBitmap, mY16Array)
                        }
                    }
                    if (mPraseVideoInterface != null) {
                        mPraseVideoInterface!!.callBackBitmap(mY16Array, mBitmap, mVisEdgeBitmap, argbArr, argbWidth, argbHeight)
                    }
                }
            }

            // A read failure notifies the client before stopping, so the client can react while
            // the state still shows reading active.
            override fun handleFail() {
                if (mPraseVideoInterface != null) {
                    mPraseVideoInterface!!.detectUsbUnconnect()
                }
                stopRaw()
            }
        })
                .setFrequency(25)
                .setRawHeadWidth(mSrcW)
                .setRawHeadHeight(1)
                .setRawWidth(mSrcW)
                .setRawHeight(mSrcH)
                .build()
    }

    /**
     * A missing setting leaves screenMode at 0, so the result is false.
     */
    fun isScreenAutoRotate(context: Context): Boolean {
        var screenMode = 0
        try {
            screenMode = Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION)
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }

        return if (screenMode == 1) {
            true
        } else {
            false
        }
    }

    /**
     * Picks the K block for the current FPA temperature with a 50-unit hysteresis band. Example
     * with table [599, 1372, 2210, 3052] and FPA 14.0: fFpaTemp = 1400, and the first entry above
     * it is 2210 at i = 2. If the current index is 1, then 1400 - 1372 = 28 < 50, so the index
     * stays 1. From index 3, 2210 - 1400 = 810, so it becomes 2. Values at or below 599 give 0,
     * and values at or above 3052 give 3.
     */
    private fun changeR(paramLine: ParamLine) {
        var index = 0
        val fFpaTemp = paramLine.fixedParamLine.realtimeFpaTemp * 100
        if (fFpaTemp <= mJwtTabArrShort!![0]) {
            index = 0
        } else if (fFpaTemp >= mJwtTabArrShort!![mJwbNumber - 1]) {
            index = mJwbNumber - 1
        } else {
            for (i in 1 until mJwbNumber) {
                if (fFpaTemp < mJwtTabArrShort!![i]) {
                    index = i
                    // Keep the current index while the temperature stays within the hysteresis band
                    if (mCurrChangeRIndex == i - 1) {
                        if (!(fFpaTemp - mJwtTabArrShort!![i - 1] < 50)) {
                            index += 0
                        } else {
                            index -= 1
                        }
                    } else if (mCurrChangeRIndex == i + 1) {
                        if (!(mJwtTabArrShort!![i] - fFpaTemp < 50)) {
                            index += 0
                        } else {
                            index += 1
                        }
                    } else {
                        index += 0
                    }
                    break
                }
            }
        }

        // On a change, block index is copied from mAllKArray (offset index * 11040) into the
        // native core, the device is told the new index, and a manual shutter is triggered so the
        // new block starts from a fresh reference.
        if (mCurrChangeRIndex != index) {
            System.arraycopy(mAllKArray, index * mSrcW * mSrcH, mCurrKArray,
                    0, mSrcW * mSrcH)
            mNativeCore.setCurrentK(mCurrKArray)

            mCurrChangeRIndex = index
            writeIrUsbDevice(UsbIrDeviceCommand.getChangeRCmd(mCurrChangeRIndex))

            if (mShutterHandler != null) {
                mShutterHandler!!.manualShutter(paramLine.fixedParamLine.realtimeLenTemp)
            }
            Log.d(TAG, "ChangeR mCurrChangeRIndex = $mCurrChangeRIndex")
        }
    }

    /**
     * The whole start runs on a new thread, because it blocks on USB reads. Order: open the
     * device, probe with SHUTTER_OFF, load the device data, start the native core, allocate the
     * buffers, drain stale reads, send START_X, then start the engine. Any failure leaves
     * THREAD_READY so a later call can retry.
     */
    fun startThreadPraseData() {
        isInitParam = false
        isStratRawSuccess = THREAD_STARTING
        Thread(Runnable {
            // Cleared so that the first changeR of this run always applies a K block.
            mCurrChangeRIndex = -1
            openIrUsbDevice()
            // The return value of the SHUTTER_OFF write is the device-presence test: null (no
            // manager) or negative means no camera.
            val usbRes = writeIrUsbDevice(UsbIrDeviceCommand.SHUTTER_OFF)
            Log.d(TAG, "usbRes = $usbRes")
            if (usbRes == null || usbRes < 0) {
                isFindUsb = false
                isStratRawSuccess = THREAD_READY
                Log.d(TAG, "usb device find failed")
                return@Runnable
            }
            isFindUsb = true
            if (initDeviceParam() != 0) {
                isStratRawSuccess = THREAD_READY
                Log.d(TAG, "get device initparam failed")
                return@Runnable
            }

            // The native core must be started before the measurement data goes into
            // realTimeMeasureInit.
            mNativeCore.start(mSrcW, mSrcH, mRefH, mDefaultScale)

            if (mJwtTabArrShort == null)
                throw NullPointerException()
            // The curve count passed here is the number of 600-value curves loaded into the
            // table.
            mNativeCore.realTimeMeasureInit(mJwtTabArrShort!!,
                    mJwbNumber.toInt(), mAllCurveShortArray!!, mAllCurveShortArray!!.size / Constants.CURVE_LENGTH, Constants.CURVE_LENGTH)

            // Bitmap and ARGB buffers are created before START_X, so the first frame callback
            // finds them allocated.
            mBitmap = Bitmap.createBitmap(
                    ((mSrcH - 2) * mDefaultScale).toInt(),
                    (mSrcW * mDefaultScale).toInt(), Bitmap.Config.ARGB_8888)
            argbWidth = ((mSrcH - 2) * mDefaultScale).toInt()
            argbHeight = (mSrcW * mDefaultScale).toInt()
            argbArr = IntArray(argbWidth * argbHeight)
            fusionArr = IntArray(argbWidth * argbHeight)
            // Drains data left over from the start commands, so the engine's first read begins
            // with frame data.
            clearRead()

            // Success requires a positive write result; only then does the engine start and the
            // state become THREAD_STARTED.
            val readRes = writeIrUsbDevice(UsbIrDeviceCommand.START_X)
            if (readRes != null && readRes > 0) {
                Log.d(TAG, "startRaw succ")
                if (mRawEngine != null) {
                    mRawEngine!!.start()
                }
                isStratRawSuccess = THREAD_STARTED
            } else {
                isStratRawSuccess = THREAD_READY
                Log.d(TAG, "startRaw fail")
            }
        }).start()
    }

    /**
     * Returns 0 when the table, K blocks and curves are loaded, and -1 when any device read fails.
     * Reading is stopped first (STOP_X twice, 100 ms apart) and pending data is drained, so
     * command replies are not mixed with frame data.
     */
    private fun initDeviceParam(): Int {
        // Stop reading images
        writeIrUsbDevice(UsbIrDeviceCommand.STOP_X)
        OtherUtils.sleep(100)
        writeIrUsbDevice(UsbIrDeviceCommand.STOP_X)

        clearRead()

        // For the inner device, the table is fixed at four entries and the K blocks and curves
        // come from app assets instead of the device. The curve array here holds one curve per
        // entry, without DISTANCE_COUNT.
        if (MainApp.getInnerMozuDevice()) {
            mJwbNumber = 4
            mJwtTabArrShort = ShortArray(mJwbNumber.toInt())
            mJwtTabArrShort!![0] = 599
            mJwtTabArrShort!![1] = 1372
            mJwtTabArrShort!![2] = 2210
            mJwtTabArrShort!![3] = 3052


            mAllKArray = ShortArray(mJwbNumber * mSrcW * mSrcH)
            // A missing asset returns null from readMeasureCurve, and the !! then throws
            // NullPointerException on the start thread.
            val k599 = readMeasureCurve(this, "k/599.raw", true)!!
            val k1372 = readMeasureCurve(this, "k/1372.raw", true)!!
            val k2210 = readMeasureCurve(this, "k/2210.raw", true)!!
            val k3052 = readMeasureCurve(this, "k/3052.raw", true)!!

            // Four K files are packed back to back into 4 * 11040 * 2 = 88320 bytes. Each file's
            // own size sets the next offset.
            val concatArr = ByteArray(mJwbNumber * mSrcW * mSrcH * 2)
            System.arraycopy(k599, 0, concatArr, 0, k599.size)
            System.arraycopy(k1372, 0, concatArr, k599.size, k1372.size)
            System.arraycopy(k2210, 0, concatArr, k599.size + k1372.size, k2210.size)
            System.arraycopy(k3052, 0, concatArr, k599.size + k1372.size + k2210.size, k3052.size)
            mNativeCore.convertByteArr2ShortArr(concatArr, mAllKArray!!);
            System.arraycopy(mAllKArray, 0, mCurrKArray, 0,
                    mSrcW * mSrcH)

            mAllCurveShortArray = ShortArray(mJwbNumber * Constants.CURVE_LENGTH)
            val curve599 = readMeasureCurve(this, "curve/599.raw", true)!!
            val curve1372 = readMeasureCurve(this, "curve/1372.raw", true)!!
            val curve2210 = readMeasureCurve(this, "curve/2210.raw", true)!!
            val curve3052 = readMeasureCurve(this, "curve/3052.raw", true)!!

            val curveConcatArr = ByteArray(mJwbNumber * Constants.CURVE_LENGTH * 2)
            // Curves are packed at fixed 1200-byte offsets: 0, 1200, 2400 and 3600.
            System.arraycopy(curve599, 0, curveConcatArr, 0, 1200)
            System.arraycopy(curve1372, 0, curveConcatArr, 1200, 1200)
            System.arraycopy(curve2210, 0, curveConcatArr, 2400, 1200)
            System.arraycopy(curve3052, 0, curveConcatArr, 3600, 1200)
            mNativeCore.convertByteArr2ShortArr(curveConcatArr, mAllCurveShortArray!!);

        } else {
            val currentTimeMillis = System.currentTimeMillis()
            // Get Jwb Number
            mJwbNumber = getJpmRNum()

            // getJpmRNum returns 0 on a failed read, so a failure and an empty table both end the
            // load here.
            if (mJwbNumber <= 0) {
                Log.d(TAG, "mJwbNumber = NULL")
                return -1
            }
            Log.d(TAG, "mJwbNumber = $mJwbNumber")

            // Get Jwb Data
            mJwtTabArrShort = ShortArray(mJwbNumber.toInt())
            // Each table entry arrives as 2 bytes and is converted into mJwtTabArrShort.
            val jwTabArr = getJwTab(mJwbNumber.toInt()) ?: return -1
            mNativeCore.convertByteArr2ShortArr(jwTabArr, mJwtTabArrShort!!)
            for (i in 0 until mJwbNumber) {
                Log.d(TAG, "mJwbNumber $i = " + mJwtTabArrShort!![i.toInt()])
            }
            // The 14 serial bytes are converted to a string and stored in MainApp.deviceSN; a
            // failed read aborts the load.
            val deviceSNByte = getDeviceSn()
            if (deviceSNByte == null)
                return -1
            MainApp.deviceSN = ByteUtils.StringToAsciiString(deviceSNByte)

            // Get K Data
            mAllKArray = ShortArray(mJwbNumber * mSrcW * mSrcH)
            // K data is mJwbNumber * 11040 shorts. The first block goes into mCurrKArray, so
            // rendering has a block before changeR runs.
            val k16r = getAllKData(mJwbNumber.toInt())
                    ?: return -1

            mNativeCore.convertByteArr2ShortArr(k16r, mAllKArray!!)
            System.arraycopy(mAllKArray, 0, mCurrKArray, 0,
                    mSrcW * mSrcH)

            // Get Curve Data
            mAllCurveShortArray = ShortArray(mJwbNumber * Constants.CURVE_LENGTH * DISTANCE_COUNT)

            // Curve bytes fill mJwbNumber * CURVE_LENGTH * DISTANCE_COUNT shorts.
            val curveArr = getAllCurveData(mJwbNumber.toInt())
                    ?: return -1

            mNativeCore.convertByteArr2ShortArr(curveArr, mAllCurveShortArray!!)
            val currentTimeMillis2 = System.currentTimeMillis()
            Log.d(TAG, "TIMES =  " + (currentTimeMillis2 - currentTimeMillis))
        }
        return 0
    }

    /**
     * Maps each Palette to a raw resource; CUSTOM loads palette.raw from the custom palette
     * directory. The frame thread reads mPaletteArray on every frame, so a change applies from the
     * next frame.
     */
    fun changePalette(palette: Palette) {
        mCurrPaletteIndex = palette.index
        mPaletteArray = when (palette) {
            Palette.WHITE_HOT -> IrUtils.palette2Array(this, R.raw.palette0)
            Palette.BLACK_HOT -> IrUtils.palette2Array(this, R.raw.palette8)
            Palette.FULGURITE -> IrUtils.palette2Array(this, R.raw.palette1)
            Palette.IRON_RED -> IrUtils.palette2Array(this, R.raw.palette2)
            Palette.HOT_IRON -> IrUtils.palette2Array(this, R.raw.palette3)
            Palette.MEDICAL -> IrUtils.palette2Array(this, R.raw.beijirgba)
            Palette.ARCTIC -> IrUtils.palette2Array(this, R.raw.palette5)
            Palette.RAINBOW1 -> IrUtils.palette2Array(this, R.raw.palette6)
            Palette.RAINBOW2 -> IrUtils.palette2Array(this, R.raw.palette7)
            Palette.CUSTOM -> IrUtils.palette2Array(SDCardUtils.getCustomPalettePath(1, this) + "palette.raw")
        }
    }

    /**
     * Returns the curve at the current K index, then its neighbour, then the whole table:
     * CURVE_LENGTH * 2 + mJwbNumber shorts. Index 2 gives curves 2 and 1, and index 0 gives curves
     * 0 and 1. It needs changeR to have set an index; at -1 the source offset is negative and
     * System.arraycopy throws.
     */
    fun getTwoCurveAndJwbShortArray(): ShortArray {
        val shortArray = ShortArray(Constants.CURVE_LENGTH * 2 + mJwbNumber)
        System.arraycopy(mAllCurveShortArray, mCurrChangeRIndex * Constants.CURVE_LENGTH, shortArray, 0, Constants.CURVE_LENGTH)
        if (mCurrChangeRIndex == 0) {
            System.arraycopy(mAllCurveShortArray, Constants.CURVE_LENGTH, shortArray, Constants.CURVE_LENGTH, Constants.CURVE_LENGTH)
        } else {
            System.arraycopy(mAllCurveShortArray, (mCurrChangeRIndex - 1) * Constants.CURVE_LENGTH, shortArray, Constants.CURVE_LENGTH, Constants.CURVE_LENGTH)
        }
        System.arraycopy(mJwtTabArrShort, 0, shortArray, Constants.CURVE_LENGTH * 2, mJwbNumber.toInt())
        return shortArray
    }

    /**
     * Connects the ShutterHandler to device commands and to the frame state. shutterBegin marks
     * shuttering and notifies the client, while shutterEnd only stores the NUC flag; the client's
     * endShutter waits for the frame data to show the shutter closed.
     */
    private fun initShutterHandler() {
        mShutterHandler = ShutterHandler(object : ShutterHandler.ShutterControl {
            override fun shutterBegin() {
                isShuttering = true
                if (mPraseVideoInterface != null) {
                    mPraseVideoInterface!!.beforShutter()
                }
            }

            override fun shutterEnd(isNuc: Boolean) {
                globalNucFlag = isNuc
            }

            override fun shutterOn() {
                writeIrUsbDevice(UsbIrDeviceCommand.SHUTTER_ON)
            }

            override fun shutterOff() {
                writeIrUsbDevice(UsbIrDeviceCommand.SHUTTER_OFF)
            }

            override fun shutterStop() {
                writeIrUsbDevice(UsbIrDeviceCommand.SHUTTER_STOP)
            }

            override fun nuc() {
                writeIrUsbDevice(UsbIrDeviceCommand.DO_NUC)
            }
        })
        if (mShutterHandler == null)
            throw NullPointerException()
        mShutterHandler!!.startShutterThread()
    }

    /**
     * Both only forward to USBIrDeviceManager; onCreate calls register and onDestroy calls
     * unregister.
     */
    fun register() {
        if (mUSBIrDeviceManager != null) {
            mUSBIrDeviceManager!!.register()
        }
    }

    fun unregister() {
        if (mUSBIrDeviceManager != null) {
            mUSBIrDeviceManager!!.unregister()
        }
    }

    fun openIrUsbDevice() {
        Log.d(TAG, "openIrUsbDevice")
        if (mUSBIrDeviceManager != null) {
            mUSBIrDeviceManager!!.openIrUsbDevice()
        }
    }

    fun closeIrUsbDevice() {
        Log.d(TAG, "closeIrUsbDevice")
        if (mUSBIrDeviceManager != null) {
            mUSBIrDeviceManager!!.closeIrUsbDevice()
        }
    }

    /**
     * Returns null when no manager exists. Callers treat null like a negative result.
     */
    fun writeIrUsbDevice(byteArray: ByteArray): Int? {
        var res: Int? = null
        if (mUSBIrDeviceManager != null) {
            res = mUSBIrDeviceManager!!.writeIrUsbDevice(byteArray)
        }
        return res
    }

    fun readIrUsbDevice(byteArray: ByteArray): Int? {
        var res: Int? = null
        if (mUSBIrDeviceManager != null) {
            res = mUSBIrDeviceManager!!.readIrUsbDevice(byteArray)
        }
        return res
    }

    /**
     * Ceiling division: the number of LAGER_MAX_LENGTH chunks needed for totalLen bytes. For
     * example, 2 * LAGER_MAX_LENGTH + 1 bytes needs 3.
     */
    private fun calcReadLagerTime(totalLen: Int): Int {
        var totalCount = totalLen / Constants.LAGER_MAX_LENGTH
        if (totalLen % Constants.LAGER_MAX_LENGTH != 0) {
            totalCount += 1
        }
        return totalCount
    }

    /**
     * Sends the table-size request, then reads into a 32-byte buffer, retrying up to 10 more times
     * while the result is null or negative. The reply counts only if exactly 2 bytes arrived;
     * those form the returned short. Anything else returns 0.
     */
    private fun getJpmRNum(): Short {
        writeIrUsbDevice(UsbIrDeviceCommand.jwTabNumCmd)

        val jwNumBuff = ByteArray(32)
        val mBuff = ShortArray(jwNumBuff.size / 2)
        var res = readIrUsbDevice(jwNumBuff)

        var tryCount = 0
        for (i in 0..9) {
            if (res == null || res < 0) {
                res = readIrUsbDevice(jwNumBuff)
                ++tryCount
                Log.d(TAG, "get jpm num failed next")
            } else {
                break
            }
        }

        Log.d(TAG, "get jpm num succ succ len = $res")
        if (res != null && res == 2) {
            mNativeCore.convertByteArr2ShortArr(jwNumBuff, mBuff)
            return mBuff[0]
        } else {
            Log.d(TAG, "get jpm num failed")
            return 0
        }
    }

    /**
     * Each table entry is 2 bytes. Reads repeat up to 10 times until one returns a positive length;
     * after that, or for a length of 0, null is returned.
     */
    fun getJwTab(jwTabLength: Int): ByteArray? {
        // The request carries the entry count, so the device is asked for exactly jwTabLength * 2
        // bytes.
        if (jwTabLength != 0) {
            writeIrUsbDevice(UsbIrDeviceCommand.getJwTabCmd(jwTabLength))
            val jwTab = ByteArray(jwTabLength * 2)
            var res = readIrUsbDevice(jwTab)
            var tryCount = 0
            while ((res == null || res <= 0) && tryCount < 10) {
                res = readIrUsbDevice(jwTab)
                ++tryCount
            }
            if (res == null || res <= 0) {
                return null
            }
            return jwTab
        }

        return null
    }

    /**
     * Sends the serial-number request and reads into a 14-byte buffer, with up to 10 retries while
     * the result is null or not positive.
     */
    fun getDeviceSn(): ByteArray? {
        writeIrUsbDevice(UsbIrDeviceCommand.getDeviceSN())
        val resultArr = ByteArray(14)
        var readLen = readIrUsbDevice(resultArr)

        var tryCount = 0
        while ((readLen == null || readLen <= 0) && tryCount < 10) {
            readLen = readIrUsbDevice(resultArr)
            ++tryCount
        }
        if (readLen == null || readLen <= 0) {
            return null
        }

        return resultArr
    }

    /**
     * Requests 51201 bytes per chunk; the start parameter begins at 300 and grows by 25 per chunk.
     * Only the first 51200 bytes of each chunk are kept, and the padding of the last chunk is
     * trimmed to bodyLen. Each chunk loops until all bytes arrive; 10 failed reads in a row give null.
     */
    private fun getAllKData(jwTabLength: Int): ByteArray? {
        // bodyLen is jwTabLength * 120 * 92 * 2 bytes, for example 88320 for four entries. The
        // scratch array is rounded up to whole chunks, and only bodyLen bytes are copied out at
        // the end.
        var bodyLen = jwTabLength * mSrcW * mSrcH * 2

        val cmdTims = calcReadLagerTime(bodyLen)
        val readAllDateArr = ByteArray(bodyLen)
        val readTempDataArr = ByteArray(cmdTims * Constants.LAGER_MAX_LENGTH)

        Log.d(TAG, "cmdTims = $cmdTims")
        for (i in 0 until cmdTims) {
            // The start parameter for chunk i is 300 + 25 * i: 300, 325, 350 and so on.
            var startZ: Short = 300
            if (i > 0)
                startZ = ((25 * i) + 300).toShort() // 25 is send big package interval

            val readLen = Constants.LAGER_MAX_LENGTH + 1
            val readDate = UsbIrDeviceCommand.getKDiskDataCmd(startZ, readLen)
            writeIrUsbDevice(readDate)

            val readK = ByteArray(readLen)
            var receverIndex = 0
            var tryCount = 0
            // Any non-negative read is appended and resets tryCount, so 10 failures in a row are
            // needed to give up on a chunk.
            while (receverIndex < readLen && tryCount < 10) {
                val res = readIrUsbDevice(mOnePageMaxBuff)
                if (res != null && res >= 0) {
                    Log.d(TAG, "K LEN = $res")
                    System.arraycopy(mOnePageMaxBuff, 0, readK, receverIndex, res)
                    receverIndex += res
                    Log.d(TAG, "K receverIndex = $receverIndex")
                    tryCount = 0
                } else {
                    ++tryCount
                }
            }
            if (receverIndex < readLen) {
                return null
            }

            // Only LAGER_MAX_LENGTH of the LAGER_MAX_LENGTH + 1 bytes received are kept, placed at
            // chunk offset i * LAGER_MAX_LENGTH.
            System.arraycopy(readK, 0, readTempDataArr,
                    i * Constants.LAGER_MAX_LENGTH, Constants.LAGER_MAX_LENGTH)
        }
        System.arraycopy(readTempDataArr, 0, readAllDateArr, 0, bodyLen)
        return readAllDateArr
    }

    /**
     * All curves come in one request. With four entries that is 4 * 600 * 2 * 2 = 9600 bytes, read
     * page by page until complete; 10 failed reads in a row give null.
     */
    private fun getAllCurveData(jwTabLength: Int): ByteArray? {
        // jwTabLength * CURVE_LENGTH shorts per distance, times DISTANCE_COUNT, as bytes.
        val curveLen = jwTabLength * Constants.CURVE_LENGTH * 2 * DISTANCE_COUNT
        val curveArr = ByteArray(curveLen)
        // The whole curve block is requested with one command. The reply is assembled page by page
        // through mOnePageMaxBuff.
        val readDate = UsbIrDeviceCommand.getDiskDataCmd(462.toShort(),
                0.toShort(), curveLen)
        writeIrUsbDevice(readDate)

        var index = 0
        var tryCount = 0

        // Any non-negative read is appended and resets tryCount; 10 failed reads in a row give up.
        while (index < curveLen && tryCount < 10) {
            val res = readIrUsbDevice(mOnePageMaxBuff)
            if (res != null && res >= 0) {
                Log.d(TAG, "curve LEN = $res")
                System.arraycopy(mOnePageMaxBuff, 0, curveArr, index, res)
                index += res
                Log.d(TAG, "curve receverIndex = $index")
                tryCount = 0
            } else {
                ++tryCount
            }
        }
        if (index < curveLen) {
            return null
        }
        return curveArr
    }

    /**
     * Reads until a read returns exactly -1, discarding the data. It relies on the device manager
     * returning -1 once nothing is pending.
     */
    private fun clearRead() {
        var readLen: Int? = 0
        while (readLen == null || readLen != -1) {
            readLen = readIrUsbDevice(mOnePageBuff)
            Log.d(TAG, "CLEAR READ")
        }
    }

    /**
     * Does nothing from THREAD_READY. Otherwise it sends STOP_X (the result is only logged), and
     * if the shutter handler is running, clears any shuttering, stops the handler and resets its
     * NUC timer. The raw engine and native core stop last, and the state returns to READY with no
     * device found.
     */
    fun stopRaw() {
        Log.d(TAG, "ready stopRaw")
        if (isStratRawSuccess == THREAD_READY) {
            return
        }

        Log.d(TAG, "stopRaw")
        val readRes = writeIrUsbDevice(UsbIrDeviceCommand.STOP_X)
        if (readRes != null && readRes > 0) {
            Log.d(TAG, "stopRaw succ")
        } else {
            Log.d(TAG, "stopRaw fail")
        }

        // getIsRunning is read through a safe call followed by !!, so a null handler throws
        // NullPointerException here.
        if (mShutterHandler?.getIsRunning()!!) {
            if (isShuttering) {
                isShuttering = false
                if (mShutterHandler == null)
                    throw NullPointerException()
                mShutterHandler!!.setIsShuttering(false)
            }

            if (mShutterHandler != null) {
                mShutterHandler!!.stop()
            }

            if (mShutterHandler != null) {
                mShutterHandler!!.setNucTimeReset()
            }
        }

        // The engine stops before the native core, so no frame reaches native conversion after
        // mNativeCore.stop.
        if (mRawEngine != null) {
            mRawEngine!!.stop()
        }
        mNativeCore.stop()

        isStratRawSuccess = THREAD_READY
        isFindUsb = false
    }

    // True Read Asset Curve data
    // False Read SD card Curve data
    private fun readMeasureCurve(context: Context, curveFilePath: String?, isAssets: Boolean): ByteArray? {
        // A null or empty path returns null. isAssets selects assets or the file system, and any
        // IOException falls back to the bundled asset curve-20_150_s_1.raw, returning null only if
        // that fails too.
        if (curveFilePath == null || curveFilePath.equals("")) {
            return null
        }

        try {
            return if (isAssets) {
                readMeasureCurve(
                        context.assets.open(curveFilePath))
            } else {
                val curveFile = File(curveFilePath)
                readMeasureCurve(
                        FileInputStream(curveFile))
            }
        } catch (e: IOException) {
            e.printStackTrace()

            try {
                return readMeasureCurve(
                        context.assets.open("curve-20_150_s_1.raw"))
            } catch (e1: IOException) {
                e1.printStackTrace()

            }

        }

        return null
    }

    /**
     * Sizes the array by available() and reads once. On an exception it tries once more the same
     * way, and the stream is closed afterwards in both cases. A null stream returns null.
     */
    private fun readMeasureCurve(inputStream: InputStream?): ByteArray? {
        var fileArray: ByteArray? = null
        if (inputStream != null) {
            try {
                fileArray = ByteArray(inputStream.available())
                inputStream.read(fileArray)
            } catch (e: Exception) {
                e.printStackTrace()
                if (inputStream != null) {
                    try {
                        fileArray = ByteArray(inputStream.available())
                        inputStream.read(fileArray)
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                }
            }

            try {
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return fileArray

    }

}
