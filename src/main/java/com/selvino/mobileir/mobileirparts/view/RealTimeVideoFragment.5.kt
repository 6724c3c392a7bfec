package com.selvino.mobileir.mobileirparts.view

import android.annotation.SuppressLint
import android.media.MediaActionSound
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.Html
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.valvatec.modules.coloredtape.view.ColoredTapeView
import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.analyser.adapter.AnalyserInfoListAdapter
import com.selvino.mobileir.mobileirparts.analyser.adapter.ViewPagerAdapter
import com.selvino.mobileir.mobileirparts.animation.GuideAlphaAnimation
import com.selvino.mobileir.mobileirparts.camera.VisCameraSurfaceView
import com.selvino.mobileir.mobileirparts.contract.RealTimeVideoContract
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager
import com.selvino.mobileir.mobileirparts.utils.ConvertUnitUtils
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils
import com.selvino.mobileir.mobileirparts.view.popup.AdjustPrecentPopup
import com.selvino.mobileir.mobileirparts.view.widget.IrSurfaceView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment that shows a live thermal and visible camera view.
 */
class RealTimeVideoFragment : Fragment(), RealTimeVideoContract.IView {
  private lateinit var mMediaActionSound: MediaActionSound
  private val TAG = RealTimeVideoFragment::class.java.simpleName
  @Volatile
  private var isVisPreviewFrameSucc = false
  private lateinit var mFlashAnimation: GuideAlphaAnimation
  private var isOpenMore: Boolean = false


  override fun onCreateView(
      inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    Log.d(TAG, "fragment onCreateView()")
    return inflater.inflate(R.layout.fragment_real_time_video, container, false)
  }

  override fun onViewCreated(
      view: View, savedInstanceState: Bundle?
  ) {
    Log.d(TAG, "fragment onViewCreated()")
    super.onViewCreated(view, savedInstanceState)

    // On notched screens the video frame is given a fixed height of 120 pixels and pushed below
    // the status bar.
    if (judgeNotchUtils.hasNotchScreen(activity)) {
      val params = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          120
      )
      params.topMargin = getStatusBarHeight()
      view?.findViewById<FrameLayout>(R.id.video_framelayout)!!.layoutParams = params
    }

    // This runs here because changeVideoMode needs getView(), which is set only once onCreateView
    // has returned.
    changeVideoMode(mCurrentMode)

    initAnalyserManager()


    activity!!.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    mMediaActionSound = MediaActionSound()
    mMediaActionSound.load(MediaActionSound.SHUTTER_CLICK)
    mFlashAnimation = GuideAlphaAnimation(view!!.findViewById(R.id.video_surface_flash), mHandler)
    mAnalyserInfoListAdapter =
        AnalyserInfoListAdapter(activity!!, mAnalyserList)
    view.findViewById<ListView>(R.id.guide_activity_analyser_listView)
        .adapter = mAnalyserInfoListAdapter

    // The analyser list is display only, so it does not react to touches.
    view.findViewById<ListView>(R.id.guide_activity_analyser_listView).isPressed = false
    view.findViewById<ListView>(R.id.guide_activity_analyser_listView).isEnabled = false


    val sub_html_title = view.findViewById<TextView>(R.id.sub_html_title)

    sub_html_title.text = Html.fromHtml(getText(R.string.sorry_sub_html).toString())


    val inflater = LayoutInflater.from(activity)
    // The pages are inflated without a parent because the pager adapter adds them. Their order in
    // the list sets the page order.
    viewSettingMenuFirst = inflater.inflate(R.layout.view_setting_menu_first, null)
    viewSettingMenuSecond = inflater.inflate(R.layout.view_setting_menu_second, null)

    val views = ArrayList<View>()
    views.add(viewSettingMenuFirst!!)
    views.add(viewSettingMenuSecond!!)
    mSettingMenuPagerAdapter = ViewPagerAdapter(views)
    view.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager)
        .adapter = mSettingMenuPagerAdapter!!

    initSettingMenuView()
    setListener()
    setBackListen()

  }

  private fun updateHumanRect() {

    // The bounds are zero until human_img has been laid out.
    MainApp.getHumanRect().set(getView()!!.findViewById<ImageView>(R.id.human_img).left, getView()!!.findViewById<ImageView>(R.id.human_img).top, getView()!!.findViewById<ImageView>(R.id.human_img).right, getView()!!.findViewById<ImageView>(R.id.human_img).bottom)
    Log.i(TAG, "human rect=" + MainApp.getHumanRect().toString())
  }


  private lateinit var inSurfaceLayoutParams: FrameLayout.LayoutParams

  private lateinit var outSurfaceLayoutParams: FrameLayout.LayoutParams
  private var isVisOpen = false

  /**
   * 切换相机显示模式并保存
   */
  fun changeVideoMode(currentMode: Int) {
    isVisOpen = true
    // Cleared so the visible preview counts as working only after a new frame arrives in this
    // mode.
    isVisPreviewFrameSucc = false
    if (currentMode == MODE_ONLY_IR) {
      view!!.findViewById<VisCameraSurfaceView>(R.id.visSurfaceView).layoutParams =
          inSurfaceLayoutParams
      view!!.findViewById<IrSurfaceView>(R.id.ifrSurfaceView).setAlpha(255)
      // The watermark logo is changed only while USB is connected; otherwise it keeps its current
      // visibility.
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
      // Alpha 0 hides the thermal layer, so only the visible camera shows.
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
    // This saves mCurrentMode, not the currentMode parameter, so the two must already match for
    // the chosen mode to be stored.
    AppSettingsManager.putCameraMode(activity!!, mCurrentMode)
    MainApp.setCameraMode(mCurrentMode)
  }

  //views can drag
  protected fun delDrag(v: View, event: MotionEvent, action: Int) {
    when (action) {
    MotionEvent.ACTION_MOVE -> {
      val dx = event.rawX.toInt() - lastX
      val dy = event.rawY.toInt() - lastY
      // Only a press that started in the middle moves the view. Presses on an edge or a corner
      // leave the bounds unchanged, but the view is still laid out again.
      when (dragDirection) {
        LEFT, RIGHT, LEFT_BOTTOM, LEFT_TOP, RIGHT_BOTTOM, RIGHT_TOP, BOTTOM, TOP -> {
          // edges and corners do not drag
        }
        CENTER -> center(v, dx, dy)
        else -> {
        }
      }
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
    oriLeft += dx
    oriTop += dy
    oriRight += dx
    oriBottom += dy
    // Each edge is clamped to the range -offset to the zoomed-out size plus offset, and the
    // opposite edge is moved so the width stays the same. For example, with a width of 200 and an
    // offset of 50, a left of -80 becomes -50 and right becomes 150.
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
    val left = v.left
    val right = v.right
    val bottom = v.bottom
    val top = v.top
    // Touch points are relative to the view. A band 40 pixels wide along each edge counts as an
    // edge, and corners are tested before edges. For example, in a view 300 wide, x = 270 leaves
    // 30 to the right edge, so it is RIGHT unless y is also within 40 of the top or bottom.
    return if (x < 40 && y < 40) LEFT_TOP else if (y < 40 && right - left - x < 40) RIGHT_TOP else if (x < 40 && bottom - top - y < 40) LEFT_BOTTOM else if (right - left - x < 40 && bottom - top - y < 40) RIGHT_BOTTOM else if (x < 40) LEFT else if (y < 40) TOP else if (right - left - x < 40) RIGHT else if (bottom - top - y < 40) BOTTOM else CENTER

  }

  private fun setBackListen() {
    // The view must be focusable in touch mode and hold focus, or it never receives the back key.
    view?.isFocusableInTouchMode = true
    view?.requestFocus()
    view?.setOnKeyListener(object : View.OnKeyListener {
      override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Only the key release is handled. The back press is used up only when the more-settings
        // pager is open; otherwise false lets the activity handle back.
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

  private var calRangeMinTemp: Float = 0f
  private var calRangeMaxTemp: Float = 0f

  /**
   * set the temperature unit
   */
  @SuppressLint("SetTextI18n")
  private fun setTemperatureUnit() {

    // The limits are set in Celsius and then converted for the selected unit. Index 0 is Celsius,
    // 1 is Kelvin and 2 is Fahrenheit; any other index leaves the unit empty and the limits in
    // Celsius.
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
    getPresenter().notifyPalette()
  }

  private var ischangeLunguage = false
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
    when (event) {
      "RXBUS_DETTCH_USB" -> {
        usbIaAttch()
      }
      "RXBUS_CHANGE_LANGUAGE" -> {
        // The flag is set before recreate(), which rebuilds the activity with the new language.
        ischangeLunguage = true
        activity!!.recreate()
      }
    }
  }


}
