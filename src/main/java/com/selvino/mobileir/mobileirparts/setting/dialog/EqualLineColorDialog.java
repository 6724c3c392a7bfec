/*
 * Bottom-sheet picker that sets a color for each of three isotherm levels: high, middle and low.
 * The left text wheel chooses which level is being edited, and the right image wheel shows the ten
 * colorRsid drawables; the wheel position is the color index that gets stored. bindView loads the
 * three saved indices and the last edited level. Each finished scroll of the color wheel writes
 * its position into the field for the level selected at that moment, so several levels can be
 * changed in one session. OK saves the level choice and all three indices, and cancel discards
 * them.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.imagewheel.OnWheelScrollListener;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.setting.view.ColorWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

public class EqualLineColorDialog implements View.OnClickListener, BottomDialog.ViewListener{
    private static final java.lang.String TAG = "EqualLineColorDialog";
    private Context mContext;
    private BottomDialog mDialog;
    private TextView okText;
    private TextView cancleText;
    private WheelView equalLineColorTypeWheel;
    private com.imagewheel.WheelView equalLineColorWheel;

    private int textColor;

    private int selectTypeIndex;

    private final int textCenterColor = 0xff000000;

    private final float textSelectSize = 16;
    private final float lineSpacingMultiplier = 2.9f;

    /**
     * Per-level color indices into colorRsid; they live only in this object until OK is pressed.
     */
    private int currentHighIndex;
    private int currentMiddleIndex;
    private int currentLowIndex;

    /**
     * The order fixes what a stored index means: 0 is the first drawable and 9 the last, so
     * reordering changes the color that existing saved settings show.
     */
    private int[] colorRsid = {R.drawable.color_1_red, R.drawable.color_2_orange, R.drawable.color_3_yellow, R.drawable.color_4_green,
            R.drawable.color_5_cyan, R.drawable.color_6_blue, R.drawable.color_7_purple, R.drawable.color_8_carmine,
            R.drawable.color_9_white, R.drawable.color_10_pink};


    public EqualLineColorDialog(Context context) {
        // Reset here, but bindView overwrites them from the settings before anything is shown.
        currentHighIndex = 0;
        currentMiddleIndex = 0;
        currentLowIndex = 0;
        mContext = context;
        textColor = mContext.getResources().getColor(R.color.setting_text_clore);
    }

    public void showEqualLineColorDialog() {
        mDialog = BottomDialog.create(((FragmentActivity) mContext).getSupportFragmentManager());
        mDialog.setLayoutRes(R.layout.dialog_button_equal_line_color)
                .setDimAmount(0.6f)
                .setCancelOutside(true)
                .show();
        mDialog.setViewListener(this);
    }

    @Override
    public void bindView(View rootView) {
        equalLineColorTypeWheel = (WheelView) rootView.findViewById(R.id.equalLine_color_type_wheel);
        equalLineColorWheel = (com.imagewheel.WheelView)rootView.findViewById(R.id.color_wheel);

        // Loaded before the wheels are wired, so that switching levels shows the saved color
        // instead of 0.
        currentHighIndex = AppSettingsManager.Companion.getHighEqualLineIndex(mContext);
        currentMiddleIndex = AppSettingsManager.Companion.getMiddleEqualLineIndex(mContext);
        currentLowIndex = AppSettingsManager.Companion.getLowEqualLineIndex(mContext);

        List<String> emissTypeList = new ArrayList<String>();
        emissTypeList.add(mContext.getString(R.string.high_isotherm));
        emissTypeList.add(mContext.getString(R.string.middle_isotherm));
        emissTypeList.add(mContext.getString(R.string.low_isotherm));
        equalLineColorTypeWheel.setAdapter(new ArrayWheelAdapter(emissTypeList));
        equalLineColorTypeWheel.setCyclic(false);
        equalLineColorTypeWheel.setTextSize(textSelectSize);//设置字体大小
        equalLineColorTypeWheel.setLineSpacingMultiplier(lineSpacingMultiplier);//设置间距倍数
        equalLineColorTypeWheel.setTextColorOut(textColor);//设置非选中项的颜色
        equalLineColorTypeWheel.setTextColorCenter(textCenterColor);//设置选中项的颜色
        equalLineColorTypeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Switching level only moves the color wheel to that level's stored index; no
                // stored index changes.
                if (index != selectTypeIndex) {
                    selectTypeIndex = index;
                    refreshEqualLineColorWheel();
                }
            }
        });

        // The saved level decides which of the three indices the color wheel starts on below.
        selectTypeIndex = AppSettingsManager.Companion.getEqualLineColorTypeIndex(mContext);
        equalLineColorTypeWheel.setCurrentItem(selectTypeIndex);//初始化时显示的数据

        ColorWheelAdapter adapter = new ColorWheelAdapter(mContext,colorRsid);
        equalLineColorWheel.setViewAdapter(adapter);

        // A saved level outside 0 to 2 matches no branch and leaves the color wheel at its default
        // position.
        if(selectTypeIndex == 0 ) {
            equalLineColorWheel.setCurrentItem(currentHighIndex);
        } else if (selectTypeIndex == 1) {
            equalLineColorWheel.setCurrentItem(currentMiddleIndex);
        } else if (selectTypeIndex == 2) {
            equalLineColorWheel.setCurrentItem(currentLowIndex);
        }

        equalLineColorWheel.setScale(0);
        equalLineColorWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.imagewheel.WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(com.imagewheel.WheelView wheel) {
                // Only the end of a scroll is recorded. For example, stopping on position 3 while
                // middle is selected sets currentMiddleIndex to 3 and leaves the other two
                // unchanged.
                int currentIndex = wheel.getCurrentItem();
                if(selectTypeIndex == 0) {
                    currentHighIndex = currentIndex;
                } else if (selectTypeIndex == 1) {
                    currentMiddleIndex = currentIndex;
                } else if (selectTypeIndex == 2){
                    currentLowIndex = currentIndex;
                }
            }
        });
        cancleText = (TextView) rootView.findViewById(R.id.dialog_cancle_button);
        cancleText.setOnClickListener(this);
        okText = (TextView) rootView.findViewById(R.id.dialog_ok_button);
        okText.setOnClickListener(this);
    }


    /**
     * Called when the level wheel changes. A level outside 0 to 2 does not move the wheel, so the
     * previous level's color stays on screen.
     */
    private void refreshEqualLineColorWheel() {
        if (selectTypeIndex == 0) {
            equalLineColorWheel.setCurrentItem(currentHighIndex);
        } else if (selectTypeIndex == 1) {
            equalLineColorWheel.setCurrentItem(currentMiddleIndex);
        } else if (selectTypeIndex == 2) {
            equalLineColorWheel.setCurrentItem(currentLowIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle_button:
                mDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                // All three indices are saved, not only the current one, because any of them may
                // have been edited before the user switched levels.
                AppSettingsManager.Companion.putEqualLineColorTypeIndex(mContext, selectTypeIndex);
                Log.d(TAG, "currentHighIndex:" + currentHighIndex);
                Log.d(TAG, "currentMiddleIndex:" + currentMiddleIndex);
                Log.d(TAG, "currentLowIndex:" + currentLowIndex);
                AppSettingsManager.Companion.putHighEqualLineIndex(mContext, currentHighIndex);
                AppSettingsManager.Companion.putMiddleEqualLineIndex(mContext, currentMiddleIndex);
                AppSettingsManager.Companion.putLowEqualLineIndex(mContext, currentLowIndex);
                mDialog.dismiss();
                break;
        }
    }
}
