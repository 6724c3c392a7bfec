/*
 * Opens a stored thermal picture described by a GuideFile from the intent, shows it, and lets the
 * user recolour it with one of nine palettes, optionally fused with the visible-light YUV data
 * kept beside it. init() resolves the file paths and shows the stored JPEG. Each time the palette
 * popup opens, initAnalyze() reads EXIF, Y16, parameters, curves and analysers from the file
 * through NativeCore, builds the temperature-mark and watermark overlays, and posts a capture of
 * them as a bitmap. A palette pick renders the Y16 frame to a bitmap, fuses it when visible data
 * exists, stamps the captured overlay on it and stores the result in saveBitmap. Finishing with a
 * non-null saveBitmap calls saveAll(), which rewrites the picture as a JPEG and then writes the
 * saved native blocks back into it.
 */
package com.selvino.mobileir.mobileirparts.analyser.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.nostra13.universalimageloader.core.ImageLoader
import com.selvino.mobileir.mobileirparts.FusionPhotoEditActivity
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteModel
import com.selvino.mobileir.mobileirparts.analyser.helper.DrawBitmapMarkHelper
import com.selvino.mobileir.mobileirparts.analyser.popupwindow.PalettePopupWindow
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.db.dbhelper.GuideFileHelper
import com.selvino.mobileir.mobileirparts.jni.Analyser
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import com.selvino.mobileir.mobileirparts.jni.ExifParameter
import com.selvino.mobileir.mobileirparts.jni.ImageParam
import com.selvino.mobileir.mobileirparts.jni.ImageRetuenParam
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.model.FusionParams
import com.selvino.mobileir.mobileirparts.utils.AndroidWorkaround
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.view.HighLowCursorMarkShow
import com.selvino.mobileir.mobileirparts.view.OrientationImage

import kotlinx.android.synthetic.main.activity_album_edit.*

import java.io.File
import java.util.ArrayList

class AlbumEditActivity : BaseActivity() {

    private val TAG = "AlbumEditActivity"
    private  var mContext: Context? = null
    private lateinit var mPaletteBitmapArray: Array<Bitmap>
    private lateinit var mPaletteArrayArray: Array<IntArray>
    private lateinit var mPaletteNameArr: Array<String>
    /**
     * Holds one 90 x 120 Y16 frame read by getFileY16Info; every palette render and saveAll() read
     * from this same array.
     */
    private lateinit var mY16Arrays: ShortArray //Y16差分数据
    private val mY16Width = 90 //Y16差分图宽度
    private val mY16Heigh = 120 //Y16差分图高度
    /**
     * The render target is the Y16 frame scaled by 3, so 90 * 3 = 270 wide and 120 * 3 = 360 high,
     * matching the 3f scale passed to imageY16ToBitmap2.
     */
    private val mIrWidth = (mY16Width * 3F).toInt() //原图宽度
    private val mIrHeight = (mY16Heigh * 3F).toInt() //原图高度
    /**
     * In this class both dimming bounds keep their initial 0 and are passed unchanged to every
     * render.
     */
    private var dimmingMaxY16: Short = 0
    private var dimmingMinY16: Short = 0
    private lateinit var mBitmap: Bitmap
    private var mBitmapSave: Bitmap? = null

    private lateinit var mNativeCore: NativeCore
    private lateinit var guideFile: GuideFile
    private var ifrFile: File? = null //红外媒体文件
    private var saveBitmap: Bitmap? = null //保存合成后的图片
    private lateinit var filePath: String
    private var mExifParameter = ExifParameter()
    private var mImageRetuenParam = ImageRetuenParam()
    private var mImageParam = ImageParam()
    /**
     * Sized in initImageInfo() from the file's jwbLength, filled by the native reader and written
     * back unchanged by saveAll().
     */
    private var mTwoCurveAndJwTabByteArray = ByteArray(0)
    private val mAnalyserList = ArrayList<Analyser>()
    /**
     * Passed to every imageY16ToBitmap2 call; in this class it keeps its initial true.
     */
    @Volatile
    private var isAutoMapping = true

    /**
     * Snapshot of the overlay FrameLayout, set by the runnable posted in initAnalyze() and stamped
     * onto every edited image.
     */
    private var highLowCursorMarkShowBitmap: Bitmap? = null//高低温游标mark的bitmap
    private lateinit var mDrawBitmapMarkHelper: DrawBitmapMarkHelper//画mark
    private var mHighLowCursorMarkShow: HighLowCursorMarkShow? = null
    private var mOrientationImage: OrientationImage? = null
    /**
     * Indexes mPaletteArrayArray, mPaletteBitmapArray and mPaletteNameArr together; a value equal
     * to the array size (9) selects the custom paletteArray.
     */
    private var currentPaletteIndex = 0 //当前选中的调色板在数组里的下标
    private var paletteArray = IntArray(256)
    private val equalLine = EqualLine()

    private var paletteModelList = ArrayList<PaletteModel>()
    private lateinit var mPalettePopupWindow: PalettePopupWindow
    private var isPalettePopupWindowShowing = false//Palette Popup Window是否显示
    /**
     * Filled by saveAll() from the comma-separated guideFile.paletteArrayListPoint string, so that
     * string needs at least 20 integer entries.
     */
    private var paletteCameraPoint = IntArray(20)

    /**
     * Only 1 and 3 change the rotation in onCreate and the popup placement; any other value takes
     * neither branch.
     */
    private var oritionType=1

    private var isVisFileExists = false//是否含有可见光

    /*********************混合图像模块******************/

    private lateinit var visFile: File //可见光媒体文件
    private var mVisYuvData: ByteArray? = null // 可见光 yuv 数据
    private var mMixPicWidth: Int = 0 // 混合宽
    private var mMixPicHeight: Int = 0 // 混合高
    /**
     * Request code that onActivityResult matches to pick up the fused picture from
     * FusionPhotoEditActivity.
     */
    private var REQUEST_MIX = 1024// 混合图像跳转

    private var mCurFusionParams: FusionParams? = null// 融合参数
    /**
     * Sized in init() to the mix width times height, which is the crop size when fusion params are
     * initialised and cropped, so the native fusion output fits it exactly.
     */
    private var mFusionArr: IntArray? = null// 融合后的argb数据
    private var mMixBitmap: Bitmap? = null// 融合后的bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_edit)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.navigationBarColor = Color.parseColor("#000000")
        }
        mContext = this
        // On notched screens the status bar is kept and styled after the first layout; elsewhere
        // it is hidden.
        if (judgeNotchUtils.hasNotchScreen(this)) {
            this.changeStatusBarTextImgColor(true)
            window.decorView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        initStatusBar()
                        // Removing the listener inside its own callback makes initStatusBar() run
                        // once, after the first layout pass only.
                        window.decorView.removeOnLayoutChangeListener(this)
                    }
                }
            )
        } else {
            this.hideStatusBar()
        }
        // A value of 3 rotates the root view from 0 to 180 degrees, a value of 1 from 270 to 360.
        oritionType=intent.getIntExtra("orientation",1)
        if (oritionType==3) {
            OtherUtils.startRotateAnim(album_edit_parent, 0L, 0f, 180f)
        } else if (oritionType==1){
            OtherUtils.startRotateAnim(album_edit_parent, 0L, 270f, 360f)
        }
        isVisFileExists=intent.getBooleanExtra("visFileExists",false)
        // init() must run before seListener(), because the click handlers read guideFile and the
        // paths it sets up.
        init()
        seListener()
    }

    //获取虚拟按键的高度
    private fun getNavBarHeight(): Int {
        var result = 0
        // getIdentifier returns 0 when the platform has no such dimension, and the method then
        // reports a height of 0.
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId>0){
            result=resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    /**
     * Sizes the overlay frame, reads the GuideFile, prepares fusion buffers when visible data
     * exists, shows the stored picture and creates the NativeCore used by every later native call.
     */
    private fun init() {
        //根据屏幕的宽度，适配 高低温游标mark FrameLayout的长宽
        fl_high_low_cursor_mark_show.let {
            // The overlay frame is made screen-wide at a 3:4 ratio, for example 1080 wide gives
            // 1080 * 4 / 3 = 1440 high, so mark positions match the image view.
            val screenSize = it?.layoutParams as RelativeLayout.LayoutParams
            screenSize.width = ScreenUtils.getScreenWidth(mContext!!)
            screenSize.height = screenSize.width * 4 / 3
            it?.layoutParams = screenSize
        }

        guideFile = intent.getParcelableExtra("guideFile")
        iv_pz.isClickable = (guideFile.mode==2 &&isVisFileExists)
        // In mode 2 the fusion and filter controls are enabled only when the files for path
        // indexes 2 and 3 both exist; otherwise both are shown disabled.
        if (guideFile.mode==2){
            val guideFilePath= SDCardUtils.getGuideFilePath(guideFile,2,mContext!!)
            val visPath= SDCardUtils.getGuideFilePath(guideFile,3,mContext!!)
            val guideFileP=File(guideFilePath)
            val visOriFile=File(visPath)
            if (guideFileP.exists()&&visOriFile.exists()){
                iv_pz.setImageResource(R.mipmap.icon_pz)
                tv_pz.setTextColor( resources.getColor(R.color.point_selected))
                iv_filter.setImageResource(R.mipmap.icon_filter_normal)
                tv_filter.setTextColor( resources.getColor(R.color.point_selected))
                val iArr= SharePreferenceUtil.getFusionParams(mContext!!)
                mCurFusionParams = iArr

                //读取可见光数据
                mVisYuvData = FileUtils.readFile2ByteArr(guideFileP.path,
                    notFound = {
                    },
                    failure = {
                    })

                // 获取可见光的宽高
                mMixPicWidth = guideFile.visPreviewWidth
                mMixPicHeight = guideFile.visPreviewHeight
                // The visible preview size is used unless the fusion params are initialised and
                // carry a positive cut width, in which case the cropped size replaces it.
                if (mCurFusionParams!!.isInit) {
                    if (mCurFusionParams!!.cutWidth > 0) { // 裁剪了
                        mMixPicWidth = mCurFusionParams!!.cutWidth
                        mMixPicHeight = mCurFusionParams!!.cutHeight
                    }
                }
                mFusionArr = IntArray(mMixPicWidth * mMixPicHeight)
                mMixBitmap = Bitmap.createBitmap(mMixPicWidth, mMixPicHeight, Bitmap.Config.ARGB_8888)

            }else{
                iv_pz.setImageResource(R.mipmap.icon_pz_unclick)
                tv_pz.setTextColor( resources.getColor(R.color.point_no_selected))
                iv_filter.setImageResource(R.mipmap.icon_filter_disable)
                tv_filter.setTextColor( resources.getColor(R.color.point_no_selected))
            }
        }else{
            iv_pz.setImageResource(R.mipmap.icon_pz_unclick)
            tv_pz.setTextColor( resources.getColor(R.color.point_no_selected))
        }
        // Path index 0 is the IR picture that NativeCore opens, that ImageLoader shows here and
        // that saveAll() overwrites.
        val guideFilePath= SDCardUtils.getGuideFilePath(guideFile,0,mContext!!)
        ifrFile = File(guideFilePath)
        filePath = ifrFile!!.absolutePath
        var visPath =StringUtils.getVisPathByIfrPath(filePath)
        visFile= File(visPath)

        // Until the user edits, the view shows the stored JPEG straight from disk;
        // iv_analyze_image is only replaced with saveBitmap after a palette pick or a fusion
        // result.
        ImageLoader.getInstance().displayImage(
                    "file://$guideFilePath",
                    iv_analyze_image,
                    null,
                    null
                )
               mNativeCore = NativeCore()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Log.d(TAG,"onAttachedToWindow()")
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Log.d(TAG,"onWindowFocusChanged()")
    }
    private fun seListener(){
        tv_cancel.setOnClickListener {
            finish()
        }

       // saveBitmap stays null until a palette is picked or a fusion result arrives, so finishing
       // without an edit leaves the file untouched.
       tv_finish.setOnClickListener {
            if (saveBitmap!=null) {
                //save to  database
                saveAll()
            }

            finish()
        }

        iv_filter.setOnClickListener {
            // In mode 2 the filter button does nothing when no visible-light data could be read.
            if (guideFile.mode==2&&mVisYuvData==null){ // 红外模式下没有可见光数据 直接返回
                return@setOnClickListener
            }
           // The same button toggles the popup: a second press dismisses it and resets the
           // button's icon and text colour.
           if (isPalettePopupWindowShowing){
               isPalettePopupWindowShowing=false
                iv_filter.setImageResource(R.mipmap.icon_filter_normal)
                tv_filter.setTextColor( resources.getColor(R.color.point_selected))
               mPalettePopupWindow.dismiss()
                // The mark bitmap is recycled on close. initAnalyze() captures it again the next
                // time the popup opens.
                if (highLowCursorMarkShowBitmap!=null){
                 highLowCursorMarkShowBitmap!!.recycle()
                }
           }else{
               iv_filter.setImageResource(R.mipmap.icon_filter)
               tv_filter.setTextColor( resources.getColor(R.color.point_selected_text))
               // The order matters: initAnalyze() reads the Y16 data and palettes that
               // initPalette() renders, and initPalette() builds the popup before updateData() and
               // showAtLocation() use it.
               initAnalyze()
               initPalette()
               mPalettePopupWindow.updateData(paletteModelList)
               if (!isPalettePopupWindowShowing) {
                   isPalettePopupWindowShowing = true
                   if (AndroidWorkaround.isNavigationBarExist(this)) {
                        if (oritionType==3){
                            // The popup's vertical offset is a bar height times 5/4 plus the
                            // navigation bar height; for example an 80 px bar and a 48 px
                            // navigation bar give 100 + 48 = 148 px.
                            mPalettePopupWindow.showAtLocation(ll_bottom,
                                Gravity.START or Gravity.TOP,
                                0,
                                resources.getDimensionPixelSize(R.dimen.top_bar_height3) * 5 / 4+getNavBarHeight() )
                        }else if (oritionType==1){
                            mPalettePopupWindow.showAtLocation(ll_bottom,
                                Gravity.END or Gravity.BOTTOM,
                                0,
                                resources.getDimensionPixelSize(R.dimen.top_bar_height) * 5 / 4+getNavBarHeight() )
                        }

                   }else {
                       if (oritionType==3){
                           mPalettePopupWindow.showAtLocation(
                               ll_bottom,
                               Gravity.START or Gravity.TOP,
                               0,
                               resources.getDimensionPixelSize(R.dimen.top_bar_height2) * 5 / 4
                           )
                       }else if (oritionType==1){
                           mPalettePopupWindow.showAtLocation(
                               ll_bottom,
                               Gravity.END or Gravity.BOTTOM,
                               0,
                               resources.getDimensionPixelSize(R.dimen.top_bar_height) * 5 / 4
                           )
                       }
                   }
               }
           }
       }

        iv_pz.setOnClickListener {
            // The fusion screen opens only in mode 2 with visible data present, and gets the same
            // GuideFile and orientation.
            if (guideFile.mode==2&& mVisYuvData!=null) { // 红外模式，有，可见光数据  才进入融合模式
                var intent = Intent(mContext, FusionPhotoEditActivity::class.java)
                intent.putExtra("guideFile", guideFile)
                intent.putExtra("orientation",oritionType)
                startActivityForResult(intent, REQUEST_MIX)
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode== RESULT_OK){

            if (requestCode==REQUEST_MIX){
                // Expects a "mifPath" extra in the result; the decoded bitmap is held in memory,
                // so the file can be deleted before it is drawn.
                var path = data!!.getStringExtra("mifPath")
                var mifFile  = File(path)
                if (mifFile.exists()){
                    var bitmap = BitmapFactory.decodeFile(path)
                    // mDrawBitmapMarkHelper is only assigned inside initAnalyze(), so this call
                    // must come before the delayed drawMarkOnIrBitmap below.
                    initAnalyze()
                    mifFile.delete()
                    // The 120 ms delay lets the mark-bitmap capture posted by initAnalyze() run
                    // first, so highLowCursorMarkShowBitmap is set before the mark is drawn on the
                    // fused image.
                    iv_analyze_image.postDelayed(object : Runnable {
                        override fun run() {
                            saveBitmap = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(bitmap,highLowCursorMarkShowBitmap,guideFile,false)
                            iv_analyze_image.setImageBitmap(saveBitmap)
                        }

                    },120)
                }
            }
        }
    }


    /**
     * Opens the native file, reads its data, adds the overlay views when needed, closes the file,
     * then schedules the overlay capture; called on every popup open and after each fusion result.
     */
    private  fun initAnalyze(){
        initBitmapAndPaletteArray()
        var errCode = mNativeCore.openFile(filePath)
        // Only a return of 2 from openFile counts as a successful open; any other value shows a
        // toast and finishes the activity.
        if (errCode == 2L) {
            initImageInfo()
            // The temperature mark is built only for mapType 0; the watermark only when the
            // GuideFile asks for it.
            if (guideFile.mapType == 0) {
                /**
                 * 初始化高低温视图
                 */
                initHighLowView()
            }

            if (guideFile.isWaterMark()){
                initWaterMarkView()
            }

            mNativeCore.closeFile()
        } else {
            Toast.makeText(applicationContext, R.string.open_pic_failed, Toast.LENGTH_SHORT).show()
            finish()
        }
        mDrawBitmapMarkHelper = DrawBitmapMarkHelper(mContext)

        // The capture is posted so it runs after the added views have been laid out, and is
        // skipped when the frame has no children.
        if(fl_high_low_cursor_mark_show!= null && fl_high_low_cursor_mark_show.getChildCount() > 0){
            //等布局完成后再获取layout里View的bitmap
            fl_high_low_cursor_mark_show.post(object : Runnable {
                override fun run() {
                    highLowCursorMarkShowBitmap = mDrawBitmapMarkHelper.getBitmapFromView( fl_high_low_cursor_mark_show)
                }
            })
        }
    }
    private fun initBitmapAndPaletteArray() {
        // Each call allocates 11 fresh 270 x 360 ARGB_8888 bitmaps, 270 * 360 * 4 = 388,800 bytes
        // each.
        mBitmap = Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888)
        mBitmapSave = Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888)
        mPaletteBitmapArray = arrayOf(
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888), //FLIR白热
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888),  //FLIR黑热
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888),  //铁虹
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888),  //彩虹2
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888),//彩虹1
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888), ////北极
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888), //丛林
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888), //熔岩
            Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888) //海洋
        )

        mY16Arrays = ShortArray(mY16Width * mY16Heigh)

        // Entries line up by index with mPaletteBitmapArray and the palette_name string array,
        // which updatePaletteModelList() walks together.
        mPaletteArrayArray = arrayOf(
            IrUtils.palette2Array(mContext!!, R.raw.palette0), //FLIR白热
            IrUtils.palette2Array(mContext!!, R.raw.palette8),  //FLIR黑热
            IrUtils.palette2Array(mContext!!, R.raw.palette1),  //铁虹
            IrUtils.palette2Array(mContext!!, R.raw.palette2),  //彩虹2
            IrUtils.palette2Array(mContext!!, R.raw.palette3),//彩虹1
            IrUtils.palette2Array(mContext!!, R.raw.beijirgba), ////北极
            IrUtils.palette2Array(mContext!!, R.raw.palette5), //丛林
            IrUtils.palette2Array(mContext!!, R.raw.palette6), //熔岩
            IrUtils.palette2Array(mContext!!, R.raw.palette7) //海洋
        )

        mPaletteNameArr=resources.getStringArray(R.array.palette_name)
    }

    /**
     * Must run while NativeCore has the file open; it fills the fields that saveAll() later writes
     * back.
     */
    fun initImageInfo() {
        Log.d(TAG, "initImageInfo")
        mNativeCore.getFileExifInfo(mExifParameter);
        mNativeCore.getFileY16Info(mY16Arrays)
        mNativeCore.getFileParamInfo(mImageRetuenParam)
        mImageParam = mImageRetuenParam.imageParam
        // The curves and the analysers are written back with the new picture.
        mTwoCurveAndJwTabByteArray = ByteArray((mImageRetuenParam.imageMeasure.jwbLength + 1200) * 2)
        mNativeCore.getFileTwoCurveAndJwTabInfo(mTwoCurveAndJwTabByteArray)
        mAnalyserList.clear()
        mNativeCore.getFileAnalysersInfo(mAnalyserList)
        // Before any edit the palette comes from the file; after an edit the user's last choice is
        // kept when the popup reopens.
        if (saveBitmap == null) {
            currentPaletteIndex=mImageParam.palette_index
        }
        // Indexes 0 to 8 are the built-in palettes; for any other index paletteArray keeps its
        // previous contents.
        if(currentPaletteIndex<9){
            paletteArray = mPaletteArrayArray[currentPaletteIndex]
        }
    }

    /**
     * Builds the popup with a preview for each palette, renders the current palette into mBitmap
     * and installs the click handler that produces saveBitmap.
     */
    private fun initPalette() {
        updatePaletteModelList()
        mPalettePopupWindow = PalettePopupWindow(mContext, paletteModelList,oritionType)
        // Measuring with a zero spec, which is MeasureSpec.UNSPECIFIED, lets the content view
        // report its natural size before the popup is shown.
        mPalettePopupWindow.contentView.measure(0,0)
        mPalettePopupWindow.setCurrentPalette(currentPaletteIndex);
        if(currentPaletteIndex==mPaletteArrayArray.size){
            //自定义调色板
            mNativeCore.imageY16ToBitmap2(
                    mY16Arrays,
                    3f,
                    mBitmap,
                    equalLine,
                    dimmingMaxY16,
                    dimmingMinY16,
                    isAutoMapping,
                    paletteArray,
                    guideFile.getmY16Tbase()
            )
        }else{
            mNativeCore.imageY16ToBitmap2(
                    mY16Arrays,
                    3f,
                    mBitmap,
                    equalLine,
                    dimmingMaxY16,
                    dimmingMinY16,
                    isAutoMapping,
                    mPaletteArrayArray[currentPaletteIndex],
                    guideFile.getmY16Tbase()
            )
        }

        mPalettePopupWindow.setPaletteListener(object : PalettePopupWindow.PaletteListener{
            override fun onItemClick(position: Int) {
                // Out-of-range positions and a repeat of the current palette are ignored, so no
                // render or bitmap change happens.
                if(position>=0 && position<mPaletteArrayArray.size){
                    if(currentPaletteIndex==position){
                        return;
                    }
                    currentPaletteIndex=position
                    mNativeCore.imageY16ToBitmap2(
                            mY16Arrays,
                            3f,
                            mBitmap,
                            equalLine,
                            dimmingMaxY16,
                            dimmingMinY16,
                            isAutoMapping,
                            mPaletteArrayArray[currentPaletteIndex],
                            guideFile.getmY16Tbase()
                    )
                    if (guideFile.mode==2) { //如果开启了红外模式 获取红外数据
                        // In mode 2 the unrotated IR pixels, 270 * 360 = 97,200 ints, are copied
                        // out before any rotation; the fusion call and saveAll() both use this
                        // copy.
                        mIfrArgbData = IntArray(mIrWidth * mIrHeight)
                        mBitmap.getPixels(mIfrArgbData, 0, mIrWidth, 0, 0, mIrWidth, mIrHeight)
                    }
                    if (guideFile.isScreenTotation()){
                        mBitmap=mDrawBitmapMarkHelper.rotateBitmap(mBitmap,180f)
                    }
                    mPalettePopupWindow.setCurrentPalette(currentPaletteIndex);

                    if (guideFile.mode==2&&mVisYuvData!=null){ // 红外和可见光 开启

                        // Fuses the IR pixels with the visible YUV frame into mFusionArr, which
                        // setPixels then reads with the mix width as its row stride.
                        mNativeCore.getFusionImage(mFusionArr!!, mIfrArgbData!!, mIrWidth, mIrHeight, mVisYuvData!!,
                            guideFile.visPreviewHeight, guideFile.visPreviewWidth, mCurFusionParams!!, 0.1f, 0.35f,
                            guideFile.cameraId, 2, false)
                        mMixBitmap!!.setPixels(mFusionArr, 0, mMixPicWidth, 0, 0, mMixPicWidth, mMixPicHeight)
                        if (guideFile.isScreenTotation()){
                           mMixBitmap = mDrawBitmapMarkHelper.rotateBitmap(mMixBitmap,180f)
                        }
                        // The overlay captured earlier is stamped on the fused or plain IR image,
                        // and that result is what the finish button saves.
                        saveBitmap = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(mMixBitmap,highLowCursorMarkShowBitmap,guideFile,true)
                    }else{
                        saveBitmap = mDrawBitmapMarkHelper.drawMarkOnIrBitmap(mBitmap,highLowCursorMarkShowBitmap,guideFile,true)
                    }

                    iv_analyze_image.setImageBitmap(saveBitmap);
                }
            }

            override fun onPaletteCustomImage(position: Int) {
            }
        })

    }
    /**
     * Renders the Y16 frame once per palette into its own preview bitmap and rebuilds the list,
     * giving true as the third PaletteModel argument only for the entry at currentPaletteIndex.
     */
    private fun updatePaletteModelList() {
        paletteModelList.clear()
        for (i in mPaletteBitmapArray.indices) {
            val bitmap = mPaletteBitmapArray[i]
            val palette = mPaletteArrayArray[i]
            mNativeCore.imageY16ToBitmap2(
                    mY16Arrays,
                    3f,
                    bitmap,
                    equalLine,
                    dimmingMaxY16,
                    dimmingMinY16,
                    isAutoMapping,
                    palette,
                    guideFile.getmY16Tbase()
            )

            if (guideFile.isScreenTotation()){
                // The rotated bitmap replaces the array entry, and that entry is the one placed in
                // the model.
                mPaletteBitmapArray[i] = mDrawBitmapMarkHelper.rotateBitmap(mPaletteBitmapArray[i],180f)
            }
            val paletteModel: PaletteModel =
                    if (i == currentPaletteIndex) {
                        PaletteModel(mPaletteNameArr[i], mPaletteBitmapArray[i], true,false)
                    } else {
                        PaletteModel(mPaletteNameArr[i], mPaletteBitmapArray[i], false,false)
                    }

            paletteModelList.add(paletteModel)
        }
    }

    /**
     * 初始化高低温游标视图
     */
    private fun initHighLowView() {

        // initAnalyze() runs on every popup open and after fusion, so this guard keeps the mark
        // view from being added twice.
        if (mHighLowCursorMarkShow != null) {
            return
        }
        // The mark view gets the image size from the file parameters and a screen-wide 3:4 display
        // area, for example 1080 wide gives (1080 / 3.0 * 4) = 1440 high.
        val imageH = mImageRetuenParam.imageMeasure.image_height
        val imageW = mImageRetuenParam.imageMeasure.image_width

        mHighLowCursorMarkShow =
            HighLowCursorMarkShow(this, 1, imageH, imageW, ScreenUtils.getScreenWidth(this),
                (ScreenUtils.getScreenWidth(this) / 3.0f * 4).toInt()
            )

        // Temperatures outside 20 to 50 show as a bound label, so 19.9 gives "<20" and 50.5 gives
        // ">50", while 50 itself is formatted with one decimal.
        val maxStr = if (guideFile.maxTemp < 20) {
            "<20"
        } else if (guideFile.maxTemp > 50) {
            ">50"
        } else {
            BaseDataTypeConvertUtils.float2StrWithOneDecimal(guideFile.maxTemp)
        }
        // Stored orientations 1, 2 and 0 map to 0, 1 and 2; any other value is passed through
        // unchanged.
        when(guideFile.orientation){
            1->{
                mHighLowCursorMarkShow!!.setOrientation(
                    0,guideFile.getIsScreenTotation())
            }
            2->{
                mHighLowCursorMarkShow!!.setOrientation(
                    1,guideFile.getIsScreenTotation())
            }
            0->{
                mHighLowCursorMarkShow!!.setOrientation(
                    2,guideFile.getIsScreenTotation())
            }
            else ->{
                mHighLowCursorMarkShow!!.setOrientation(
                    guideFile.orientation,guideFile.getIsScreenTotation()
                )
            }
        }
        // Only the maximum point and its label are set; the second point is null and the second
        // label empty.
        val maxPf=guideFile.maxX
        val maxC=guideFile.maxY
        mHighLowCursorMarkShow!!.setMarkInfo(
            PointF(maxPf.toFloat(), maxC.toFloat()), null, maxStr, "", true, false
        )

        fl_high_low_cursor_mark_show.addView(mHighLowCursorMarkShow!!)
    }

    /**
     * 初始化水印view
     * 设置水印
     */
    private fun initWaterMarkView() {
        // Same single-add guard as the mark view, since this runs on every initAnalyze().
        if (mOrientationImage != null) {
            return
        }

        mOrientationImage = OrientationImage(this@AlbumEditActivity)
        fl_high_low_cursor_mark_show.addView(mOrientationImage)
        // Uses the same 1→0, 2→1, 0→2 orientation mapping as the mark view.
        when(guideFile.orientation){
            1->{
                mOrientationImage!!.showImgByOrientation(0,guideFile.getIsScreenTotation())
            }
            2->{
                mOrientationImage!!.showImgByOrientation(1,guideFile.getIsScreenTotation())
            }
            0->{
                mOrientationImage!!.showImgByOrientation(2,guideFile.getIsScreenTotation())
            }
            else ->{
                mOrientationImage!!.showImgByOrientation(
                    guideFile.orientation,guideFile.getIsScreenTotation())
            }
        }
    }

    override fun onResume() {
        Log.d(TAG,"onResume()")
        super.onResume()
    }
    /**
     * Updates the database row, then rewrites the IR file: the native file is closed, the old file
     * deleted, saveBitmap written as a JPEG, EXIF added natively, and the saved blocks written
     * back only when that step returns 1.
     */
    private fun saveAll(){
        guideFile.palette = currentPaletteIndex
        val guideFileHelper = GuideFileHelper.getInstance()
        guideFileHelper.updateFileByPath(guideFile)

        //下面代码是更新IRFILE中的数据
        //先关闭才能更新
        mNativeCore.closeFile()
        //创建文件之前先删除IRFILE
        var fileTmp= File(filePath)
        // The JPEG is written to the same path, so the old file is removed first.
        if(fileTmp.exists()){
            fileTmp.delete()
        }

        val pointsStr = guideFile.paletteArrayListPoint
        val pointArr = pointsStr.split(",")
        for(i in paletteCameraPoint.indices){
            // toInt() throws on any entry that is not an integer.
            paletteCameraPoint[i] = pointArr[i].toInt()
        }

        //使用JAVA生成文件
        FileUtils.saveBitmap2JpegFile(saveBitmap!!, filePath)
        // The palette index goes into the parameters before createFileParamInfo writes them back.
        mImageParam.palette_index = currentPaletteIndex
        //使用C++根据JAVA生成好的文件进行更新文件
        val returnValue = mNativeCore.saveFileWithExifInfo(filePath, mExifParameter);
        if (returnValue == 1L) {
            // The blocks are written in the order parameters, Y16, curves, analysers, all read
            // earlier by initImageInfo().
            mNativeCore.openFile(filePath)
            //更新红外参数信息
            mNativeCore.createFileParamInfo(mImageParam,mImageRetuenParam.imageMeasure)
            //更新Y16数组信息
            mNativeCore.setFileY16Info(mY16Arrays)
            mNativeCore.setFileTwoCurveAndJwTabInfo(mTwoCurveAndJwTabByteArray)
            mNativeCore.setFileAnalysersInfo(mAnalyserList)
            mNativeCore.closeFile()
        }

        // The raw IR pixels are saved as a separate file only in mode 2 and only after a palette
        // pick has filled mIfrArgbData.
        if(guideFile.mode==2 && mIfrArgbData!=null){ // 生成ifr 如果是使用红外模式的话
            var fileName = guideFile.name
            var irArgbFile= SDCardUtils.createGuideFile(7, fileName,1,this)
            //保存红外argb数据
            FileUtils.saveFile(ByteUtils.intArray2ByteArray(mIfrArgbData!!),irArgbFile.path,false)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Closing the popup and the native file on pause means nothing stays open while the activity
     * is in the background.
     */
    override fun onPause() {
        Log.d(TAG,"onPause()")
        if(isPalettePopupWindowShowing){
            isPalettePopupWindowShowing = false
            iv_filter.setImageResource(R.mipmap.icon_filter_normal)
            tv_filter.setTextColor( resources.getColor(R.color.point_selected))
            mPalettePopupWindow.dismiss()
        }
        mNativeCore.closeFile()
        super.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The array lives in the companion object, so it is cleared here to stop the next instance
        // from reading stale pixels.
        mIfrArgbData=null
    }

    companion object {
        /**
         * A companion field has one copy shared by every instance in the process; palette picks
         * write it and saveAll() reads it.
         */
        var mIfrArgbData: IntArray? = null // 红外argb数据
    }
}
