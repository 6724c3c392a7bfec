package com.selvino.mobileir.mobileirparts.view

import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.support.v4.app.Fragment
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.SeekBar
import com.contrarywind.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.valvatec.modules.analyser.ManagerAnalyser
import com.valvatec.modules.analyser.inter.AnalysersInterface
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.dialog.DialogAbandonChange
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.server.PraseVideoServer
import com.selvino.mobileir.mobileirparts.setting.dialog.ResetDialog
import com.selvino.mobileir.mobileirparts.utils.DataUtils
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils
import com.selvino.mobileir.mobileirparts.utils.StringUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.view.popup.AdjustPrecentPopup
import com.selvino.mobileir.mobileirparts.view.widget.TargetView
import kotlinx.android.synthetic.main.fragment_real_time_video.*
import org.greenrobot.eventbus.EventBus

/**
 * 实时预览
 */

class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {

    companion object {
        var mPhotoVideoType: Int = 0

        fun newInstance(): RealTimeVideoFragment {
            return RealTimeVideoFragment()
        }
    }

    private val TAG = RealTimeVideoFragment::class.java.simpleName

    @Volatile
    var isLoadIfrSucc: Boolean = false
    //获取温度回调
    private lateinit var mManagerAnalyser: ManagerAnalyser
    private lateinit var analysersInterfaceList: ArrayList<AnalysersInterface>
    private var mResetDialog: ResetDialog? = null
    //锁定usb连接
    @Volatile
    private var isUsbConnecteds: Boolean = false
    private var isCameraFound: Boolean = false
    private var isBodyFound: Boolean = false
    //调色板弹窗打开状态
    @Volatile
    private var isPalettePopShow: Boolean = false
    private var ischangeLunguage: Boolean = false
    //传感器
    private var sensorMag: SensorManager? = null
    private var gravitySensor: Sensor? = null
    private var albumWidth: Int = 0
    //进度动画 亮度、对比度、细节调节进度
    private var mBrightnessProgress: Int = 0
    private var mContrastProgress: Int = 0

    private var adjustPrecentPopup: AdjustPrecentPopup? = null

    private var orientation = 0

    private var rDialog: DialogAbandonChange? = null

    //温度警告值
    private var wheelSelectWarnTemp: WheelView? = null
//原温度
private lateinit var warnItems: List<Float>
    private var warnItemsCach = 37.3f
    private var warnItemsCachIndex = 30

    //真伪双机情况
     var isCanVideoFragmentShowing : Boolean = false
    /**
     * 传感器
     */

    private val sensorLis = SensorLis(this)

    override fun onResume() {
        // Registered on every resume and removed in onPause; sensorMag must already be set when
        // onResume runs, or the !! throws.
        sensorMag!!.registerListener(sensorLis, gravitySensor, SensorManager.SENSOR_DELAY_UI)

        if (DataUtils.getFirstGuideFile(activity) == null) {
            guide_album.setImageResource(R.mipmap.icon_album)
        }
        Log.d(TAG, "fragment onResume()")
        // API 12 to 18 take this path. From API 19, only screens without a notch hide the status
        // bar; notch screens keep it and get a light gray background.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            var v = activity!!.window.decorView
            v.systemUiVisibility = View.GONE
        } else if (Build.VERSION.SDK_INT >= 19 && !judgeNotchUtils.hasNotchScreen(activity)) {
            //for new api versions.
            hideStatusBar()
        } else {
            showStatusBar()
            activity!!.window.decorView.setBackgroundResource(R.color.light_gray)
        }
        presenter.bindDealVideoServer()
        // The found flags restart as false on every resume and are copied to MainApp so that other
        // code sees the same reset.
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
        // Posted so that it runs after the view is attached. The album width is measured only once
        // and cached; for example, a measured width of 120 px gives 120 * 7.5 / 10 = 90.
        guide_album.post {
            if (albumWidth == 0) {
                guide_album.measure(0, 0)
                albumWidth = (guide_album.getMeasuredWidth() * 7.5 / 10).toInt()

            }
            val filePath = DataUtils.getDataBaseLastFilePath(activity!!)
            if (StringUtils.isNotEmpty(filePath)) {
                // Only paths ending in "jpg" count as pictures. Every other non-empty path is
                // shown as a video.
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


        mBrightnessProgress = AppSettingsManager.getBrightnessPrecent(activity!!)
        mContrastProgress = AppSettingsManager.getContrastPrecent(activity!!)
        // A new popup is built on each resume from the stored percentages, and onPause drops it,
        // so slider state always starts from settings.
        adjustPrecentPopup = AdjustPrecentPopup(activity!!, mBrightnessProgress, mContrastProgress)
        adjustPrecentPopup?.let {
            it.setSeekBarChangeListener(object : AdjustPrecentPopup.SeekBarChangeListener {
                override fun onBrightnessProgressChanged(seekBar: SeekBar?, progress: Int) {
                    mBrightnessProgress = progress
                    AppSettingsManager.putBrightnessPrecent(activity!!, progress)
                    presenter?.setBrightness(getBrightnessValue(progress))
                }

                override fun onContrastProgressChanged(seekBar: SeekBar?, progress: Int) {
                    // At 100 percent contrast, one frame is requested and the save flag is set
                    // before the contrast value is applied.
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
        // Reapplies the stored values so the image matches the saved settings even when no slider
        // is moved.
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
        // warnItems must be initialized before this line, or the lateinit access throws. The
        // default index is the last item. The index only sets the wheel position, and TargetView
        // takes the separately stored value.
        warnItemsCachIndex = AppSettingsManager.userSp.getIntValue(activity!!, "AlarmTempIndex", warnItems.size - 1)
        TargetView.warnTmep = warnItemsCach
        //dialog 显示位置
        val rInt = ScreenUtils.getScreenHeight(activity!!) / 4
        rDialog = DialogAbandonChange(MainApp.context!!.resources.getString(R.string.pz_tip), R.layout.dialog_delete, activity, Gravity.TOP, rInt)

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
        // onPause clears this flag unless isCanVideoFragmentShowing is true.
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
        // getIdentifier returns 0 when the resource is missing, so the method then returns 0.
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            top = resources.getDimensionPixelSize(resourceId)
        }
        return top
    }

    //初始化所有温度算法
    private fun initAnalyserManager() {
        Log.d(TAG, "fragment initAnalyserManager()")
        mManagerAnalyser = ManagerAnalyser()
        analysersInterfaceList = mManagerAnalyser.getAllAnalyser()
    }

    override fun onPause() {

        sensorMag!!.unregisterListener(sensorLis)
        //停止检测服务
        Log.d(TAG, "fragment onPause()")
        stopCheck()
        topbar.visibility = View.GONE
        camera_mode_layout.visibility = View.GONE
        fusion_setting.visibility = View.GONE
        // A visible settings menu is hidden as INVISIBLE and reset to page 0 when the load
        // succeeded, otherwise to page 1.
        if (view_setting_menu.visibility == View.VISIBLE) {
            view_setting_menu.visibility = View.INVISIBLE
            if (isLoadIfrSucc) {
                vp_setting_menu_viewpager.setCurrentItem(0)
            } else {
                vp_setting_menu_viewpager.setCurrentItem(1)
            }
        }
        presenter.unBindVideoServer()

        //进度清空
        if (adjustPrecentPopup != null) {
            adjustPrecentPopup = null
        }
        //色板弹框dismiss
        if (isPalettePopShow) {
            presenter.dismissPalettePop()
        }

        if (!isCanVideoFragmentShowing){
            MainApp.videoFragmentShowing = false

        }
        super.onPause()
    }


    override fun onDestroy() {
        Log.d(TAG, "fragment onDestroy()")
        // Unless a language change is flagged, leaving this fragment starts PraseVideoServer with
        // status 0.
        if (!ischangeLunguage) {
            activity!!.startService(Intent(activity, PraseVideoServer::class.java).putExtra("status", 0))
            ischangeLunguage = false
        }
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        Log.d(TAG, "fragment onDestroyView()")
        super.onDestroyView()
    }

}
