/*
 * Lets the user page through stored thermal captures, see each one's date, position and info, open
 * its visible-light twin or editor, share it, and delete it locally or also remotely. onCreate
 * wires the views and the analyser manager and loads the database list. onResume then picks the
 * current GuideFile and updateUi derives its file paths. The first window focus reads the file's
 * stored analysers into ManagerAnalyser. The palette path opens the capture through NativeCore,
 * reads its Y16 samples, curves and parameters, renders them to bitmaps, and saveAll writes the
 * chosen palette and marked image back into the same file. localDbFileList, currentSelectPage and
 * currentGuideFile must stay in step, because every handler reads the current capture through
 * them.
 */
package com.selvino.mobileir.mobileirparts.analyser.activity

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.valvatec.modules.coloredtape.Isotherm
import com.nostra13.universalimageloader.core.ImageLoader
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.album.activity.AlbumActivity
import com.selvino.mobileir.mobileirparts.album.activity.AlbumShareActivity
import com.selvino.mobileir.mobileirparts.album.activity.VisImageActivity
import com.selvino.mobileir.mobileirparts.album.adapter.ImagePagerAdapter
import com.selvino.mobileir.mobileirparts.album.view.ReboundViewPager
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteModel
import com.selvino.mobileir.mobileirparts.analyser.helper.DrawBitmapMarkHelper
import com.selvino.mobileir.mobileirparts.analyser.popupwindow.PalettePopupWindow
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange
import com.selvino.mobileir.mobileirparts.dialog.DialogCircleProgress
import com.selvino.mobileir.mobileirparts.dialog.DialogShare
import com.selvino.mobileir.mobileirparts.home.view.AnalyserIfrCameraShow
import com.selvino.mobileir.mobileirparts.jni.Analyser
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import com.selvino.mobileir.mobileirparts.jni.ExifParameter
import com.selvino.mobileir.mobileirparts.jni.ImageMeasure
import com.selvino.mobileir.mobileirparts.jni.ImageParam
import com.selvino.mobileir.mobileirparts.jni.ImageRetuenParam
import com.selvino.mobileir.mobileirparts.jni.MeasureParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.MD5Utils
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.thread.RunSingleThread
import com.selvino.mobileir.mobileirparts.utils.AndroidWorkaround
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.ConvertAnalyserUtil
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.ImageFileCache
import com.selvino.mobileir.mobileirparts.utils.ImageTimeCalcTempUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.view.HighLowCursorMarkShow
import com.selvino.mobileir.mobileirparts.view.popup.CustomPalettePopupWindow
import com.selvino.mobileir.mobileirparts.view.popup.InfoPopup
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback

import java.io.File
import java.util.ArrayList
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_image.*

import okhttp3.Call

/**
 * Implements View.OnClickListener only for the confirm and cancel buttons of the remote-delete
 * dialog built in showDeleteYunSynchDiag. Every other view gets its own anonymous listener in
 * seListener.
 */
class AnalyzeActivity : BaseActivity(), View.OnClickListener {

    private val TAG = "AnalyzeActivity"

    /**
     * Infrared capture file of the current page, rebuilt by updateUi and initAnalyze. It stays
     * null until the first updateUi, so the share button returns early before then.
     */
    private var ifrFile: File? = null
    /**
     * Visible-light file derived from the infrared path by StringUtils.getVisPathByIfrPath.
     * Whether it exists decides if the vis button is shown and what is passed to the edit screen.
     */
    private var visFile: File? = null

    /**
     * Capture records in the order returned by getAllAscByTimeDesc. A pager position is an index
     * into this list, and delect removes entries from it in place.
     */
    private var localDbFileList: MutableList<GuideFile>? = ArrayList<GuideFile>()

    private var mImagePagerAdapter: ImagePagerAdapter? = null
    private var mViewPager: ReboundViewPager? = null

    /**
     * Index of the shown capture in localDbFileList and in the pager. getCurrentGuideFile returns
     * null when it is past the end of the list.
     */
    private var currentSelectPage: Int = 0
    private var currentGuideFile: GuideFile? = null

    private var back: ImageView? = null
    private var navCamera: TextView? = null

    private var fileName: TextView? = null
    private var infoIv: TextView? = null

    private var shareIv: TextView? = null
    private var imgVisIv: TextView? = null
    private var imgAnalyzeIv: RelativeLayout? = null
    private var delectIv: RelativeLayout? = null
    private var delectImg: ImageView? = null
    private var delectTv: TextView? = null
    private var screenWidth: Int = 0

    private var mContext: Context? = null

    private var infoPopup: InfoPopup? = null
    private var shareDialog: DialogShare? = null
    private var delectDialog: DialogAbandonChange? = null

    private var isPalettePopupWindowShowing: Boolean = false //点击下端调色板，调色板popup显示,换图片，点击返回，取消popup
    /**
     * Set on the first focus gain, so stored analysers are read from the file and added to
     * ManagerAnalyser only once per activity instance.
     */
    private var isFirstLoad: Boolean = false

    private var LoginToken: String? = null
    private var MD5: String? = null
    private var delectFileDp: DialogCircleProgress? = null
    private var dialog: Dialog? = null
    private var checkBox: CheckBox? = null

    /**
     * Raw Y16 frame is 90 wide and 120 high. Every bitmap and the analyser area use three times
     * that, 270 × 360, and mY16Arrays holds 90 × 120 = 10800 samples.
     */
    private val mY16Width = 90
    private val mY16Heigh = 120

    /**
     * Name of the current capture. It is matched against record names in getCurrentSelectPage,
     * refreshed on page change and passed to the share screen.
     */
    private var guideIfrName: String = ""

    //Bitmap
    private lateinit var mBitmap: Bitmap
    private lateinit var mBitmapSave: Bitmap//Customize Save

    /**
     * Drawable placeholder shown in the custom palette slot when no custom palette file exists at
     * path. mCustomBitmap01 holds the frame rendered with the custom table instead.
     */
    private lateinit var mCustomBitmap: Bitmap
    private lateinit var mCustomBitmap01: Bitmap

    /**
     * One 270 × 360 thumbnail per built-in palette slot 0 to 8, re-rendered by
     * updatePaletteModelList each time the list is rebuilt.
     */
    private lateinit var mPaletteBitmapArray: Array<Bitmap>
    private lateinit var mY16Arrays: ShortArray


    //jni core
    private lateinit var mNativeCore: NativeCore

    /**
     * These native parameter holders are filled by the getters in initImageInfo and written back
     * unchanged or edited by saveAll, so a saved file keeps the EXIF and measurement data it was
     * opened with.
     */
    private val mExifParameter = ExifParameter()
    private val mImageRetuenParam = ImageRetuenParam()
    private var mImageParam = ImageParam()
    private val mMeasureParam = MeasureParam()
    /**
     * First 21 characters of the capture's full file name, set in updateUi. It keys the custom
     * palette file path and is handed to the custom palette editor.
     */
    private var ifrRawName: String = ""//一个照片的全部定制化调色板都应该在这儿

    //所有的分析器列表
    private lateinit var mManagerAnalyser: ManagerAnalyser
    private var mAnalysersInterfaceList: ArrayList<AnalysersInterface>? = null

    //高低温分析器
    private var mHighLowCursorMarkShow: HighLowCursorMarkShow? = null

    /**
     * True unless the file's manual_mapping is 1. It is passed to every imageY16ToBitmap call and
     * decides whether saveAll stores manual mapping bounds.
     */
    @Volatile
    private var isAutoMapping = true

    //跨线程处理
    private lateinit var mRunInOtherHandler: RunSingleThread

    /**
     * The combined curve buffer is laid out as 600 shorts of current curve, 600 of near curve,
     * then jwbLength table shorts. With a jwbLength of 400 it holds 1600 shorts, and the raw byte
     * copy is 3200 bytes.
     */
    private lateinit var mJwbShortArray: ShortArray
    private lateinit var mTwoCurveAndJwTabByteArray: ByteArray
    private lateinit var mTwoCurveAndJwTabShortArray: ShortArray
    private val mCurrCurveShortArray = ShortArray(600)
    private val mNearCurveShortArray = ShortArray(600)

    /**
     * Path of the custom palette raw file for the current capture, built in updateUi from
     * ifrRawName. Its existence decides whether slot 9 shows a custom rendering or the
     * placeholder.
     */
    private var path: String = ""

    /**
     * Palette slot in use: 0 to 8 are the built-in tables and 9 is the custom slot. It is read
     * from the file's palette_index and saved back by saveAll.
     */
    private var currentPaletteIndex: Int = 0
    /**
     * 256-entry color table for the custom slot's fallback rendering. It is replaced by the
     * editor's table when a custom palette is applied.
     */
    private var paletteArray = IntArray(256)
    private var paletteArray01 = IntArray(256)//自定义调色板
    private lateinit var mPaletteArrayArray: Array<IntArray>//调色板数组

    private lateinit var mImageTimeCalcTempUtils: ImageTimeCalcTempUtils//动态温度分析器
    /**
     * Whole-frame temperature extremes from ImageTimeCalcTempUtils. They are formatted to one
     * decimal for the high and low cursor labels.
     */
    private var maxTemp: Float = 0.toFloat()
    private var minTemp: Float = 0.toFloat()
    private var maxY16: Short = 0
    private var minY16: Short = 0
    private var dimmingMaxY16: Short = 0//明暗度
    private var dimmingMinY16: Short = 0
    private var dimmingMaxT: Float = 0.toFloat()
    private var dimmingMinT: Float = 0.toFloat()
    private val equalLine = EqualLine()
    private val mIsotherm = Isotherm()
    private lateinit var palettlePath: String
    private var mOrientationEventListener: OrientationEventListener? = null

    private lateinit var mCustomPalettePopupWindow: CustomPalettePopupWindow // 自定义调色板PopupWindow

    private lateinit var mPalettePopupWindow: PalettePopupWindow // 未定制化从调色板PopupWindow
    private var isShowTenPalettePopup: Boolean = false //十个调色板的状态

    private var filePaletteName: String? = null //文件调色板名称
    private val paletteModelList = ArrayList<PaletteModel>()

    /**
     * Record the native file was opened for in initAnalyze. saveAll updates its palette field and
     * reads its cursor points and high/low type, so initAnalyze must run before any save.
     */
    private lateinit var guideFile: GuideFile
    /**
     * Absolute path of the infrared file opened in initAnalyze. saveAll deletes this path and
     * writes the new JPEG and native data back to it.
     */
    private lateinit var filePath: String

    /**
     * Twenty integers parsed from guideFile.paletteArrayListPoint in saveAll and handed to
     * DrawBitmapMarkHelper when the marks are drawn.
     */
    private val paletteCameraPoint = IntArray(20)
    /**
     * Orientation from the "orientation" extra, 1 when absent. It sets the starting rotation of
     * the layout and is forwarded to every screen and dialog opened from here.
     */
    private var oritionType = 1// 图像进入初始角度

    private lateinit var mPaletteNameArr: Array<String>
    private lateinit var mDrawBitmapMarkHelper: DrawBitmapMarkHelper
    /**
     * Register state read fresh from preferences on each delete click, before the confirm dialog
     * opens.
     */
    private var registerState: Boolean = false

    /**
     * The init order matters. initView must find mViewPager and the frames before init sets the
     * adapter, and seListener attaches to views that initView looked up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        // setNavigationBarColor exists only from API 21, so older devices keep their default bar
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.parseColor("#000000"))//底部虚拟导航栏背景色
        }
        mContext = this

        // 1. 隐藏statusBar
        if (judgeNotchUtils.hasNotchScreen(this)) {
            changeStatusBarTextImgColor(true)
            // On notched screens the status bar is set up after the first layout pass. The
            // listener removes itself inside the callback, so initStatusBar runs once.
            getWindow().getDecorView().addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    initStatusBar()
                    window.decorView.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            hideStatusBar()
        }
        oritionType = intent.getIntExtra("orientation", 1)
        // Orientation 3 spins the root layout from 0 to 180 degrees and orientation 1 from 270 to
        // 360. Any other value leaves the layout unrotated.
        if (oritionType == 3) {//旋转180度
            val mainLayout = findViewById<RelativeLayout>(R.id.analyze_activity_parent)
            OtherUtils.startRotateAnim(mainLayout, 0, 0f, 180f)
        } else if (oritionType == 1) {//入栈之前角度不旋转
            val mainLayout = findViewById<RelativeLayout>(R.id.analyze_activity_parent)
            OtherUtils.startRotateAnim(mainLayout, 0, 270f, 360f)
        }
        initView()
        initAnalyserManager()
        init()
        seListener()
    }

    /**
     * Looks up the platform dimen "navigation_bar_height" by name. getIdentifier returns 0 when it
     * is missing, so the height then falls back to 0.
     */
    private fun getNavBarHeight(): Int {
        var result = 0
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Looks up the toolbar views and sizes both image frames to the screen width with a 3:4
     * portrait ratio, matching the 270 × 360 render size.
     */
    fun initView() {
        back = findViewById(R.id.image_back)
        infoIv = findViewById(R.id.info_tv)
        shareIv = findViewById(R.id.img_share)
        imgVisIv = findViewById(R.id.img_vis)
        imgAnalyzeIv = findViewById(R.id.img_analyze)
        delectIv = findViewById(R.id.img_delect)
        delectImg = findViewById(R.id.iv_delect)
        delectTv = findViewById(R.id.tv_delect)
        mViewPager = findViewById(R.id.image_viewpager)
        navCamera = findViewById(R.id.nav_camera)
        fileName = findViewById(R.id.file_name)

        // Delete confirm dialog anchored to the top, offset by one third of the screen height.
        delectDialog = DialogAbandonChange(MainApp.context!!.resources.getString(R.string.sure2delete), R.layout.dialog_delete, mContext, Gravity.TOP, ScreenUtils.getScreenHeight(mContext!!) / 3)

        screenWidth = ScreenUtils.getScreenWidth(this);
        val frameLayout = findViewById<FrameLayout>(R.id.frame_layout)
        val frameLayoutParam = frameLayout.layoutParams
        frameLayoutParam.width = screenWidth
        // Height is width / 3 × 4; a 1080 px wide screen gives 1440 px.
        frameLayoutParam.height = (screenWidth / 3.0f * 4).toInt()
        frameLayout.layoutParams = frameLayoutParam

        val frameImageLayoutParam = analyze_image_frame_layout.layoutParams as FrameLayout.LayoutParams
        frameImageLayoutParam.width = screenWidth;
        frameImageLayoutParam.height = (screenWidth / 3.0f * 4).toInt();
        frameImageLayoutParam.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        analyze_image_frame_layout.layoutParams = frameImageLayoutParam

    }

    /**
     * Gives the analyser manager a drawing area of 270 × 360, the same three-times scale as the
     * rendered bitmap, so analyser coordinates line up with the image. The remove callback does
     * nothing.
     */
    private fun initAnalyserManager() {
        mManagerAnalyser = ManagerAnalyser()

        val analyserShowView = findViewById<AnalyserIfrCameraShow>(R.id.analyser_show)
        analyserShowView.initAnalyser(mManagerAnalyser, intArrayOf((mY16Width * 3f).toInt(), (mY16Heigh * 3f).toInt()))

        mManagerAnalyser.setContainViewInfo(mContext, ManagerAnalyser.RemoveAnalyserI { }, (mY16Width * 3f).toInt(), (mY16Heigh * 3f).toInt(), analyserShowView)

        // Snapshot of the analyser list taken right after setup. saveAll asks the manager again,
        // so it sees analysers added later.
        mAnalysersInterfaceList = mManagerAnalyser.getAllAnalyser()
    }

    /**
     * 初始化
     */
    private fun init() {
        // The list must be loaded before getCurrentSelectPage, because the page index is found by
        // scanning it.
        localDbFileList = GuideFileHelper.getInstance().getAllAscByTimeDesc()
        mImagePagerAdapter = ImagePagerAdapter(this, localDbFileList)
        mViewPager?.setAdapter(mImagePagerAdapter)

        // getStringExtra returns a platform type assigned to a non-null String, so the "ifr_name"
        // extra must be present or this line throws.
        guideIfrName = intent.getStringExtra("ifr_name")
        // When no record has this name, currentSelectPage keeps its initial 0 and the first
        // capture is shown.
        getCurrentSelectPage(guideIfrName)

        mNativeCore = NativeCore()
        shareDialog = DialogShare(getResources().getString(R.string.shareto), R.layout.dialog_share, mContext)
    }

    /**
     * Opens the current capture through NativeCore, where a result of 2 means the file opened. It
     * reads all image data and closes the file again. A file that cannot be opened is deleted from
     * storage and the database, and the activity finishes. Needs currentGuideFile and path set
     * first, so updateUi must have run.
     */
    private fun initAnalyze() {
        ifrFile = File(SDCardUtils.getGuideFilePath(currentGuideFile!!, 0, mContext!!))
        filePath = ifrFile!!.getAbsolutePath()

        //数据库持久话数据
        guideFile = getCurrentGuideFile()!!
        Log.d(TAG, "filePath==" + filePath)

        // initBitmapAndPaletteArray must come first because initImageInfo fills mY16Arrays and
        // indexes mPaletteArrayArray. initHighLowView needs mImageTimeCalcTempUtils, which
        // initImageInfo creates.
        if (mNativeCore.openFile(filePath) == 2L) {
            initBitmapAndPaletteArray()
            initImageInfo()
            initHighLowView()
            mNativeCore.closeFile()

        } else {
            Toast.makeText(applicationContext, R.string.open_pic_failed, Toast.LENGTH_SHORT).show()
            SDCardUtils.deleteFile(guideFile, this)
            GuideFileHelper.getInstance().deleteFile(guideFile)
            notifyDataChanged()
            finish()
        }

        // 实例化DrawBitmapMarkHelper 和 初始化 跨线程处理
        mDrawBitmapMarkHelper = DrawBitmapMarkHelper(mContext)
        mRunInOtherHandler = RunSingleThread()
        mRunInOtherHandler.start()
    }


    /**
     * 初始化高低画笔所在位置
     */
    private fun initHighLowView() {
        // highlowType 1 shows only the high cursor, 2 only the low, and 3 both. Null or any other
        // value adds no overlay.
        val highlowType = guideFile.highlowType
        var highShow = false
        var lowShow = false

        if (highlowType != null && highlowType == 1) {
            highShow = true
        } else if (highlowType != null && highlowType == 2) {
            lowShow = true
        } else if (highlowType != null && highlowType == 3) {
            highShow = true
            lowShow = true
        }

        if (highShow || lowShow) {
            // The measured image_height is passed as the overlay's width and image_width as its
            // height.
            val width = mImageRetuenParam.imageMeasure.image_height
            val height = mImageRetuenParam.imageMeasure.image_width

            // Overlay sized like the image frame, screen width by width × 4 / 3, so cursor points
            // land over the displayed image.
            mHighLowCursorMarkShow = HighLowCursorMarkShow(this, 0, width, height, screenWidth, (screenWidth / 3.0f * 4).toInt())

            val maxPoint = mImageTimeCalcTempUtils.overallMaxTemparaturePoint
            val minPoint = mImageTimeCalcTempUtils.overallMinTemperaturePoint

            val maxTempStr = BaseDataTypeConvertUtils.float2StrWithOneDecimal(maxTemp)
            val minTempStr = BaseDataTypeConvertUtils.float2StrWithOneDecimal(minTemp)

            mHighLowCursorMarkShow?.setMarkInfo(maxPoint, minPoint, maxTempStr, minTempStr, highShow, lowShow)

            val highShowAndAnalyserShowView = findViewById<FrameLayout>(R.id.analyser_high_low_cursor_mark_show)
            highShowAndAnalyserShowView.addView(mHighLowCursorMarkShow)
        }
    }

    /**
     * 初始化bitmap，调色板
     */
    private fun initBitmapAndPaletteArray() {
        // Allocates the main, save and nine thumbnail bitmaps at 270 × 360. The casts below hold
        // because every array slot is filled before them.
        mBitmap = Bitmap.createBitmap((mY16Width * 3f).toInt(), (mY16Heigh * 3f).toInt(), Bitmap.Config.ARGB_8888)
        mBitmapSave = Bitmap.createBitmap((mY16Width * 3f).toInt(), (mY16Heigh * 3f).toInt(), Bitmap.Config.ARGB_8888)//Save
        val paletteBitmapArray = arrayOfNulls<Bitmap>(9)
        for (i in paletteBitmapArray.indices) {
            paletteBitmapArray[i] = Bitmap.createBitmap((mY16Width * 3f).toInt(), (mY16Heigh * 3f).toInt(), Bitmap.Config.ARGB_8888)
        }
        mPaletteBitmapArray = paletteBitmapArray as Array<Bitmap>
        mY16Arrays = ShortArray(mY16Width * mY16Heigh)
        //调色板
        val paletteArrayArray = arrayOfNulls<IntArray>(10)
        paletteArrayArray[0] = IrUtils.palette2Array(mContext!!, R.raw.palette0)
        paletteArrayArray[1] = IrUtils.palette2Array(mContext!!, R.raw.palette8)
        paletteArrayArray[2] = IrUtils.palette2Array(mContext!!, R.raw.palette1)
        paletteArrayArray[3] = IrUtils.palette2Array(mContext!!, R.raw.palette2)
        paletteArrayArray[4] = IrUtils.palette2Array(mContext!!, R.raw.palette3)
        paletteArrayArray[5] = IrUtils.palette2Array(mContext!!, R.raw.beijirgba)
        paletteArrayArray[6] = IrUtils.palette2Array(mContext!!, R.raw.palette5)
        paletteArrayArray[7] = IrUtils.palette2Array(mContext!!, R.raw.palette6)
        paletteArrayArray[8] = IrUtils.palette2Array(mContext!!, R.raw.palette7)
        // Slot 9 is read from the custom palette file at path, which updateUi sets from the
        // current capture.
        paletteArrayArray[9] = IrUtils.palette2Array(path)
        mPaletteArrayArray = paletteArrayArray as Array<IntArray>
        mPaletteNameArr = resources.getStringArray(R.array.palette_name)
    }

    /**
     * Copies the file's measurement record field by field into mMeasureParam, which
     * ImageTimeCalcTempUtils uses to convert Y16 samples into temperatures.
     */
    fun coverImageMeasureToMeasureParam(imageMeasure: ImageMeasure) {
        mMeasureParam.realTimeTs = imageMeasure.realTimeTs
        mMeasureParam.realTimeTfpa = imageMeasure.realTimeTfpa
        mMeasureParam.realTimeTlen = imageMeasure.realTimeTlen

        mMeasureParam.lastShutterTs = imageMeasure.lastShutterTs
        mMeasureParam.lastShutterTfpa = imageMeasure.lastShutterTfpa
        mMeasureParam.lastShutterTlen = imageMeasure.lastShutterTlen
        mMeasureParam.changRTfpgIndex = imageMeasure.changRTfpgIndex

        mMeasureParam.emiss = imageMeasure.emiss
        mMeasureParam.hum = imageMeasure.hum
        mMeasureParam.distance = imageMeasure.distance
        mMeasureParam.reflectT = imageMeasure.reflectT

        mMeasureParam.ks = imageMeasure.ks
        mMeasureParam.k0 = imageMeasure.k0
        mMeasureParam.k1 = imageMeasure.k1
        mMeasureParam.k2 = imageMeasure.k2
        mMeasureParam.k3 = imageMeasure.k3
        mMeasureParam.k4 = imageMeasure.k4
        mMeasureParam.k5 = imageMeasure.k5
        mMeasureParam.b = imageMeasure.b
        mMeasureParam.kf = imageMeasure.kf
        mMeasureParam.tref = imageMeasure.tref
        mMeasureParam.jwbLength = imageMeasure.jwbLength
        mMeasureParam.avgB = imageMeasure.avgB
        mMeasureParam.kj = imageMeasure.kj
    }

    /**
     * 初始化Image信息
     */
    fun initImageInfo() {
        // Requires the native file to be open. It reads EXIF, Y16 samples and parameters, splits
        // the curve buffer into its three parts, picks the stored palette and computes the
        // whole-frame extremes.
        Log.d(TAG, "initImageInfo")
        mNativeCore.getFileExifInfo(mExifParameter)
        mNativeCore.getFileY16Info(mY16Arrays)
        mNativeCore.getFileParamInfo(mImageRetuenParam)
        val jwbLength = mImageRetuenParam.imageMeasure.jwbLength
        mJwbShortArray = ShortArray(jwbLength.toInt())
        // Each short is two bytes, so the byte buffer is twice the short count.
        // convertByteArr2ShortArr then fills the short copy that the three arraycopy calls split.
        mTwoCurveAndJwTabByteArray = ByteArray((jwbLength + 1200) * 2)
        mTwoCurveAndJwTabShortArray = ShortArray(jwbLength + 1200)
        mNativeCore.getFileTwoCurveAndJwTabInfo(mTwoCurveAndJwTabByteArray)
        mNativeCore.convertByteArr2ShortArr(mTwoCurveAndJwTabByteArray, mTwoCurveAndJwTabShortArray)
        System.arraycopy(mTwoCurveAndJwTabShortArray, 0, mCurrCurveShortArray, 0, 600)
        System.arraycopy(mTwoCurveAndJwTabShortArray, 600, mNearCurveShortArray, 0, 600)
        System.arraycopy(mTwoCurveAndJwTabShortArray, 1200, mJwbShortArray, 0, jwbLength.toInt())

        mImageParam = mImageRetuenParam.imageParam
        val imageMeasure = mImageRetuenParam.imageMeasure
        coverImageMeasureToMeasureParam(imageMeasure)

        currentPaletteIndex = mImageParam.palette_index
        // A stored index above 9 leaves paletteArray as it was instead of indexing past the ten
        // tables.
        if (currentPaletteIndex <= 9) {
            paletteArray = mPaletteArrayArray[currentPaletteIndex]
        }
        mCustomBitmap = ImageFileCache.getBitmap(mContext!!, R.drawable.custom_pic)
        mCustomBitmap01 = Bitmap.createBitmap((mY16Width * 3f).toInt(), (mY16Heigh * 3f
        ).toInt(), Bitmap.Config.ARGB_8888)//动态创建一个bitmap，用于更新本地的自定义调色板

        // 实例化动态温度分析器
        mImageTimeCalcTempUtils = ImageTimeCalcTempUtils(mY16Arrays, mCurrCurveShortArray, mNearCurveShortArray, mJwbShortArray, jwbLength.toInt(), mMeasureParam, mNativeCore)
        // Must run before the four reads below, which return the values this call computes.
        mImageTimeCalcTempUtils.calcOverallTemperatureAndPoint()
        maxTemp = mImageTimeCalcTempUtils.overallMaxTemperature
        minTemp = mImageTimeCalcTempUtils.overallMinTemperature
        maxY16 = mImageTimeCalcTempUtils.overallMaxY16
        minY16 = mImageTimeCalcTempUtils.overallMinY16

        // Only an explicit manual_mapping of 1 switches to manual mapping. Any other stored value
        // means auto.
        isAutoMapping = mImageParam.manual_mapping != 1
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG, "onAttachedToWindow()")
    }

    /**
     * On the first focus gain, the file is opened separately and its stored analysers are
     * converted and added to the manager. If the open does not return 2, no analysers are added.
     * On later focus gains it only restores the bottom bar.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d(TAG, "onWindowFocusChanged()")
        if (!isFirstLoad) {
            isFirstLoad = true
            val analyserInterfaceList = ArrayList<Analyser>()
            if (mNativeCore.openFile(SDCardUtils.getGuideFilePath(currentGuideFile!!, 0, mContext!!)) == 2L) {
                mNativeCore.getFileAnalysersInfo(analyserInterfaceList)
                mNativeCore.closeFile()
            }
            for (analyser in analyserInterfaceList) {
                val analyserInterface = ConvertAnalyserUtil.convertAnalyser2AnalyserBean(analyser)
                mManagerAnalyser.addAnalyser(analyserInterface)
            }
        }
        // Restores the bottom bar hidden by the info button once the info popup is closed.
        // infoPopup is created in onResume, which runs before focus arrives.
        if (!infoPopup!!.isShowing && bottom_layout.visibility != View.VISIBLE) {
            bottom_layout.visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds the ten PaletteModel entries the palette popup shows. Each built-in slot is
     * rendered into its thumbnail and flagged when it matches currentPaletteIndex. The tenth entry
     * uses the custom file when present and the placeholder drawable otherwise.
     */
    private fun updatePaletteModelList() {
        paletteModelList.clear()
        val isExistCustom = File(path).exists()
        if (isShowTenPalettePopup) {
            //**十个调色板
            for (i in mPaletteBitmapArray.indices) {
                val bitmap = mPaletteBitmapArray[i]
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, bitmap, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, mPaletteArrayArray[i])
                Log.d(TAG, "isShowTenPalettePopup i==" + i + "currentPaletteIndex==" + currentPaletteIndex)

                if (i == currentPaletteIndex) {
                    paletteModelList.add(PaletteModel(mPaletteNameArr[i], mPaletteBitmapArray[i], true, false))
                } else {
                    paletteModelList.add(PaletteModel(mPaletteNameArr[i], mPaletteBitmapArray[i], false, false))
                }
            }
            // With a custom file, the table is reloaded from disk so a newly saved palette is
            // picked up. Without one, mCustomBitmap01 is rendered with the current paletteArray.
            if (isExistCustom) {//添加最后一个自定义调色板图标
                paletteArray01 = IrUtils.palette2Array(path)
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mCustomBitmap01, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, paletteArray01)
            } else {
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mCustomBitmap01, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, paletteArray)
            }
            // The four cases cross selection with file existence. For example, currentPaletteIndex
            // 9 with no file at path adds the placeholder marked as selected with the custom flag
            // false.
            if (currentPaletteIndex == 9 && isExistCustom) {
                //使用最后一个自定义调色板
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap01, true, isExistCustom))
            } else if (currentPaletteIndex == 9 && !isExistCustom) {
                //没有图片
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap, true, isExistCustom))
            } else if (currentPaletteIndex != 9 && isExistCustom) {
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap01, false, isExistCustom))
            } else {
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap, false, isExistCustom))
            }
        } else {
            //***九个调色板
            for (i in mPaletteBitmapArray.indices) {
                val bitmap = mPaletteBitmapArray[i]
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, bitmap, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, mPaletteArrayArray[i])
                if (i == currentPaletteIndex) {
                    paletteModelList.add(PaletteModel(mPaletteNameArr[i], mPaletteBitmapArray[i], true, false))
                } else {
                    paletteModelList.add(PaletteModel(mPaletteNameArr[i], mPaletteBitmapArray[i], false, false))
                }
            }
            if (isExistCustom) {
                paletteArray01 = IrUtils.palette2Array(path)//调色板数组
                // 首先获取到图片二进制文件进行赋值到 paletteArray01
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mCustomBitmap01, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, paletteArray01)// 调用jni 生成bitmap图片的视频帧

            } else {
                //不使用paletteArray01调色板，否则自定义调色板一直呈现一个图
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mCustomBitmap01, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, paletteArray)
            }

            if (currentPaletteIndex == 9 && isExistCustom) {
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap01, true, isExistCustom))
            } else if (currentPaletteIndex == 9 && !isExistCustom) {
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap, true, isExistCustom))
            } else if (currentPaletteIndex != 9 && isExistCustom) {
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap01, false, isExistCustom))
            } else {
                paletteModelList.add(PaletteModel(mPaletteNameArr[9], mCustomBitmap, false, isExistCustom))
            }
        }
    }


    /**
     * Fills the palette list, creates both popups and renders the main image with the current
     * slot. The listeners below switch slots, open the custom editor, and save after each change.
     */
    private fun initPalette() {
        updatePaletteModelList()
        //初始化自定义调色板PopupWindow
        mCustomPalettePopupWindow = CustomPalettePopupWindow(mContext!!, mNativeCore, path, mY16Arrays, ifrRawName)
        mPalettePopupWindow = PalettePopupWindow(mContext, paletteModelList)
        // Measures the content with zero, that is UNSPECIFIED, specs so the popup's size is known
        // before it is first positioned.
        mPalettePopupWindow.contentView.measure(0, 0)
        mPalettePopupWindow.setCurrentPalette(currentPaletteIndex)
        // 显示视频帧
        if (currentPaletteIndex == mPaletteArrayArray.size) {
            mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mBitmap, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, paletteArray)
        } else {
            mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mBitmap, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, mPaletteArrayArray[currentPaletteIndex])
        }
        val mImage = findViewById<ImageView>(R.id.analyze_image)
        mImage.setImageBitmap(mBitmap)
        mPalettePopupWindow.setPaletteListener(object : PalettePopupWindow.PaletteListener {

            // Tapping the custom slot's edit image switches to slot 9, passes the current mapping
            // state to the editor, and opens it. Notched screens anchor it to the bottom, others
            // to the top.
            override fun onPaletteCustomImage(position: Int) {//点击位置
                Log.d(TAG, "initPalette== onPaletteCustomImage")
                currentPaletteIndex = 9
                mCustomPalettePopupWindow.setMapping(equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping)
                if (judgeNotchUtils.hasNotchScreen(this@AnalyzeActivity)) {
                    mCustomPalettePopupWindow.showAtLocation(findViewById<View>(R.id.info_tv), Gravity.BOTTOM, 0, 0)
                } else {
                    mCustomPalettePopupWindow.showAtLocation(findViewById<View>(R.id.info_tv), Gravity.TOP, 0, 0)
                }
                mCustomPalettePopupWindow.reset()
            }

            // Shows the rendered frame over the pager. With ten tables, positions 0 to 8 render
            // and save at once. Position 9 renders and saves only when the custom file exists, and
            // opens the editor otherwise.
            override fun onItemClick(position: Int) {//点击位置

                frame_layout.visibility = View.VISIBLE
                image_viewpager.visibility = View.GONE

                val isExistCustom = File(path).exists()
                if (position >= 0 && position < mPaletteArrayArray.size - 1) {
                    currentPaletteIndex = position
                    mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mBitmap, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, mPaletteArrayArray[currentPaletteIndex])
                    val mImage = findViewById<ImageView>(R.id.analyze_image)
                    mImage.setImageBitmap(mBitmap)//点击后悬浮的图片
                    frame_layout.visibility = View.VISIBLE
                    mPalettePopupWindow.setCurrentPalette(currentPaletteIndex)
                    // Save comes before the adapter refresh, so the pager reloads the rewritten
                    // file rather than the old image.
                    saveAll()
                    notifyDataChanged()
                } else if (position == mPaletteArrayArray.size - 1) {//最后一个可定制化的位置
                    if (isExistCustom)//判断是否含有文件
                    {
                        Log.d(TAG, "onItemClick== isExistCustom=" + isExistCustom)
                        currentPaletteIndex = position
                        mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mBitmap, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, mPaletteArrayArray[currentPaletteIndex])
                        val mImage = findViewById<ImageView>(R.id.analyze_image)
                        mImage.setImageBitmap(mBitmap)
                        frame_layout.visibility = View.VISIBLE
                        mPalettePopupWindow.setCurrentPalette(currentPaletteIndex)
                        saveAll()
                        notifyDataChanged()
                    } else {
                        Log.d(TAG, "currentPaletteIndex = 9")
                        currentPaletteIndex = 9
                        mCustomPalettePopupWindow.setMapping(equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping)
                        if (judgeNotchUtils.hasNotchScreen(this@AnalyzeActivity)) {
                            mCustomPalettePopupWindow.showAtLocation(findViewById<View>(R.id.info_tv), Gravity.BOTTOM, 0, 0)
                        } else {
                            mCustomPalettePopupWindow.showAtLocation(findViewById<View>(R.id.info_tv), Gravity.CENTER, 0, 0)
                        }
                        mCustomPalettePopupWindow.reset()
                    }
                }
            }
        })
        mCustomPalettePopupWindow.setListener(object : CustomPalettePopupWindow.CustomPaletteChangedListener {
            // Takes the edited table, renders it into mBitmapSave and closes the editor. When the
            // palette really changed, the popup is rebuilt in ten-palette mode with slot 9
            // selected, and the result is saved.
            override fun onCustomPaletteChanged() {
                Log.d(TAG, "onCustomPaletteChanged")
                paletteArray = mCustomPalettePopupWindow.getPaletteArry()
                mNativeCore.imageY16ToBitmap(mY16Arrays, 3.0f, mBitmapSave, equalLine, dimmingMaxY16, dimmingMinY16, isAutoMapping, paletteArray)
                mCustomPalettePopupWindow.dismiss()

                if (mCustomPalettePopupWindow.isChangedPalette()) {//当自定义调色板有修改信息时
                    isShowTenPalettePopup = true

                        mCustomBitmap01 = mBitmapSave
                        mPalettePopupWindow?.dismiss()

                    // initAnalyze reopens and rereads the capture and initPalette rebuilds the
                    // list, so the new custom file at path is loaded into slot 9.
                    initAnalyze()
                    initPalette()
                    mPalettePopupWindow.setCurrentPalette(9)
                    val mImage = findViewById<ImageView>(R.id.analyze_image)
                    mImage.setImageBitmap(mCustomBitmap01)
                    // Shown at the bottom right with a vertical offset of 5/4 of the top bar
                    // height plus the nav bar height; a 48 px top bar gives 60 px plus the bar.
                    mPalettePopupWindow!!.showAtLocation(findViewById<View>(R.id.bottom_layout), Gravity.BOTTOM or Gravity.RIGHT, screenWidth, resources.getDimensionPixelSize(R.dimen.top_bar_height) * 5 / 4 + getNavBarHeight())
                    saveAll()
                    notifyDataChanged()
                }
            }
        })
    }

    private fun share() {

        val fileType = currentGuideFile?.type

        if (fileType != null && fileType == 0) {//表示图片
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "image/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_to) else null))
        } else if (fileType != null && fileType == 1) {//表示视频
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_to) else null))
        }
    }

    private fun shareWXpy() {
        val fileType = currentGuideFile?.type

        if (fileType != null && fileType == 0) {//表示图片
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            shareIntent.type = "image/*"
            shareIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")//指定微信类名
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_picture) else null))
        } else if (fileType != null && fileType == 1) {//表示视频
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            shareIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")//指定微信类名
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_video) else null))
        }
    }

    private fun shareQQ() {

        val fileType = currentGuideFile?.type

        if (fileType != null && fileType == 0) {//表示图片
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            shareIntent.type = "image/*"
            shareIntent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_picture) else null))
        } else if (fileType != null && fileType == 1) {//表示视频
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            shareIntent.component = ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity")
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_video) else null))
        }
    }

    private fun shareWXpyq() {
        val fileType = currentGuideFile?.type

        if (fileType != null && fileType == 0) {//表示图片
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            shareIntent.type = "image/*"
            shareIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_picture) else null))
        } else if (fileType != null && fileType == 1) {//表示视频
            val mUri = Uri.fromFile(ifrFile)
            val shareIntent = Intent()
            shareIntent.action = Intent.ACTION_SEND
            shareIntent.type = "video/*"
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri)
            shareIntent.component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
            startActivity(Intent.createChooser(shareIntent, if (mContext != null) mContext!!.getString(R.string.share_video) else null))
        }
    }


    /**
     * Attaches a listener to each view that initView found. Null checks skip views missing from
     * the layout.
     */
    private fun seListener() {
        if (back != null) {
            back!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    finish()
                }
            })
        }

        if (infoIv != null) {
            infoIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // With a navigation bar present the info popup is centered. Without one the
                    // bottom bar is hidden under it and, at orientation 3, shifted down by the bar
                    // height. onWindowFocusChanged shows the bottom bar again.
                    if (AndroidWorkaround.isNavigationBarExist(this@AnalyzeActivity)) {//部分手机有虚拟导航键,例如华为手机
                        if (infoPopup != null) infoPopup!!.showAtLocation(infoIv, Gravity.CENTER, 0, 0)
                    } else {//无虚拟导航键
                        bottom_layout.visibility = View.INVISIBLE
                        if (oritionType == 3)//旋转180度
                        {
                            if (infoPopup != null) infoPopup!!.showAtLocation(infoIv, Gravity.CENTER, 0, getNavBarHeight())
                        } else//入栈之前角度不旋转
                        {
                            if (infoPopup != null) infoPopup!!.showAtLocation(infoIv, Gravity.CENTER, 0, 0)
                        }
                    }
                }
            })
        }

        if (navCamera != null) {
            navCamera!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Going back to the album starts it with the same orientation and finishes
                    // this screen, so it does not stay on the back stack.
                    val intent = Intent(mContext, AlbumActivity::class.java)
                    intent.putExtra("orientation", oritionType)
                    startActivity(intent)
                    finish()
                }
            })
        }

        if (shareIv != null) {
            shareIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Sharing needs the current infrared file on disk. Otherwise a toast asks the
                    // user to pick a resource.
                    if (ifrFile == null) return
                    if (ifrFile!!.exists()) {
                        val intent = Intent(mContext, AlbumShareActivity::class.java)
                        intent.putExtra("ifr_name", guideIfrName)
                        intent.putExtra("orientation", oritionType)
                        startActivity(intent)
                    } else {
                        OtherUtils.showToastShort(R.string.select_resource, mContext!!)//请您选择资源
                    }
                }
            })
        }

        if (imgVisIv != null) {
            imgVisIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // visFile is set by updateUi in onResume before any click can arrive. The
                    // button is visible only when this file exists.
                    if (visFile!!.exists()) {
                        val visFilePath = visFile?.absolutePath
                        val intent = Intent()
                        intent.setClass(mContext, VisImageActivity::class.java)
                        intent.putExtra("VIS_PATH", visFilePath)
                        intent.putExtra("orientation", oritionType)
                        startActivity(intent)
                    }
                }
            })
        }

        if (delectIv != null) {
            delectIv!!.setOnClickListener(object : View.OnClickListener {

                // Highlights the delete icon and text, refreshes the register state, then opens
                // the confirm dialog. Both dialog buttons restore the normal look.
                override fun onClick(view: View) {
                    if (delectImg != null) delectImg!!.setImageResource(R.mipmap.icon_delete)
                    val delectTv = findViewById<TextView>(R.id.tv_delect)
                    if (delectTv != null) delectTv.setTextColor(getResources().getColor(R.color.point_selected_text))
                    registerState = SharePreferenceUtil.getRegisterState(MainApp.context!!)
                    localDelect()
                }
            })
        }

        if (mViewPager != null) {
            mViewPager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(i: Int, v: Float, i1: Int) {

                }

                // Keeps index, record, adapter position, info popup and name in step for the new
                // page before updateUi rebuilds the paths and labels from them.
                override fun onPageSelected(position: Int) {

                    currentSelectPage = position
                    currentGuideFile = getCurrentGuideFile()
                    if (mImagePagerAdapter != null) mImagePagerAdapter!!.setCurrentPosition(currentSelectPage)
                    if (infoPopup != null) infoPopup!!.showInfo(currentGuideFile!!)
                    guideIfrName = currentGuideFile!!.name
                    updateUi()
                }

                override fun onPageScrollStateChanged(i: Int) {

                    // Any pager scroll closes an open palette popup and re-enables the vis, delete
                    // and share buttons.
                    if (isPalettePopupWindowShowing) {
                        isPalettePopupWindowShowing = false
                        clickAnalyzeFalse()
                        mPalettePopupWindow?.dismiss()
                    }
                }
            })
        }

        if (imgAnalyzeIv != null) {
            imgAnalyzeIv!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent = Intent(mContext, AlbumEditActivity::class.java)
                    // The record goes as a Parcelable together with orientation and a nullable
                    // flag telling whether the visible-light file exists.
                    intent.putExtra("guideFile", currentGuideFile as Parcelable?)
                    intent.putExtra("orientation", oritionType)
                    intent.putExtra("visFileExists", visFile?.exists())
                    startActivity(intent)
                }
            })
        }
        val mImage = findViewById<ImageView>(R.id.analyze_image)
        // Touching the rendered image hides the overlay frame, brings the pager back and closes
        // the palette popup. It returns false so the touch is not consumed.
        mImage.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                clickAnalyzeFalse()
                frame_layout.visibility = View.GONE
                image_viewpager.visibility = View.VISIBLE
                if (isPalettePopupWindowShowing) {
                    isPalettePopupWindowShowing = false
                    mPalettePopupWindow?.dismiss()
                }
                return false
            }
        })
    }

    /**
     * 本地删除
     */
    private fun localDelect() {
        /**
         * 弹出提示框,等待用户输入
         */
        if (delectDialog != null) delectDialog!!.show(object : DialogAbandonChange.DialogNormalClickListener {

            // Confirming restores the normal delete look before delect removes the current
            // capture.
            override fun onDialogNormalOkBtnClick() {
                if (delectDialog != null) delectDialog!!.dismiss()
                delectImg!!.setImageResource(R.mipmap.icon_delete_normal)
                val delectTv = findViewById<TextView>(R.id.tv_delect)
                if (delectTv != null) delectTv.setTextColor(getResources().getColor(R.color.point_selected))
                delect()
            }

            override fun onDialogNormalCancelBtnClick() {
                delectImg!!.setImageResource(R.mipmap.icon_delete_normal)
                val delectTv = findViewById<TextView>(R.id.tv_delect)
                if (delectTv != null) delectTv.setTextColor(getResources().getColor(R.color.point_selected))
            }

        }, oritionType)//图像入栈之前的角度
    }

    private fun deleteYunSynch() {

        showDeleteYunSynchDiag()
    }

    private fun showDeleteYunSynchDiag() {
        // Builds the remote-delete dialog. Its two buttons route to this activity's onClick, and
        // the checkbox there chooses between local-only and local plus remote delete.
        dialog = Dialog(this, R.style.My_Theme_Dialog_Alert)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_yun_synch_delete_layout, null)
        contentView.findViewById<View>(R.id.dialog_cancle_button).setOnClickListener(this)
        contentView.findViewById<View>(R.id.delete_ok_button).setOnClickListener(this)
        checkBox = contentView.findViewById(R.id.checkbox)
        dialog!!.setContentView(contentView)
        val dialogWindow = dialog!!.window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER)
            val layoutParams = dialogWindow.attributes
            layoutParams.width = resources.getDimensionPixelOffset(R.dimen.dialog_width)//宽高可设置具体大小
            dialogWindow.attributes = layoutParams
            if (dialog != null) dialog!!.show()
        }
    }


    /**
     * Removes the current capture's file, its custom palette raw file named with an "IMG" or "VID"
     * prefix plus the record name, the database row and the list entry. It keeps the MD5 of that
     * palette name for the remote request.
     */
    private fun delect() {
        if (localDbFileList != null && localDbFileList!!.size > currentSelectPage) {
            val currentGuideFile = localDbFileList!!.get(currentSelectPage)
            SDCardUtils.deleteFile(currentGuideFile, mContext!!)
            if (currentGuideFile.type != null && currentGuideFile.type == 0) {//表示图片
                filePaletteName = String.format("IMG%s", currentGuideFile.name)
            } else if (currentGuideFile.type != null && currentGuideFile.type == 1) {//表示视频
                filePaletteName = String.format("VID%s", currentGuideFile.name)
            }
            palettlePath = SDCardUtils.getCustomPalettePath(1, mContext!!) + filePaletteName + ".raw"
            val file = File(palettlePath)
            if (file.exists()) {//如果存在才删除
                file.delete()
            }
            GuideFileHelper.getInstance().deleteFile(currentGuideFile)//删除本地文件
            // currentSelectPage is left unchanged, so the entry that followed the deleted one
            // moves into the same index and is shown next.
            if (localDbFileList != null) localDbFileList!!.removeAt(currentSelectPage)
            MD5 = MD5Utils.md5(filePaletteName)
        }

        // With the last capture gone the screen closes. Otherwise the adapter is reset with the
        // shortened list and the UI follows the new current record.
        if (localDbFileList != null && localDbFileList!!.size == 0) {
            finish()
        } else {
            if (mImagePagerAdapter != null) mImagePagerAdapter!!.setDelete()
            if (mImagePagerAdapter != null) mImagePagerAdapter!!.setData(localDbFileList)
            currentGuideFile = getCurrentGuideFile()
            updateUi()
        }
    }

    /**
     * 获得当前选中的页面索引
     */
    private fun getCurrentSelectPage(guideFileName: String) {
        // Linear scan by name. If names repeat the last match wins, and if none match the previous
        // index is kept.
        for (i in localDbFileList!!.indices) {
            val name = localDbFileList?.get(i)?.getName()
            if (name == guideFileName) {
                currentSelectPage = i
            }
        }
    }

    /**
     * Returns null when the list is null or currentSelectPage is not below its size.
     */
    private fun getCurrentGuideFile(): GuideFile? {
        var guideFile: GuideFile? = null
        if (localDbFileList != null && localDbFileList?.size!! > currentSelectPage) guideFile = localDbFileList?.get(currentSelectPage)
        return guideFile
    }


    /**
     * Rebuilds the file paths, the custom palette path, the date label, the button visibility and
     * the "n / total" counter from currentGuideFile, which must be non-null.
     */
    private fun updateUi() {

        ifrFile = File(SDCardUtils.getGuideFilePath(currentGuideFile!!, 0, mContext!!))
        visFile = File(StringUtils.getVisPathByIfrPath(ifrFile!!.getAbsolutePath()))

        val fileName = SDCardUtils.getGuideFullFileName(currentGuideFile!!, 0)
        // Requires the full file name to be at least 21 characters long; subSequence throws
        // otherwise.
        ifrRawName = fileName.subSequence(0, 21).toString()//得到文件名的前21个字母
        path = SDCardUtils.getCustomPalettePath(1, mContext!!) + ifrRawName + ".raw"


        // The date is cut from fixed positions: characters 4 to 7 are read as the year, 9 to 10 as
        // the month and 12 to 13 as the day. The year is shown only when it differs from the
        // current year.
        val year = fileName.substring(4, 8)
        val yearNow = java.lang.String.valueOf(Calendar.getInstance().get(Calendar.YEAR))
        var date_yt = ""
        if (year != yearNow) {
            date_yt = year + "年"
        }
        val month = fileName.substring(9, 11)
        val day = fileName.substring(12, 14)

        if (this@AnalyzeActivity.fileName != null) this@AnalyzeActivity.fileName!!.setText(date_yt + month + resources.getString(R.string.month) + day + resources.getString(R.string.day))
        if (infoPopup != null) infoPopup!!.setGuideFile(currentGuideFile!!)
        val fileType = currentGuideFile?.type

        // Type 1 captures hide both the vis and analyze buttons. Any other type shows analyze, and
        // shows vis only when the visible-light file exists.
        if (fileType != null && fileType == 1) {//表示视频
            if (imgVisIv != null) imgVisIv!!.visibility = View.GONE
            if (imgAnalyzeIv != null) imgAnalyzeIv!!.visibility = View.GONE
        } else {
            if (visFile!!.exists()) {
                if (imgVisIv != null) imgVisIv!!.visibility = View.VISIBLE
            } else {
                if (imgVisIv != null) imgVisIv!!.visibility = View.GONE
            }

            if (imgAnalyzeIv != null) imgAnalyzeIv!!.visibility = View.VISIBLE
        }
        updateEditIcon()
        val currentPositonView = findViewById<TextView>(R.id.pic_index)
        // Page numbers are 1-based, so index 2 in a list of 10 reads "3 / 10".
        val currentPostionStr = String.format("%d / %d", currentSelectPage + 1, localDbFileList?.size)
        currentPositonView.text = currentPostionStr
    }


    /**
     * Only in mix mode, the analyze button is kept only when both companion files, path variants 2
     * and 3, exist. Other modes leave the visibility updateUi set.
     */
    private fun updateEditIcon() {
        if (currentGuideFile!!.mode == com.selvino.mobileir.mobileirparts.Constants.IR_MODE_MIX) {
            val skiaPath = SDCardUtils.getGuideFilePath(currentGuideFile!!, 2, this)
            val segPath = SDCardUtils.getGuideFilePath(currentGuideFile!!, 3, this)
            val skiaFile = File(skiaPath)
            val segFile = File(segPath)

            if (skiaFile.exists() && segFile.exists()) {
                findViewById<View>(R.id.img_analyze).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.img_analyze).visibility = View.GONE
            }
        }
    }

    /**
     * Clears the image loader's memory cache before the refresh, so pages decode their files again
     * and show rewritten images instead of cached bitmaps.
     */
    private fun notifyDataChanged() {
        ImageLoader.getInstance().clearMemoryCache()
        if (mImagePagerAdapter != null) mImagePagerAdapter!!.setDelete()
        mImagePagerAdapter?.notifyDataSetChanged()
    }

    /**
     * Handles the remote-delete dialog buttons. Both restore the delete icon's normal look and
     * close the dialog, and confirm deletes remotely too only when the checkbox is ticked.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.delete_ok_button -> {
                if (delectImg != null) delectImg!!.setImageResource(R.mipmap.icon_delete_normal)
                val delectTv = findViewById<TextView>(R.id.tv_delect)
                if (delectTv != null) delectTv.setTextColor(getResources().getColor(R.color.point_selected))
                if (dialog != null) dialog!!.dismiss()
                if (checkBox!!.isChecked) {
                    deletelocalAndyunfile()
                } else {
                    delect()
                }
            }
            R.id.dialog_cancle_button -> {
                if (delectImg != null) delectImg!!.setImageResource(R.mipmap.icon_delete_normal)
                val delectTv = findViewById<TextView>(R.id.tv_delect)
                if (delectTv != null) delectTv.setTextColor(getResources().getColor(R.color.point_selected))
                if (dialog != null) dialog!!.dismiss()
            }
        }
    }

    /**
     * Deletes locally first, because delect computes the MD5 hash sent here. It then posts the
     * stored token and that hash to the account server's delete endpoint.
     */
    private fun deletelocalAndyunfile() {
        delect()
        if (delectFileDp != null && !delectFileDp!!.isShowing) {
            delectFileDp!!.show()
        }
        LoginToken = SharePreferenceUtil.getToken(MainApp.context!!)

        OkHttpUtils
                .post()
                .url(com.selvino.mobileir.mobileirparts.Constants.accountServer() + "/v1/gallery/deletefile")
                .addParams("token", LoginToken)
                .addParams("hash", MD5)
                .build()
                .execute(object : StringCallback() {
                    override fun onError(call: Call, e: Exception, id: Int) {
                    }

                    // On a response, an open progress dialog is cancelled. The response body is
                    // not inspected.
                    override fun onResponse(response: String, id: Int) {
                        if (delectFileDp != null && delectFileDp!!.isShowing) {
                            delectFileDp!!.cancel()
                        }
                    }
                })
    }

    /**
     * Runs on every return to the screen. It re-reads the current record, builds a fresh info
     * popup for it, refreshes the UI and scrolls the pager to the saved index before the adapter
     * refresh.
     */
    override fun onResume() {
        Log.d(TAG, "onResume()")
        currentGuideFile = getCurrentGuideFile()
        infoPopup = InfoPopup(mContext!!, currentGuideFile!!)
        updateUi()
        mViewPager?.setCurrentItem(currentSelectPage)
        notifyDataChanged()
        super.onResume()
    }


    private fun clickAnalyzeTrue() {
        if (imgVisIv != null) imgVisIv!!.isClickable = false
        if (delectIv != null) delectIv!!.isClickable = false
        if (shareIv != null) shareIv!!.isClickable = false
    }


    /**
     * Makes the vis, delete and share buttons clickable again after the palette popup closes.
     */
    private fun clickAnalyzeFalse() {
        if (imgVisIv != null) imgVisIv!!.isClickable = true
        if (delectIv != null) delectIv!!.isClickable = true
        if (shareIv != null) shareIv!!.isClickable = true
    }

    /**
     * 保存所有的数据，更新文件完整
     */
    private fun saveAll() {

        /**
         * 保存调色板索引到数据库
         */
        guideFile.palette = currentPaletteIndex
        GuideFileHelper.getInstance().updateFileByPath(guideFile)
        /**
         * 终止监听线程
         */
        mRunInOtherHandler.quit(true)
        mNativeCore.closeFile()

        //删除以前得IFR文件
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
        /**
         * 保存显示到bitmap上
         */
        val paletteArrayListPoint = guideFile.paletteArrayListPoint
        // paletteArrayListPoint must hold at least 20 comma-separated integers, otherwise indexing
        // or parseInt throws.
        val pointTmp = paletteArrayListPoint.split(",")
        for (i in 0..19) {
            paletteCameraPoint[i] = Integer.parseInt(pointTmp[i])
        }

        val viewPager = findViewById<ReboundViewPager>(R.id.image_viewpager)
        val mAnalysersInterfaceList   = mManagerAnalyser.getAllAnalyser()
        val analyserShowView = findViewById<AnalyserIfrCameraShow>(R.id.analyser_show)
        val highLowCursorMarkShow = findViewById<FrameLayout>(R.id.analyser_high_low_cursor_mark_show)
        // 高低温的类型
        val highLowCursorType = guideFile.highlowType

        // Marks from analysers, cursors and palette points are drawn onto mBitmap as laid out in
        // the views. highLowCursorType must be non-null here.
        val bitmap = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(
                mBitmap,
                mAnalysersInterfaceList ,
                viewPager,
                analyserShowView,
                highLowCursorMarkShow,
                highLowCursorType!!,
                paletteCameraPoint,
                true)

        FileUtils.saveBitmap2JpegFile(bitmap, filePath)
        mImageParam.palette_index = currentPaletteIndex
        //将isotherm信息保存到imageParam中
        mImageParam.iso_hightemperature = (mIsotherm.highTemperature * 10).toInt()
        mImageParam.iso_lowtemperature = (mIsotherm.lowTemperature * 10).toInt()
        mImageParam.iso_color = mIsotherm.color
        mImageParam.iso_othercolor = mIsotherm.otherColor


        // Auto mapping stores 0 and no bounds. Manual mapping stores 1 plus the dimming range in
        // tenths.
        if (isAutoMapping) {
            //将增益模式的信息添加到ImageParam中
            mImageParam.manual_mapping = 0
        } else {
            mImageParam.manual_mapping = 1
            mImageParam.tmax_mapping = (dimmingMaxT * 10).toInt()
            mImageParam.tmin_mapping = (dimmingMinT * 10).toInt()
        }

        // A result of 1 means the JPEG got its EXIF block. Only then is the file reopened to
        // append parameters, Y16 samples, the raw curve bytes and the analyser list, and closed
        // again.
        if (mNativeCore.saveFileWithExifInfo(filePath, mExifParameter) == 1L) {
            mNativeCore.openFile(filePath)
            val imageMeasure = mImageRetuenParam.imageMeasure
            mNativeCore.createFileParamInfo(mImageParam, imageMeasure)
            mNativeCore.setFileY16Info(mY16Arrays)
            mNativeCore.setFileTwoCurveAndJwTabInfo(mTwoCurveAndJwTabByteArray)

            val analyserInterfaceList = ConvertAnalyserUtil.convertAnalyserInterface2Analysers(mManagerAnalyser.getAllAnalyser())
            mNativeCore.setFileAnalysersInfo(analyserInterfaceList)

            mNativeCore.closeFile()
        }
    }

    /**
     * The back key finishes the activity and is still passed to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Closes the palette popup if flagged as open and releases any open native file before the
     * activity leaves the foreground.
     */
    override fun onPause() {
        Log.d(TAG, "onPause()")
        if (isPalettePopupWindowShowing) {
            isPalettePopupWindowShowing = false
            mPalettePopupWindow.dismiss()
        }
        mNativeCore.closeFile()
        super.onPause()
    }

    override fun onDestroy() {
        if (mOrientationEventListener != null && mOrientationEventListener!!.canDetectOrientation()) {
            mOrientationEventListener!!.disable()
        }
        super.onDestroy()
    }

    private fun initOrientationEventListener() {

        mOrientationEventListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) return
                var orien: Int
                if (orientation > 350 || orientation < 10) {//表示不倾斜
                    orien = 0
                } else if (81 <= orientation && orientation <= 99) {//表示左倾斜
                    orien = 90
                } else if (171 <= orientation && orientation <= 189) {//表示上倾斜
                    orien = 180
                } else if (261 <= orientation && orientation <= 279) {//表示右倾斜
                    orien = 270
                } else {
                    return
                }
                if (orien == 0) {//表示不倾斜
                    if (currentGuideFile != null && currentGuideFile?.orientation == 1) {
                        val contentView = findViewById<ReboundViewPager>(R.id.image_viewpager)
                        OtherUtils.startRotateAnim(contentView, 0, 270f, 360f)
                    }
                    if (currentGuideFile != null && currentGuideFile?.orientation == 3) {
                        val contentView = findViewById<ReboundViewPager>(R.id.image_viewpager)
                        OtherUtils.startRotateAnim(contentView, 0, 0f, 180f)
                    }
                } else if (orien == 90) {//表示左倾斜
                } else if (orien == 180) {//表示上倾斜
                    if (currentGuideFile != null && currentGuideFile?.orientation == 1) {
                        val contentView = findViewById<ReboundViewPager>(R.id.image_viewpager)
                        OtherUtils.startRotateAnim(contentView, 0, 0f, 180f)
                    }
                    if (currentGuideFile != null && currentGuideFile?.orientation == 3) {
                        val contentView = findViewById<ReboundViewPager>(R.id.image_viewpager)
                        OtherUtils.startRotateAnim(contentView, 0, 270f, 360f)
                    }
                } else if (orien == 270) {//表示右倾斜

                }
            }
        }

        if (mOrientationEventListener != null && mOrientationEventListener!!.canDetectOrientation()) {
            mOrientationEventListener!!.enable()
        }
    }
}
