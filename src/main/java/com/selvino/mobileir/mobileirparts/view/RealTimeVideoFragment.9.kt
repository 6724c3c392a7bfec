package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.support.v4.app.Fragment
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.blankj.utilcode.util.Utils
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.enumeration.AnalyserType
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.AlalyzeTemperature
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.home.view.AnalyserIfrCameraShow
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.BaseDataTypeConvertUtils
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils
import com.selvino.mobileir.mobileirparts.utils.ConvertUnitUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.view.widget.IrSurfaceView

import java.util.ArrayList

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    private lateinit var analysersInterfaceList: ArrayList<AnalysersInterface>

    private var mAnalyserList: MutableList<AlalyzeTemperature> = ArrayList()

    private var viewHeight: Int = 0
    private var viewWidth: Int = 0
    private var isFirst: Boolean = false

    private val ifrWidth = 0
    private val ifrHeigh = 0

    private var widthRate: Float = 0.toFloat()
    private var mZoomOutWidth: Int = 0

    private var isUsbConnecteds: Boolean = false
    private var isBodyFound: Boolean = false
    private var isCameraFound: Boolean = false

    /**
     * Five boxes of four scaled coordinates, shared by both rect methods and drawIr.
     */
    private val fpaintArray = Array(5) { FloatArray(4) }
    var mFrameIndex: Int = 0

    @SuppressLint("HandlerLeak")
    internal val mHandler = RealTimeVideoFragmentHandler()

    private lateinit var mManagerAnalyser: ManagerAnalyser

    @Volatile
    private var isHighLowAlarmOpen: Boolean = false
    @Volatile
    private var isHigAlarmOpen: Boolean = false
    @Volatile
    private var isLowAlarmOpen: Boolean = false
    @Volatile
    var isLoadIfrSucc = false
    @Volatile
    private var isIfrPipShowMode = true

    private var tempUnitIndex: Int = 0

    /**
     * 更新分析工具的温度
     */
    fun updateAnalyserTemperature() {
        // The list is rebuilt from scratch on each call, so one entry per analyser, in the order
        // of analysersInterfaceList.
        mAnalyserList.clear()
        for (ai in analysersInterfaceList) {
            val analyserEntity = ai.analyserEntity
            val temperature = AlalyzeTemperature()
            temperature.alayzeName = ai.title

            var tempMax = analyserEntity.tempMax
            var tempMin = analyserEntity.tempMin
            var tempAvg = analyserEntity.tempAvg
            // Index 1 shows Kelvin and 2 shows Fahrenheit; any other value leaves the Celsius
            // reading as is.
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
            // A point analyser has a single reading, so only the max field is filled; min and avg
            // stay unset for it.
            if (analyserEntity.analyserType == AnalyserType.POINT) {
                var curTemperature = resources.getString(R.string.point_t) + ":"
                // Range checks use the raw Celsius reading, not the converted value, so the ++/--
                // limits stay above 125.99999 and below -25 °C whatever unit is shown.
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

        // The adapter is notified through mHandler, so the list change reaches it from the
        // handler's thread.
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
        viewWidth = w
        viewHeight = h
        if (isUsbConnected) {
            isUsbConnecteds = true
            if (view!!.findViewById<View>(R.id.cameraWW) != null) {
                // The camera view is shown only for scene types 1 and 2.
                if (MainApp.getSenceType() == 1 || MainApp.getSenceType() == 2) {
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
            // With the USB link gone, PiP is closed and the analyser view is made INVISIBLE, so it
            // keeps its layout space.
            closePip()
            if (view!!.findViewById<View>(R.id.analyser_ifr_camera_show) != null) {
                view!!.findViewById<View>(R.id.analyser_ifr_camera_show).visibility = View.INVISIBLE
            }

            // The moved layout is hidden only while at least one analyser exists.
            if (mManagerAnalyser.allAnalyserNums > 0) {
                view!!.findViewById<View>(R.id.guide_activity_moved_linear_layout).visibility = View.GONE
            }
        }

        //重画 分析图，刻度
        isHigAlarmOpen = AppSettingsManager.getAlarmHighSwitch(Utils.getApp() as Context)
        // The alarm flags are reread from settings on every resize, before the cursor marks are
        // redrawn from them.
        isLowAlarmOpen = AppSettingsManager.getAlarmLowSwitch(Utils.getApp() as Context)
        isHighLowAlarmOpen = isHigAlarmOpen || isLowAlarmOpen
        createHighLowCursorMark()
        val frameLayout = view!!.findViewById<FrameLayout>(R.id.video_framelayout)
        val layoutParams = frameLayout.layoutParams
        layoutParams.width = viewWidth
        layoutParams.height = viewHeight
        view!!.findViewById<View>(R.id.video_framelayout).layoutParams = layoutParams

        // The analyser view and the analyser manager are set up only on the first call; later
        // resizes only change the frame layout size.
        if (!isFirst) {
            isFirst = true
            view!!.findViewById<AnalyserIfrCameraShow>(R.id.analyser_ifr_camera_show).initAnalyser(mManagerAnalyser,
                    intArrayOf((ifrWidth * 3.0f).toInt(), (ifrHeigh * 3.0f).toInt()))
            mManagerAnalyser.setContainViewInfo(activity!!, ChangeIrViewSizeRemoveAnalyserI(), (ifrWidth * 3.0f).toInt(), (ifrHeigh * 3.0f).toInt(), view!!.findViewById(R.id.analyser_ifr_camera_show))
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
        // Frames are counted only while the display-frame-time switch is on.
        if (AppSettingsManager.getDisplayFrameTimeSwitch(activity!!)) {
            mFrameIndex++
        }
        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView)
        // Nothing is drawn until isLoadIfrSucc is set; the bitmap is scaled and drawn on mHandler.
        if (isLoadIfrSucc) {
            mHandler.post {
                if (view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView) != null) {
                    if (isIfrPipShowMode) {
                        // In PiP mode the image fills the screen width at a 3:4 width-to-height
                        // ratio, e.g. 1080 wide gives 1440 high.
                        val mScreenWidth = ScreenUtils.getScreenWidth(activity!!)
                        view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).doDraw(BitmapUtils.scaleBitmap(irBitmap, mScreenWidth, (mScreenWidth * 4 / 3.0f).toInt()), shutterFlag, isCameraFound, isBodyFound, fpaintArray)
                    } else {
                        // Outside PiP mode the image is scaled by widthRate, and the found flags
                        // are passed as false, so no found state is drawn.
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
        // palettePoint must hold at least 20 values (5 boxes of x1, y1, x2, y2), since all 20 are
        // read before any size check. Each value is scaled by mZoomOutWidth / 90 in integer math
        // before toFloat: with width 270 and value 30 the result is 90.0, and with width 100 and
        // value 7 it is 700 / 90 = 7.0.
        for (i in 0..4) {
            fpaintArray[i][0] = (mZoomOutWidth * palettePoint[i * 4 + 0] / 90).toFloat()
            fpaintArray[i][1] = (mZoomOutWidth * palettePoint[i * 4 + 1] / 90).toFloat()
            fpaintArray[i][2] = (mZoomOutWidth * palettePoint[i * 4 + 2] / 90).toFloat()
            fpaintArray[i][3] = (mZoomOutWidth * palettePoint[i * 4 + 3] / 90).toFloat()
        }
        // A body counts as found only when the first value is positive; any box with zero at both
        // index 0 and 2 is skipped. If every box is skipped, isBodyFound and the panels keep their
        // earlier state.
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
        // This writes the same fpaintArray as drawBodyRect, so drawIr draws whichever of the two
        // ran last.
        for (i in 0..4) {
            fpaintArray[i][0] = (mZoomOutWidth * palettePoint[i * 4 + 0] / 90).toFloat()
            fpaintArray[i][1] = (mZoomOutWidth * palettePoint[i * 4 + 1] / 90).toFloat()
            fpaintArray[i][2] = (mZoomOutWidth * palettePoint[i * 4 + 2] / 90).toFloat()
            fpaintArray[i][3] = (mZoomOutWidth * palettePoint[i * 4 + 3] / 90).toFloat()
        }
        // Unlike drawBodyRect, a camera counts as found for any first value other than -1,
        // including 0.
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

    companion object {
        /**
         * Held in the companion, so the value is shared by every instance of this fragment.
         */
        var mPhotoVideoType: Int = 0

        fun newInstance(): RealTimeVideoFragment {
            return RealTimeVideoFragment()
        }
    }
}
