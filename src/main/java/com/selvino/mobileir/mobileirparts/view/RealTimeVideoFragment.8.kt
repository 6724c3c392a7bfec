package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PointF
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.valvatec.modules.coloredtape.view.ColoredTapeView
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.engine.model.ParamLine
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils
import com.selvino.mobileir.mobileirparts.utils.ConvertUnitUtils
import com.selvino.mobileir.mobileirparts.utils.FileUtils
import com.selvino.mobileir.mobileirparts.view.switchcolorview.MainRightLayout
import android.os.Handler
import java.util.ArrayList
import org.jetbrains.annotations.NotNull

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    private val TAG: String = ""
    private val ifrWidth: Int = 120
    private val ifrHeigh: Int = 160

    private var albumWidth: Int = 0

    private var orientation: Int = 0
    private var isLowAlbum: Boolean = false
    private var isHighAlbum: Boolean = false
    private var isScreenTotation: Boolean = false


    private var isNeedWarn: Boolean = false
    private var warnItemsCach: Float = 0f

    private var mHighLowCursorMarkShow: HighLowCursorMarkShow? = null

    @Volatile
    internal var isLoadIfrSucc: Boolean = false
    @Volatile
    private var isTakeIfrSucc: Boolean = false
    @Volatile
    private var isTakeVisSucc: Boolean = false

    @Volatile
    private var isPalettePopShow: Boolean = false

    @Volatile
    private var isFirstLoadColorTape: Boolean = false

    private var tvWatermark: ImageView? = null
    private var tvLink: ImageView? = null
    private var tvMetering: ImageView? = null
    private lateinit var mManagerAnalyser: ManagerAnalyser
    private lateinit var analysersInterfaceList: ArrayList<AnalysersInterface>

    @Volatile
    private var isLock: Boolean = false

    @NotNull
    lateinit var presenter: RealTimeVideoContract.Presenter

    private var w: Int = 0
    private var h: Int = 0
    private var maxY16T: Short = 0
    private var minY16T: Short = 0
    private var minTemp: Float = 0.toFloat()
    private var maxTemp: Float = 0.toFloat()
    private var tempUnitIndex: Int = 0
    private var videoBitmap: Bitmap? = null
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * posted blocks run there.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler = object : Handler() {
    }


    /**
     * Measure mode shows the human outline and hides the cursor marks and centre temperature;
     * normal mode does the reverse.
     */
    private fun setMeteringIcon(isCheck: Boolean) {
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
        return requireView().findViewById(R.id.realtime_bottom_bar) as MainRightLayout
    }

    override fun getColoredTapeView(): ColoredTapeView {
        return requireView().findViewById(R.id.colored_tape_view)
    }

    /**
     * The top bar stays hidden while the palette popup is shown.
     */
    override fun showPaletteView() {
        isPalettePopShow = true
        requireView().findViewById<RelativeLayout>(R.id.topbar).visibility = View.GONE
    }

    override fun dismissPaletteView() {
        isPalettePopShow = false
        requireView().findViewById<RelativeLayout>(R.id.topbar).visibility = View.VISIBLE
    }

    /**
     * Decoding happens on the caller's thread; only the ImageView update is posted to mHandler.
     */
    override fun showLastPic(path: String?) {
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

    /**
     * The thumbnail is built on the calling thread. With OPTIONS_RECYCLE_INPUT, the micro
     * thumbnail is recycled once it has been scaled to albumWidth square.
     */
    override fun showLastVideo(path: String?) {
        if (path != null) {
            videoBitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND)
            videoBitmap = ThumbnailUtils.extractThumbnail(videoBitmap, albumWidth, albumWidth,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
            // The posted block reads the videoBitmap field when it runs, so a later call can
            // replace the bitmap first.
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
        this.isTakeIfrSucc = isTakeIfrSucc
    }

    override fun takeVisSucc(isTakeVisSucc: Boolean) {
        this.isTakeVisSucc = isTakeVisSucc

    }

    /**
     * Reads whichever temperature text the current mode displays, so the saved value may be a
     * clamped string such as "<28℃".
     */
    override fun updateTempAtIfrPicTaked() {
        var temp = ""
        if (AppSettingsManager.getMeasureModeSwitch(requireActivity())) {
            temp = requireView().findViewById<TextView>(R.id.human_temp_tv).text.toString()
        } else {
            temp = requireView().findViewById<TextView>(R.id.about_temp).text.toString()
        }
        Log.i(TAG, "updateTempAtIfrPicTaked tempStr=" + temp)
        MainApp.setCenterTemperature(temp)

    }

    override fun updateParamLine(paramLine: ParamLine) {
        // The raw device version is divided by ten, e.g. 12 becomes "1.2".
        var version: String = ((paramLine.fixedParamLine.usbDeviceVersion).toFloat()/10F).toString()
        MainApp.setDeviceVersion(version)
    }


    /**
     * Readings outside 28..40 only show "<28℃" or ">40℃" and never warn. Inside that range, a
     * reading at or above warnItemsCach turns the text opaque red (0xFFFF0000); otherwise it is
     * white.
     */
    @SuppressLint("SetTextI18n")
    override fun showDetect(maxTemp: Float) {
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

    /**
     * Code 0 gives the normal tip, 1 too near, 3 too far; any other value leaves the current tip
     * unchanged.
     */
    override fun showInValidFaceTip(distance: Int) {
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
        // The limits use Celsius, but the text shows the converted value. For example, 25 °C in
        // Fahrenheit reads "77.0", while 18 °C reads "<20" followed by the Fahrenheit unit.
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
     * Stored maxTemp and minTemp are in the selected unit, so the 20/50 limits below compare
     * converted values. A tempUnitIndex outside 0..2 keeps the previous frame's values.
     */
    override fun updateTemp(maxX: Int, maxY: Int, maxTemp: Float, maxY16T: Short, minX: Int, minY: Int, minTemp: Float,
                            minY16T: Short) {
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
        // The colour tape range is first set on the first frame after isLoadIfrSucc turns true;
        // from then on isFirstLoadColorTape stays true. While isLock is set, the tape keeps its
        // last range.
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
        if (this.maxTemp < 20) {
            maxDealTemp = "<20"
        } else if (this.maxTemp > 50) {
            maxDealTemp = ">50"
        } else {
            maxDealTemp = BaseDataTypeConvertUtils.float2StrWithOneDecimal(this.maxTemp)
        }


        // Unlike the max text, the min text is never clamped to "<20" or ">50".
        val minDealTemp = BaseDataTypeConvertUtils.float2StrWithOneDecimal(this.minTemp)
        // Cursor marks exist only outside measure mode; createHighLowCursorMark adds the mark view
        // on first use.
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

    /**
     * Creates the mark view once in normal mode. In measure mode it detaches and drops the view,
     * so switching back builds a fresh one.
     */
    private fun createHighLowCursorMark() {
        if (!AppSettingsManager.getMeasureModeSwitch(requireActivity())) {
            if (mHighLowCursorMarkShow == null) {
                // The view is given the 120x160 frame size and the current w and h; later changes
                // to w or h do not reach an existing view.
                mHighLowCursorMarkShow = HighLowCursorMarkShow(context, 0, ifrWidth, ifrHeigh, w, h)
                requireView().findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).addView(mHighLowCursorMarkShow)
            }
        } else {
            if (mHighLowCursorMarkShow != null) {
                requireView().findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).removeView(mHighLowCursorMarkShow)
                mHighLowCursorMarkShow = null
            }
        }
    }

    /**
     * Does nothing while no analyser exists. mManagerAnalyser must be initialised before the first
     * call, or the lateinit access throws.
     */
    override fun threadRefresh() {
        if (mManagerAnalyser.allAnalyserNums > 0) {
            analysersInterfaceList = mManagerAnalyser.allAnalyser
            presenter.calcVideoAnalyserTemparature(analysersInterfaceList, true)
            this.updateAnalyserTemperature()
        }
    }


    companion object {

        /**
         * Held in the companion, so the value is shared by all instances and outlives a recreated
         * fragment within the process.
         */
        private var mPhotoVideoType: Int = 0

        fun getMPhotoVideoType(): Int {
            return mPhotoVideoType
        }

        fun setMPhotoVideoType(mPhotoVideoType: Int) {
            RealTimeVideoFragment.mPhotoVideoType = mPhotoVideoType
        }

        fun newInstance(): RealTimeVideoFragment {
            return RealTimeVideoFragment()
        }
    }
}
