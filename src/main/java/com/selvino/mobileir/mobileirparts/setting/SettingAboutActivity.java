/*
 * Shows the app version and the device's hardware version and serial number, and opens the service
 * info page with the same orientation this screen received. When it is started with isUsbConnected
 * set, tapping the hardware row five times within one second opens DetectorParamActivity. mHits
 * keeps the uptimes of the last five taps, oldest first, and continuousClick shifts that window on
 * each tap and checks its span.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvino.mobileir.mobileirparts.DetectorParamActivity;
import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;
import com.selvino.mobileir.mobileirparts.utils.OtherUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

/**
 * description：设置界面->关于
 */

public class SettingAboutActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Taps needed to trigger the hidden screen; it also sets the length of mHits.
     */
    private int COUNTS = 5;//点击次数
    /**
     * Window in milliseconds that all COUNTS taps must fall within.
     */
    private long DURATION = 1000;//规定有效时间
    /**
     * Sliding window of tap times from SystemClock.uptimeMillis, oldest at index 0; zero entries
     * stand for taps not yet made.
     */
    private long[] mHits = new long[COUNTS];
    private Boolean isUsbConnected;
    private int orientation=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);
        // Kept in a field so it can be passed on to the service info page.
        orientation = getIntent().getIntExtra("orientation", Surface.ROTATION_0);
        if (orientation == Surface.ROTATION_270) {
            OtherUtils.Companion.startRotateAnim(findViewById(R.id.setting_about_activity_parent), 0, 0, 180);
        }
        findViewById(R.id.about_back).setOnClickListener(this);
        findViewById(R.id.setting_about_server_tv).setOnClickListener(this);
        findViewById(R.id.hardware).setOnClickListener(this);
        ((TextView)findViewById(R.id.version_code)).setText(DensityUtils.Companion.getLocalVersionName(this));
        ((TextView)findViewById(R.id.hardware_version)).setText(MainApp.Companion.getDeviceVersion());
        ((TextView)findViewById(R.id.hardware_sn_code)).setText(MainApp.Companion.getDeviceSN());
        // Defaults to false, so the hidden tap sequence is off unless the caller sets the extra.
        isUsbConnected = getIntent().getBooleanExtra("isUsbConnected",false);

        if(judgeNotchUtils.hasNotchScreen(this)){
            changeStatusBarTextImgColor(true);
        }else{
            hideStatusBar();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_back:{
                finish();
                break;
            }
            case R.id.setting_about_server_tv:{
                Intent intent = new Intent(this, ServiceInfoActivity.class);
                // Passes the orientation along so the info page rotates the same way.
                intent.putExtra("orientation", orientation);
                startActivity(intent);
                break;
            }
            case R.id.hardware: {
                // Taps on the hardware row are ignored unless the USB-connected extra was true.
                if (isUsbConnected)
                    continuousClick(COUNTS, DURATION);
                break;
            }
            default:
                break;
        }
    }

    /**
     * 在规定时间内连续点击相同区域
     * @param count 点击次数
     * @param duration 规定的时间
     */
    private void continuousClick(int count, long duration) {
        // Shifts every entry one place left, dropping the oldest tap time, before the newest time
        // is written at the end.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length-1);
        //实现左移, 然后最后一个位置更新距离开机的时间, 如果最后一个时间和最开始时间小于duration, 即连续count次点击
        mHits[mHits.length-1] = SystemClock.uptimeMillis();
        // Triggers when the oldest of the last five taps is no more than duration ago. For taps at
        // 10000, 10200, 10400, 10600 and 10800 ms, the check is 10000 >= 9800, which is true; a
        // first tap at 9700 would fail.
        if (mHits[0] >= (SystemClock.uptimeMillis() - duration)) {
            // Resetting the window means the next trigger needs five fresh taps, not just one
            // more.
            mHits = new long[count];//重新初始化数组
            startActivity(new Intent(this, DetectorParamActivity.class));
            Toast.makeText(this,getResources().getString(R.string.expert_menu), Toast.LENGTH_LONG).show();
        }
    }
}
