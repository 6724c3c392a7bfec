/*
 * Click handler that animates the settings menu out, to INVISIBLE over 250 with a Y offset from 0
 * to the menu's own height. It then switches the menu pager after a delay: page 0 if isLoadIfrSucc
 * is set, page 1 otherwise.
 */
package com.selvino.mobileir.mobileirparts.view

import android.view.View
import android.widget.RelativeLayout

import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.utils.OtherUtils

internal class SettingMenuToggleListener(private val fragment: RealTimeVideoFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // 隐藏设置菜单，延时后切换菜单页
        OtherUtils.startAlphAndAtranslationYAnim(
            fragment.view!!.findViewById<View>(R.id.view_setting_menu),
            View.INVISIBLE,
            250,
            0f,
            fragment.view!!.findViewById<RelativeLayout>(R.id.view_setting_menu).height
                .toFloat(),
            1f,
            0f
        )
        // The 200 ms delay is shorter than the 250 animation, so the page changes while the menu
        // is still leaving; mHandler must be non-null.
        fragment.mHandler!!.postDelayed(object : Runnable {
            override fun run() {
                if (fragment.isLoadIfrSucc) {
                    fragment.view!!.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager)
                        .setCurrentItem(0)
                } else {
                    fragment.view!!.findViewById<SettingMenuViewPager>(R.id.vp_setting_menu_viewpager)
                        .setCurrentItem(1)
                }
            }
        }, 200)
    }
}
