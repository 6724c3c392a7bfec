/*
 * Handles messages posted to a fragment's Handler and updates that fragment's views on the thread
 * whose looper it was created on. The recording message shows the record banner and elapsed time,
 * then adds one second; message 0 shows the frame counter and resets it; SHOWTEXT takes an alarm
 * photo. The state lives in fields of the fragment, which this handler reads and writes directly.
 */
package com.selvino.mobileir.mobileirparts.view

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.selvino.mobileir.mobileirparts.MainApp
import com.selvino.mobileir.mobileirparts.R
import com.selvino.mobileir.mobileirparts.utils.GuideDateUtils

internal class RealTimeRefreshHandler(val fragment: RealTimeVideoFragment) : Handler() {
    override fun handleMessage(msg: Message) {
        // 录像中，每秒刷新录像时间
        if (msg.what == fragment.REAL_TIME_REFRESH_VIDEO) {
            // While the presenter reports shutting down, the tick is dropped and recordingTimes
            // does not advance.
            if (fragment.presenter.getShutting()) return
            val strRecordTimes = GuideDateUtils.guideMillisecondsToString(fragment.recordingTimes)
            if (fragment.view!!.findViewById<View?>(R.id.record_layout) != null) {
                val recordlayout: RelativeLayout =
                    fragment.view!!.findViewById(R.id.record_layout)
                // Only a tick that finds the banner hidden shows it and sets the recording icon;
                // later ticks only update the text.
                if (recordlayout.visibility != View.VISIBLE) {
                    fragment.view!!.findViewById<RelativeLayout>(R.id.record_layout).visibility =
                        View.VISIBLE
                    (fragment.view!!.findViewById<View?>(R.id.img_record) as ImageView).setImageResource(
                        R.mipmap.icon_videoing
                    )
                }
            }
            // For scene types 1 and 2 the time label is blanked, but the counter below still
            // advances.
            if (MainApp.senceType == 1 || MainApp.senceType == 2) {
                (fragment.view!!.findViewById<View?>(R.id.record_tv) as TextView?)!!.setText("")
            } else {
                (fragment.view!!.findViewById<View?>(R.id.record_tv) as TextView?)!!.setText(
                    strRecordTimes
                )
            }
            // The label shows the value from before this tick: for example, 5000 is formatted and
            // shown, and then the value becomes 6000.
            fragment.recordingTimes += 1000
        } else if (msg.what == 0) {
            (fragment.view!!.findViewById<View?>(R.id.frame_text) as TextView?)!!.setText(
                fragment.mFrameIndex.toString() + ""
            )
            // Resetting after display makes the label show the frames counted since the previous 0
            // message.
            fragment.mFrameIndex = 0
        } else if (msg.what == fragment.SHOWTEXT) {
            fragment.takePhotoForAlarm()
        }
    }
}
