/*
 * Runs once loading finishes. It marks the fragment's load as done, hides the loading views and
 * shows the live-view controls. Which temperature overlays appear depends on the stored
 * measure-mode switch: when it is on, the center temperature and high/low markers are hidden, the
 * human outline is shown and checking starts; otherwise it is the reverse. On the first open, a
 * tip appears for 30 seconds and the first-open flag is cleared.
 */
package com.selvino.mobileir.mobileirparts.view

import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.login.utils.SharePreferenceUtil
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager

/**
 * 加载完成后隐藏加载界面并显示实时画面控件
 */
internal class DismissHandlingRunnable(private val fragment: RealTimeVideoFragment) : Runnable {
    override fun run() {
        fragment.isLoadIfrSucc = true
        fragment.view!!.findViewById<ImageView>(R.id.loading_imageview).visibility =
            View.INVISIBLE
        fragment.view!!.findViewById<LinearLayout>(R.id.load_layout).visibility = View.GONE
        // The top bar is left as it is while the palette popup is showing.
        if (!fragment.isPalettePopShow) {
            fragment.view!!.findViewById<RelativeLayout>(R.id.topbar).visibility =
                View.VISIBLE
        }
        fragment.view!!.findViewById<RelativeLayout>(R.id.camera_mode_layout).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<ImageView>(R.id.iv_app_set).visibility = View.VISIBLE
        fragment.view!!.findViewById<ImageView>(R.id.fusion_setting).visibility =
            View.VISIBLE
        fragment.view!!.findViewById<FrameLayout>(R.id.ifr_vis_framelayout).visibility =
            View.VISIBLE
        if (AppSettingsManager.getMeasureModeSwitch(fragment.activity!!)) {
            fragment.view!!.findViewById<RelativeLayout>(R.id.rl_center_temp).visibility =
                View.GONE
            // The MainApp center-temperature flag is updated together with the view, so both agree
            // on whether the center temperature is shown.
            MainApp.setisCenterTempShow(false)
            fragment.view!!.findViewById<TextView>(R.id.test_info).visibility = View.GONE
            fragment.view!!.findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility =
                View.GONE
            fragment.view!!.findViewById<RelativeLayout>(R.id.human_outline).visibility =
                View.VISIBLE
            // The outline rect is updated and the warn-checking flag is set before startCheck is
            // called.
            fragment.updateHumanRect()
            fragment.isWarnChecking = true
            fragment.startCheck()
        } else {
            fragment.view!!.findViewById<RelativeLayout>(R.id.rl_center_temp).visibility =
                View.VISIBLE
            MainApp.setisCenterTempShow(true)
            fragment.view!!.findViewById<TextView>(R.id.test_info).visibility = View.GONE
            fragment.view!!.findViewById<FrameLayout>(R.id.high_low_cursor_mark_show).visibility =
                View.VISIBLE
            fragment.view!!.findViewById<RelativeLayout>(R.id.human_outline).visibility =
                View.GONE
        }
        // The flag is cleared before the tip is shown, so later loads skip the tip.
        if (SharePreferenceUtil.getFirstOpen(MainApp.context!!)) {
            SharePreferenceUtil.setFirstOpen(MainApp.context!!, false)
            fragment.view!!.findViewById<StrokeTextView>(R.id.thirty_seconds_tip).visibility =
                View.VISIBLE
            // 30000 ms in total with 1000 ms ticks; onTick does nothing, and only onFinish acts.
            object : CountDownTimer(30000, 1000) {
                override fun onTick(l: Long) {}

                override fun onFinish() {
                    // Uses ?. rather than !! because the fragment's view can be null by the time
                    // the timer ends.
                    fragment.view?.findViewById<StrokeTextView>(R.id.thirty_seconds_tip)?.visibility =
                        View.GONE
                }
            }.start()
        }
    }
}
