/*
 * Shows a visible-light frame over a thermal frame so the user can align them by pan and zoom,
 * then fuses the two natively and saves the result as a JPEG. initView reads both frames from
 * files named by the GuideFile extra. It draws the visible frame into VisFusionSurfaceView and the
 * thermal frame as the layout background, then restores any stored alignment. The surface view
 * reports each change through a callback that fills mCurFusionParams, and the save button turns
 * those params into a file whose path becomes the activity result. When the guide file is flagged
 * by isScreenTotation, images are turned 180 degrees and params are mirrored through
 * rotationParams.
 */
package com.selvino.mobileir.mobileirparts

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selvino.mobileir.mobileirparts.analyser.activity.AlbumEditActivity
import com.selvino.mobileir.mobileirparts.base.BaseActivity
import com.selvino.mobileir.mobileirparts.camera.VisFusionSurfaceView
import com.selvino.mobileir.mobileirparts.db.GuideFile
import com.selvino.mobileir.mobileirparts.jni.NativeCore
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.model.FusionParams
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils
import com.selvino.mobileir.mobileirparts.utils.ByteUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import java.io.File

class FusionPhotoEditActivity : BaseActivity() {
    private lateinit var mGuideFile: GuideFile

    private lateinit var mEditLayoutParams: ViewGroup.LayoutParams

    /**
     * One instance serves both the edge rendering in initView and the fusion in saveMifPicture.
     */
    private val mNativeCore = NativeCore()

    /**
     * Thermal pixels for a 270 x 360 frame, taken either from AlbumEditActivity's shared array or
     * from the temp file.
     */
    private var mIfrArgbData: IntArray? = null

    /**
     * Raw visible-frame bytes, kept after display because fusion at save time reads them again.
     */
    private var mVisYuvData: ByteArray? = null

    private var mVisArgbData: IntArray? = null

    /**
     * Alignment stored in preferences, used only to place the first view; mCurFusionParams stays
     * null until the surface view reports a change.
     */
    private var mLocalFusionParams: FusionParams? = null
    private var mCurFusionParams: FusionParams? = null

    private var mIrWidth: Int = 0
    private var mIrHeight: Int = 0

    /**
     * Output buffer for the fused image, allocated on the first save.
     */
    private var mFusionArr: IntArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
        setContentView(R.layout.activity_fusion_photo_edit)
        if (judgeNotchUtils.hasNotchScreen(this)) {//刘海屏全面屏显示
            // sbar字体及图标颜色变为暗色
            changeStatusBarTextImgColor(true)
            // The listener removes itself after its first call, so initStatusBar runs once, after
            // the decor view has been laid out.
            window.decorView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    initStatusBar()
                    window.decorView.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            hideStatusBar()
        }

        initView()
        setListener()
    }


    fun initView() {
        mIrWidth = 270
        mIrHeight = 360
        mGuideFile = intent.getParcelableExtra("guideFile")
        Log.i("fusionEdit", "mGuideFile=${mGuideFile.toString()}")
        val screenWidth = ScreenUtils.getScreenWidth(this)
        mEditLayoutParams = findViewById<FrameLayout>(R.id.editPhotoLayout).layoutParams
        mEditLayoutParams.width = screenWidth
        // Forces a 3:4 area, e.g. a width of 1080 gives 1080 / 3f * 4 = 1440.
        mEditLayoutParams.height = (screenWidth / 3f * 4).toInt()
        findViewById<FrameLayout>(R.id.editPhotoLayout).layoutParams = mEditLayoutParams
        if (mGuideFile == null) {
            return
        }
        mLocalFusionParams = SharePreferenceUtil.getFusionParams(this)
        val visPath = SDCardUtils.getGuideFilePath(mGuideFile, 2, this)
        val ifrPath = SDCardUtils.getGuideFilePath(mGuideFile, 3, this)
        val visYuvFile = File(visPath)
        val irArgbTempFile = File(ifrPath)
        // If either source file is missing, the activity closes without setting a result.
        if (!visYuvFile.exists() || !irArgbTempFile.exists()) {
            finish()
            return
        }


        mVisYuvData = FileUtils.readFile2ByteArr(visYuvFile.path, {
        }, {
        })
        // Sized width * height for the native call, which takes the height before the width.
        mVisArgbData = IntArray(mGuideFile.visPreviewWidth * mGuideFile.visPreviewHeight)
        val visBitmap = Bitmap.createBitmap(
            mGuideFile.visPreviewWidth,
            mGuideFile.visPreviewHeight, Bitmap.Config.ARGB_8888
        )
        mNativeCore.getVisEdgeImageEdit(
            mVisArgbData!!, mVisYuvData!!,
            mGuideFile.visPreviewHeight, mGuideFile.visPreviewWidth, mGuideFile.cameraId
        )
        visBitmap.setPixels(
            mVisArgbData!!,
            0,
            mGuideFile.visPreviewWidth,
            0,
            0,
            mGuideFile.visPreviewWidth,
            mGuideFile.visPreviewHeight
        )
        // Scaled to the layout size without filtering, so the source aspect ratio is not kept.
        var visCutBitmap = Bitmap.createScaledBitmap(
            visBitmap, screenWidth, mEditLayoutParams.height, false
        )
        visBitmap.recycle()


        findViewById<VisFusionSurfaceView>(R.id.visEditSurfaceView).setVisParams(mGuideFile.visPreviewWidth, mGuideFile.visPreviewHeight)
        val ifrArgbByteArr = FileUtils.readFile2ByteArr(irArgbTempFile.path, {
        }, {
        })
        // The shared array takes priority, so the bytes read just above are used only when it is
        // null.
        mIfrArgbData = if (AlbumEditActivity.mIfrArgbData != null) {
            AlbumEditActivity.mIfrArgbData
        } else {
            ByteUtils.byteArgb2IntArgb(ifrArgbByteArr!!)
        }
        // setPixels needs at least 270 * 360 = 97,200 entries in mIfrArgbData.
        var ifrCutBitmap = Bitmap.createBitmap(mIrWidth, mIrHeight, Bitmap.Config.ARGB_8888)
        ifrCutBitmap.setPixels(
            mIfrArgbData,
            0,
            ifrCutBitmap.width,
            0,
            0,
            ifrCutBitmap.width,
            ifrCutBitmap.height
        )

        // Both images and the stored params are flipped together so the restored alignment matches
        // what is shown; the !! throws if no params were loaded.
        if (mGuideFile.isScreenTotation()) {
            visCutBitmap = BitmapUtils.rotateBitmap(visCutBitmap, 180f)
            ifrCutBitmap = BitmapUtils.rotateBitmap(ifrCutBitmap, 180f)
            rotationParams(mLocalFusionParams!!)
        }
        findViewById<VisFusionSurfaceView>(R.id.visEditSurfaceView).setVisBitmap(visCutBitmap)
        findViewById<FrameLayout>(R.id.editPhotoLayout).background = BitmapDrawable(ifrCutBitmap)
        // Scale and offsets are restored only when the stored params say they were set.
        if (mLocalFusionParams!!.isInit) {
            findViewById<VisFusionSurfaceView>(R.id.visEditSurfaceView)
                .resetMatrix(
                    mLocalFusionParams!!.scale,
                    mLocalFusionParams!!.startX,
                    mLocalFusionParams!!.startY
                )
            findViewById<TextView>(R.id.curInfo).text = mLocalFusionParams.toString()
        }
    }

    fun setListener() {
        findViewById<ImageView>(R.id.editBack).setOnClickListener {
            finish()
        }
        // The path is an empty string if the user never moved the image, because saveMifPicture
        // returns early then.
        findViewById<TextView>(R.id.savePhoto).setOnClickListener {
            var mifPath = saveMifPicture()
            val intent = Intent()
            intent.putExtra("mifPath", mifPath)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        // Each pan or zoom overwrites mCurFusionParams, so a save uses the latest alignment.
        findViewById<VisFusionSurfaceView>(R.id.visEditSurfaceView).setOnPhotoChangedCallback(object : VisFusionSurfaceView.OnPhotoChangedCallback {
            override fun onChanged(txt: String, fusionParams: FusionParams) {
                findViewById<TextView>(R.id.curInfo).text = txt
                mCurFusionParams = fusionParams
                Log.i("FusionActivity", "params=${fusionParams}")
            }
        })
    }

    private fun saveMifPicture(): String {
        val startTime = System.currentTimeMillis()
        if (mCurFusionParams == null) return ""
        val cutWidth = mCurFusionParams!!.cutWidth
        val cutHeight = mCurFusionParams!!.cutHeight
        val irGrayBitmap = Bitmap.createBitmap(cutWidth, cutHeight, Bitmap.Config.ARGB_8888)
        // The buffer is sized from the first save's cut dimensions and reused on later saves.
        if (mFusionArr == null) {
            mFusionArr = IntArray(cutWidth * cutHeight)
        }
        // Mirrors the params in place back to unrotated frame coordinates, since the native fusion
        // works on the unrotated visible data.
        if (mGuideFile.isScreenTotation()) {
            rotationParams(mCurFusionParams!!)
        }

        if (mNativeCore != null) {
            // The visible size is passed height first, as in initView.
            mNativeCore.getFusionImage(
                mFusionArr!!, mIfrArgbData!!,
                mIrWidth, mIrHeight, mVisYuvData!!, mGuideFile.visPreviewHeight,
                mGuideFile.visPreviewWidth, mCurFusionParams!!, 0.1f, 0.35f, mGuideFile.cameraId,
                2, false
            )
        }

        irGrayBitmap.setPixels(mFusionArr, 0, cutWidth, 0, 0, cutWidth, cutHeight)

        Log.i("fusion_cx","takeMifPicture getFusionImage time=${System.currentTimeMillis()-startTime}")
        val fileName =  "${mGuideFile.name}_miftemp"
        // The file name is the guide file's name plus a _miftemp suffix.
        val saveFile = SDCardUtils.createGuideFile(
            1,
            fileName,
            1, this
        )
        // Scaled to the edit area's size so the saved JPEG matches the on-screen preview.
        var scaleBitmap = Bitmap.createScaledBitmap(
            irGrayBitmap,
            mEditLayoutParams.width,
            mEditLayoutParams.height,
            false
        )
        irGrayBitmap.recycle()
        // Turned back so the saved image has the same orientation as the display.
        if (mGuideFile.isScreenTotation()) {
            scaleBitmap = BitmapUtils.rotateBitmap(scaleBitmap, 180f)
        }

        FileUtils.saveBitmap2JpegFile(scaleBitmap, saveFile.path)

        return saveFile.path
    }

    /**
     * Returns true and does nothing else.
     */
    override fun onSupportNavigateUp(): Boolean {
        return true
    }

    // Mirrors the offsets and crop origin for a screen rotated by 180 degrees
    private fun rotationParams(params:FusionParams){
        // Turns an offset from one edge into the offset from the opposite edge, e.g. width 1080,
        // scale 2, startX -100 gives -(1080 * 1 - 100) = -980.
        params.startX = -(mEditLayoutParams.width * (params.scale - 1) + params.startX)
        params.startY = -(mEditLayoutParams.height * (params.scale - 1) + params.startY)
        // Mirrors the crop origin inside the preview, e.g. preview width 640, cutWidth 300,
        // cutStartX 50 gives 640 - 300 - 50 = 290.
        params.cutStartX = mGuideFile.visPreviewWidth - params.cutWidth - params.cutStartX
        params.cutStartY = mGuideFile.visPreviewHeight - params.cutHeight - params.cutStartY
    }
}
