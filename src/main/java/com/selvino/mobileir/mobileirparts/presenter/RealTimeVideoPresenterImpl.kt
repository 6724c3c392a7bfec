/*
 * Runs the live thermal screen's palette picker and saves the visible-light photo that goes with
 * each infrared photo. Other calls for recording, dimming, isotherms and analysers are handed to
 * the base class. `initPalettePop` builds one thumbnail model per renderable palette. While
 * `isPalettePopShow` is true, a background thread repeatedly fetches the current Y8/Y16 frame,
 * renders it through every palette table into those thumbnails, and asks the adapter on the main
 * thread to redraw. The thumbnail list is shared between the UI and that thread under a lock on
 * `mPaletteList`. `initPalettePop` must run before `paletteAction` can show anything. `takeVisPic`
 * names its files after the path stored by the preceding `takeIfrPic`.
 */
package com.selvino.mobileir.mobileirparts.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.valvatec.modules.coloredtape.Isotherm
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.adapter.PaletteModel
import com.selvino.mobileir.mobileirparts.base.BaseRealTimeImpl
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.enumeration.Palette
import com.selvino.mobileir.mobileirparts.jni.EqualLine
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils
import com.selvino.mobileir.mobileirparts.utils.DensityUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.utils.IrUtils
import com.selvino.mobileir.mobileirparts.utils.MediaUtils
import com.selvino.mobileir.mobileirparts.utils.OtherUtils
import com.selvino.mobileir.mobileirparts.utils.SDCardUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.utils.ThreadPool
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.view.popup.RealTimeVideoPalettePopup
import java.io.BufferedOutputStream
import java.io.FileOutputStream

class RealTimeVideoPresenterImpl(private val realTimeVideoView: RealTimeVideoContract.IView, ctx: Context) : BaseRealTimeImpl(realTimeVideoView, ctx), RealTimeVideoContract.Presenter {
    internal var mPalettePopup: RealTimeVideoPalettePopup? = null
    /**
     * Volatile because the UI thread writes it and the refresh thread reads it as its loop
     * condition; clearing it ends the loop after the current pass.
     */
    @Volatile
    internal var isPalettePopShow: Boolean = false//当前是否显示调色板
    private var mPalettePopupOffY: Int = 0
    private val TAG = "RealTimeImpl"

    /**
     * Starts at 5, the medical table in `mPaletteArrayList`, which popup position 5 also maps to
     * `Palette.MEDICAL`.
     */
    @Volatile
    private var currentPaletteIndex = 5 //当前选中调色板的position

    @Volatile
    private var isUpdateY82CustomPalettePopupWindow: Boolean = false

    /**
     * Thumbnail models whose bitmaps the refresh thread draws into; every rebuild and every render
     * pass holds this list's lock.
     */
    private val mPaletteList = ArrayList<PaletteModel>()
    /**
     * Colour tables in popup order: index i here, entry i of `mPaletteList` and case i of the
     * click handler all mean the same palette.
     */
    internal var mPaletteArrayList: ArrayList<IntArray>
    private val paletteArray = IntArray(256)
    /**
     * `mY8Array` and `mY16Array` are the working buffers refilled on every refresh pass, while
     * `y8Array` and `y16Array` hold a single copied snapshot.
     */
    internal var mY8Array: ByteArray
    internal var y8Array: ByteArray
    internal var mY16Array: ShortArray
    internal var y16Array: ShortArray
    internal var mLastPicPath: String? = null
    private var isTakeIfrSucc = false
    private var isTakeVisSucc = false
    private var mEqualLine: EqualLine? = null

    init {
        mPaletteArrayList = arrayListOf(//调色板
                IrUtils.palette2Array(ctx, R.raw.palette0),
                IrUtils.palette2Array(ctx, R.raw.palette8),//黑热
                IrUtils.palette2Array(ctx, R.raw.palette1),
                IrUtils.palette2Array(ctx, R.raw.palette2),
                IrUtils.palette2Array(ctx, R.raw.palette3),
                IrUtils.palette2Array(ctx, R.raw.beijirgba),//医疗
                IrUtils.palette2Array(ctx, R.raw.palette5),
                IrUtils.palette2Array(ctx, R.raw.palette6),
                IrUtils.palette2Array(ctx, R.raw.palette7))

        Log.d(TAG, "init==")
        this.realTimeVideoView.presenter = this

        // Buffers cover only the image rows, without the reference lines; for example, a 256-wide,
        // 196-high source with 4 reference lines gives 256 × 192 = 49152 elements.
        mY8Array = ByteArray(srcWidth * (srcHeight - srcRefLineHeight))
        y8Array = ByteArray(srcWidth * (srcHeight - srcRefLineHeight))
        mY16Array = ShortArray(srcWidth * (srcHeight - srcRefLineHeight))
        y16Array = ShortArray(srcWidth * (srcHeight - srcRefLineHeight))

        // The default isotherm line until `setEqualLine` replaces it; the refresh loop
        // dereferences it with `!!`, so it has to be set here.
        mEqualLine = EqualLine()
        mEqualLine!!.type = 0
    }


    override fun initPalettePop() {
        // The colour tape shows the palettes of this list, starting with the current one.
        realTimeVideoView.getColoredTapeView().setPaletteArrayList(mPaletteArrayList)
        realTimeVideoView.getColoredTapeView().setCurrentIndex(currentPaletteIndex)
        // Same lock the refresh loop takes, so the list is never cleared or refilled while
        // thumbnails are being drawn.
        synchronized(mPaletteList) {
        mPaletteList.clear()
        val palettes = ctx.resources.getStringArray(R.array.palette_name)
        // palette_name ends with the album's custom palette, which the live screen has no table
        // for: the popup lists the palettes it can render (the preview loop indexes the tables).
        val arrLen = Math.min(palettes.size, mPaletteArrayList.size)
        for (i in 0 until arrLen) {
            // Width is the row count and height the column count, the frame's dimensions
            // exchanged; each model gets its own bitmap.
            val paletteMap = Bitmap.createBitmap(srcHeight - srcRefLineHeight, srcWidth, Bitmap.Config.ARGB_8888)
            var paletteModel: PaletteModel
            if (i == currentPaletteIndex) {//当前调色板
                paletteModel = PaletteModel(palettes[i], paletteMap, true, false)
            } else {
                paletteModel = PaletteModel(palettes[i], paletteMap, false, false)
            }
            mPaletteList.add(paletteModel)
        }
        }
        mPalettePopup = RealTimeVideoPalettePopup(ctx, mPaletteList)
        // Measures with unspecified specs so the content has a measured size before it is first
        // shown.
        mPalettePopup?.contentView?.measure(0, 0)
        mPalettePopup?.setListener(object : RealTimeVideoPalettePopup.ItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Positions outside the list are ignored, leaving both the selection and the
                // palette unchanged.
                if (position >= 0 && position < mPaletteList.size) {
                    realTimeVideoView.getColoredTapeView().setCurrentIndex(position)

                    currentPaletteIndex = position
                    // Re-marks every entry so exactly one, the clicked one, shows as selected.
                    for (i in mPaletteList.indices) {
                        mPaletteList[i].setSelect(i == currentPaletteIndex)
                    }
                    when (position) {
                        0 -> changePalette(Palette.WHITE_HOT)
                        1 -> changePalette(Palette.BLACK_HOT)
                        2 -> changePalette(Palette.FULGURITE)
                        3 -> changePalette(Palette.IRON_RED)
                        4 -> changePalette(Palette.HOT_IRON)
                        5 -> changePalette(Palette.MEDICAL)
                        6 -> changePalette(Palette.ARCTIC)
                        7 -> changePalette(Palette.RAINBOW1)
                        8 -> changePalette(Palette.RAINBOW2)

                        else -> {
                        }
                    }
                }
            }

            override fun onLongItemClick(view: View?, position: Int) {}

            override fun onEmptyViewClick() {
                dismissPalettePop()
            }

            override fun onPaletteCustomImage(position: Int) {}
        })
        mPalettePopup?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                Log.d(TAG, "Dismiss PalettePopup")
            }

        })
        // If the popup was showing when it was rebuilt, it is shown again, which also starts a
        // fresh refresh thread.
        if (isPalettePopShow) {
            palettePopupShow()
        }
    }


    override fun paletteAction() {
        // The guard stops a second tap from starting another refresh thread; the flag is set first
        // so the new loop's condition is already true.
        if (!isPalettePopShow) {
            isPalettePopShow = true
            palettePopupShow()
        }
    }

    private fun palettePopupShow() {
        var offY = mPalettePopupOffY
        // With the screen turned, the popup is dropped by the bottom bar's measured height instead
        // of the stored offset.
        if (MainApp.isScreenTotation) {
            offY = realTimeVideoView.getBottomBarView().measuredHeight
        }
        mPalettePopup?.showAtLocation(realTimeVideoView.getBottomBarView(), Gravity.START or Gravity.TOP, 0, offY)
        realTimeVideoView.showPaletteView()

        // 弹窗显示期间按每个调色板持续刷新预览图
        Thread(Runnable {
            // Locking on the presenter lets only one refresh loop run at a time; a thread started
            // by a quick dismiss and reshow waits until the old loop has exited.
            synchronized(this@RealTimeVideoPresenterImpl) {
                while (isPalettePopShow) {
                    // Each pass fetches one frame and then renders it with every palette; if
                    // `nativeCore` is null the buffers keep their previous contents.
                    nativeCore?.getCurrentY8(mY8Array)
                    nativeCore?.getCurrentY16(mY16Array)
                    synchronized(mPaletteList) {
                    for (position in mPaletteList.indices) {
                        // `mPaletteList` was built with min(names, tables) entries, so every
                        // position is also a valid index into `mPaletteArrayList`.
                        nativeCore?.convertY8ToImageWithoutResize(mY8Array, mY16Array, mEqualLine!!, mPaletteList[position].bitmap, mPaletteArrayList[position])
                    }
                    }
                    // While the shutter runs, thumbnails are still rendered, but the adapter is
                    // not told to redraw, so shutter frames stay off screen.
                    if (!isShuttering) {
                        // The one-shot snapshot is copied on this thread before the next frame is
                        // fetched, so y8Array and y16Array hold a single consistent frame copy;
                        // the flag is then cleared.
                        if (isUpdateY82CustomPalettePopupWindow) {
                            System.arraycopy(mY8Array, 0, y8Array, 0, y8Array.size)
                            System.arraycopy(mY16Array, 0, y16Array, 0, y16Array.size)
                            isUpdateY82CustomPalettePopupWindow = false
                        }
                        // The adapter drives views, so the refresh is posted to the main thread
                        // rather than run here.
                        handler.post {
                            mPalettePopup?.getAdapter()?.notifyDataSetChanged()
                        }
                    }
                    // The 40 ms pause, plus rendering time, limits the loop to at most about 25
                    // passes per second.
                    OtherUtils.sleep(40)
                }
            }
        }).start()
    }

    override fun dismissPalettePop() {
        // Clearing the flag stops the refresh loop at its next condition check.
        isPalettePopShow = false
        mPalettePopup?.dismiss()
        realTimeVideoView.dismissPaletteView()
    }

    /**
     * Drops the popup itself; `initPalettePop` has to run again before `palettePopupShow` can
     * display anything.
     */
    override fun canclePalettePop() {
        if (mPalettePopup != null) {
            if (mPalettePopup!!.isShowing) {
                mPalettePopup!!.dismiss()
            }
            mPalettePopup = null
        }
    }

    override fun takeIfrPic(analyserTempView: View, analyserManagerView: View, highLowView: ViewGroup,
                            highLowType: Int, humanView: View, centerView: View, logo: View) {
        // Success is reported later through `takeIfrPicSucc`; the returned path is what
        // `takeVisPic` names its files after.
        isTakeIfrSucc = false
        mLastPicPath = startTakePic(analyserTempView, analyserManagerView, highLowView, highLowType, humanView, centerView, logo)
    }

    override fun takeVisPic(data: ByteArray) {
        isTakeVisSucc = false
        ThreadPool.instance.executeRunnable(Runnable {
            // The visible-light files reuse the infrared picture's name, so `takeIfrPic` must have
            // stored `mLastPicPath` first.
            val visPicFileName = StringUtils.getFileNameByFilePath(mLastPicPath!!)
            val visfile = SDCardUtils.createGuideFile(2, visPicFileName, 1, ctx)
            //保存可见光原始帧数据

            visFrameData?.also {
                val binfile = SDCardUtils.createGuideFile(6, visPicFileName, 1, ctx)
                FileUtils.saveFile(it, binfile.path, false)
            }
            //保存可见光图片
            val visBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            val visMatrix = Matrix()
            visMatrix.reset()
            // Turns the camera JPEG a quarter. For camera id 1 the scale is applied after the
            // rotation, flipping the already turned image top to bottom.
            visMatrix.postRotate(90f)
            if (MainApp.getVisCameraId() == 1) {
                visMatrix.postScale(1f, -1f)
            }
            val newvisBitmap = Bitmap.createBitmap(visBitmap, 0, 0, visBitmap.width, visBitmap.height, visMatrix, true)
            val rotateVisBitmap: Bitmap
            if (MainApp.isScreenTotation) {
                // Upside down, the upright picture is turned half round, as the infrared photo is.
                visMatrix.setRotate(180f)
                rotateVisBitmap = Bitmap.createBitmap(newvisBitmap, 0, 0, newvisBitmap.width, newvisBitmap.height, visMatrix, true)
            } else {
                rotateVisBitmap = newvisBitmap
            }

            //按融合参数裁剪可见光图像
            val paramsBean = SharePreferenceUtil.getFusionParams(ctx)
            val cutIfrPicBinBitmap: Bitmap
            // Crops to the fusion area only once fusion parameters were initialised; otherwise the
            // whole turned image is saved.
            if (paramsBean.isInit) {
                cutIfrPicBinBitmap = BitmapUtils.cutBitmap(rotateVisBitmap, paramsBean)
            } else {
                cutIfrPicBinBitmap = rotateVisBitmap
            }
            // Stamps the current centre temperature on the image at 26 sp before encoding.
            BitmapUtils.drawStrOnBitmap(cutIfrPicBinBitmap, MainApp.centerTemperature, DensityUtils.sp2px(ctx, 26f), ctx)
            BufferedOutputStream(FileOutputStream(visfile)).use { bos ->
                cutIfrPicBinBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                bos.flush()
            }
            // Only the decoded source is recycled here; the turned and cropped bitmaps are not.
            visBitmap.recycle()

            handler.post { MediaUtils.noticeMediaScanner(ctx, visfile.absolutePath) }

            // Runs on the pool thread, so the view's `takeVisSucc` is called off the main thread.
            isTakeVisSucc = true
            realTimeVideoView.takeVisSucc(isTakeVisSucc)
        })
    }

    override fun startVideoRecord(): Boolean {
        return startVideo()
    }

    /**
     * Blocks the calling thread, polling every 50 ms until `recordState` turns false, so a return
     * means recording has ended and the value is always false.
     */
    override fun stopVideoRecord(): Boolean {
        stopVideo()
        while (recordState) {
            OtherUtils.sleep(50)
        }
        return recordState
    }

    override fun takeIfrVideoSucc(mp4Path: String) {
        realTimeVideoView.showLastVideo(mp4Path)
    }

    /**
     * Shows the saved picture's thumbnail before reporting success to the view.
     */
    override fun takeIfrPicSucc() {
        realTimeVideoView.showLastPic(mLastPicPath)
        isTakeIfrSucc = true
        realTimeVideoView.takeIfrSucc(isTakeIfrSucc)
    }

    override fun updateTempAtIfrPicTaked() {
        realTimeVideoView.updateTempAtIfrPicTaked()
    }

    /**
     * Re-reads the names from resources and rewrites them in place; the list was built with no
     * more entries than the name array, so `palettes[i]` stays in range.
     */
    override fun notifyPalette() {
        val palettes = ctx.resources.getStringArray(R.array.palette_name)
        for (i in mPaletteList.indices) {
            val oldPaletteModel = mPaletteList[i]
            oldPaletteModel.name = palettes[i]
        }
        if (mPalettePopup != null) {
            val mAdapter = mPalettePopup!!.getAdapter()
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun calcVideoAnalyserTemparature(analysersInterfaceList: ArrayList<AnalysersInterface>, isOpenAnalyserMeasure: Boolean) {
        setVideoAnalyser(analysersInterfaceList, isOpenAnalyserMeasure)
    }

    /**
     * Stored so the refresh loop renders the thumbnails with this line, then applied to the live
     * image through the base class.
     */
    override fun setEqualLine(equalLine: EqualLine, isotherm: Isotherm) {
        mEqualLine = equalLine
        setEqualLineMode(equalLine, isotherm)
    }

    override fun getY16ByTemp(temp: Float): Short {
        return getY16(temp)
    }

    override fun sendDimming(maxTemperature: Float, minTemperature: Float, isAutoDimming:Boolean) {
        dimming(maxTemperature, minTemperature, isAutoDimming)
    }

    override fun getShutting(): Boolean {
        return isShuttering
    }


}
