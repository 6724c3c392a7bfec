/*
 * Lets the user turn the high and low temperature alarms on or off and pick each threshold, saving
 * all of it through AppSettingsManager. Thresholds are stored in Celsius but shown and edited in
 * the unit given by the stored unit index. So every read goes through convertCTempUnit, and every
 * value chosen in a dialog goes through convertUnitToC before it is saved. onCreate wires the
 * views, the switches and two NumberSelectDialog instances, resolves the unit, then calls
 * initAlramValue to load the saved state. Each dialog reports back through okClickListen, keyed by
 * the type number it was given at construction.
 */
package com.selvino.mobileir.mobileirparts.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.Constants;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.base.BaseActivity;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.setting.dialog.NumberSelectDialog;
import com.selvino.mobileir.mobileirparts.utils.ConvertUnitUtils;
import com.selvino.mobileir.mobileirparts.utils.judgeNotchUtils;

public class SettingTempAlarmActivity extends BaseActivity implements View.OnClickListener, NumberSelectDialog.NumberDialogListen {
    private LinearLayout mHighTempAlarmLayout;  //高温报警layout
    private TextView mAlarmHighValueText;       //高温报警文本
    private LinearLayout mLowTempAlarmLayout;   //低温报警layout
    private TextView mAlarmLowValueText;        //低温报警文本

    /**
     * Two dialog instances that okClickListen tells apart by the type passed to their
     * constructors: 1 for high, 2 for low.
     */
    private NumberSelectDialog highAlramDialog;
    private NumberSelectDialog lowAlramDialog;

    private Switch mAlramHighSwicth;
    private Switch mAlramLowSwicth;

    //当前单位的序号，（0，1，2）分别表示当前单位为 摄氏，开尔文，华氏
    private int tempUnitIndex;
    /**
     * Suffix matching tempUnitIndex; setValueTextString appends it to every displayed threshold.
     */
    private String unitString;

    private String unitC;
    private String unitF;
    private String unitK;

    /**
     * Thresholds held in the display unit, not Celsius; onClick uses them to seed each dialog, and
     * okClickListen updates them.
     */
    private int alarmHighValue;
    private int alarmLowValue;

    private static final String TAG = "TempAlarm";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_temp_alarm);

        //返回键，退出并返回到上一个页面
        findViewById(R.id.alarm_back).setOnClickListener(this);

        mHighTempAlarmLayout = findViewById(R.id.setting_temp_alarm_high_layout);
        mHighTempAlarmLayout.setOnClickListener(this);

        mLowTempAlarmLayout = findViewById(R.id.setting_temp_alarm_low_layout);
        mLowTempAlarmLayout.setOnClickListener(this);
        mAlarmHighValueText = findViewById(R.id.alarm_high_value);
        mAlarmLowValueText = findViewById(R.id.alarm_low_value);

        if (judgeNotchUtils.hasNotchScreen(this)) {
            //刘海屏机型
            changeStatusBarTextImgColor(true);
        } else {
            hideStatusBar();
        }

        mAlramHighSwicth = findViewById(R.id.high_alarm_swicth);
        mAlramLowSwicth = findViewById(R.id.alarm_low_switch);

        // Each toggle saves at once and shows or hides the matching threshold row, so a disabled
        // alarm's value cannot be opened for editing.
        mAlramHighSwicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppSettingsManager.Companion.putAlarmHighSwitch(SettingTempAlarmActivity.this, true);
                    mHighTempAlarmLayout.setVisibility(View.VISIBLE);
                } else {
                    AppSettingsManager.Companion.putAlarmHighSwitch(SettingTempAlarmActivity.this, false);
                    mHighTempAlarmLayout.setVisibility(View.GONE);
                }
            }
        });

        mAlramLowSwicth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    AppSettingsManager.Companion.putAlarmLowSwitch(SettingTempAlarmActivity.this, true);
                    mLowTempAlarmLayout.setVisibility(View.VISIBLE);
                } else {
                    AppSettingsManager.Companion.putAlarmLowSwitch(SettingTempAlarmActivity.this, false);
                    mLowTempAlarmLayout.setVisibility(View.GONE);
                }
            }
        });

        // The third argument is the type echoed back to okClickListen. initAlramValue later
        // replaces this Celsius range with one converted to the current unit.
        highAlramDialog = new NumberSelectDialog(this, this, 1);
        highAlramDialog.setParam(R.string.alarm_high, Constants.MEASURE_MIN_TEMP, Constants.MEASURE_MAX_TEMP);
        lowAlramDialog = new NumberSelectDialog(this, this, 2);
        lowAlramDialog.setParam(R.string.alarm_low, Constants.MEASURE_MIN_TEMP, Constants.MEASURE_MAX_TEMP);

        //获取温度单位
        tempUnitIndex = AppSettingsManager.Companion.getTempUnitIndex(this);
        unitC = getString(R.string.temperature_unit_centigrade);
        unitF = getString(R.string.temperature_unit_fahrenheit);
        unitK = getString(R.string.temperature_unit_kelvin);
        switch (tempUnitIndex) {
            case 0:
                unitString = unitC;
                break;
            case 1:
                unitString = unitK;
                break;
            case 2:
                unitString = unitF;
                break;
            default:
                break;
        }
        // Must run last because it needs tempUnitIndex, unitString and both dialogs to be set
        // already.
        initAlramValue();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_back:
                finish();
                break;
            case R.id.setting_temp_alarm_high_layout:
                // The dialog opens at the last value in display units, so reopening it shows the
                // current threshold.
                highAlramDialog.setCurrentValue(alarmHighValue);
                highAlramDialog.showNumberDialog();
                break;
            case R.id.setting_temp_alarm_low_layout:
                lowAlramDialog.setCurrentValue(alarmLowValue);
                lowAlramDialog.showNumberDialog();
                break;
        }
    }

    /**
     * 获取当前的报警信息
     */
    private void initAlramValue() {
        boolean alarmHighSwitch = AppSettingsManager.Companion.getAlarmHighSwitch(this);
        boolean alarmLowSwitch = AppSettingsManager.Companion.getAlarmLowSwitch(this);
        // setChecked fires the listener above only if the checked state actually changes, so
        // visibility is also set here. When the listener does fire, it only saves back the value
        // just read.
        mAlramHighSwicth.setChecked(alarmHighSwitch);
        if (alarmHighSwitch) {
            mHighTempAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            mHighTempAlarmLayout.setVisibility(View.GONE);
        }
        mAlramLowSwicth.setChecked(alarmLowSwitch);
        if (alarmLowSwitch) {
            mLowTempAlarmLayout.setVisibility(View.VISIBLE);
        } else {
            mLowTempAlarmLayout.setVisibility(View.GONE);
        }

        int temp = AppSettingsManager.Companion.getTempAlarmHighValue(this);
        // The stored value is Celsius and the conversion truncates, so if c2f yields 100.4 the
        // field and the text hold 100.
        alarmHighValue = convertCTempUnit(temp);
        mAlarmHighValueText.setText(setValueTextString(alarmHighValue));

        temp = AppSettingsManager.Companion.getTempAlarmLowValue(this);
        alarmLowValue = convertCTempUnit(temp);
        mAlarmLowValueText.setText(setValueTextString(alarmLowValue));

        //设置高、低报警值的调节范围，按当前主温度单位转换范围，
        int minTemp = convertCTempUnit(Constants.MEASURE_MIN_TEMP);
        int maxTemp = convertCTempUnit(Constants.MEASURE_MAX_TEMP);
        highAlramDialog.setParam(R.string.alarm_high, minTemp, maxTemp);
        lowAlramDialog.setParam(R.string.alarm_low, minTemp, maxTemp);
    }

    /**
     * 设置报警值文本
     *
     * @return convert to "xxx℃"
     */
    private String setValueTextString(int alarmValue) {
        return alarmValue + unitString;
    }

    /**
     * 根据当前温度单位，转换摄氏温度值
     *
     * @param temp 摄氏温度
     */
    private int convertCTempUnit(int temp) {
        // Stays 0 for an index outside 0 to 2, so an unknown unit maps every temperature to 0.
        float tempResult = 0;
        switch (tempUnitIndex) {
            case 0:
                //当前单位为摄氏，无需转换
                tempResult = temp;
                break;
            case 1:
                //开尔文
                tempResult = ConvertUnitUtils.Companion.c2k(temp);
                break;
            case 2:
                //华氏度
                tempResult = ConvertUnitUtils.Companion.c2f(temp);
                break;
        }

        // The cast truncates toward zero, unlike convertUnitToC, which rounds; -0.6 becomes 0 here
        // but -1 there.
        return (int) tempResult;
    }

    /**
     * 根据当前温度单位，转换到摄氏温度值
     *
     * @param temp 当前单位的温度
     */
    private int convertUnitToC(int temp) {
        float tempResult = 0;
        switch (tempUnitIndex) {
            case 0:
                //当前单位为摄氏，无需转换
                tempResult = temp;
                break;
            case 1:
                //开尔文
                tempResult = ConvertUnitUtils.Companion.k2c(temp);
                break;
            case 2:
                //华氏度
                tempResult = ConvertUnitUtils.Companion.f2c(temp);
                break;
        }

        // Math.round goes to the nearest integer with halves rounded up, so 37.78 is stored as 38
        // and -0.5 as 0.
        return Math.round(tempResult);
    }

    @Override
    public void okClickListen(int type, int value) {
        switch (type) {
            case 1:
                alarmHighValue = value;
                mAlarmHighValueText.setText(setValueTextString(value));
                AppSettingsManager.Companion.putTempAlarmHighValue(this, convertUnitToC(value));
                // Logs the display-unit value, not the Celsius value that was saved.
                Log.d(TAG, "put high value = " + alarmHighValue);
                break;
            case 2:
                alarmLowValue = value;
                mAlarmLowValueText.setText(setValueTextString(value));
                AppSettingsManager.Companion.putTempAlarmLowValue(this, convertUnitToC(value));
                Log.d(TAG, "put low value = " + alarmLowValue);
                break;
        }
    }
}
