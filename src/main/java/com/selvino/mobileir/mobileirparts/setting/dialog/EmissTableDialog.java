/*
 * Bottom-sheet picker for the emissivity setting. A left wheel chooses between a material list and
 * a custom value. A right wheel lists either the material names or a numeric range from 0.01 to
 * 0.99. bindView loads the saved type index and value from AppSettingsManager, and
 * refreshEmissValueWheel rebuilds the right wheel whenever the type changes, turning the shared
 * selectValue into a wheel position. The wheel listeners keep selectTypeIndex, selectValueIndex
 * and selectValue in step, and only the OK button writes the type index and selectValue back.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.adapter.FloatNumericWheelAdapter;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.shaohui.bottomdialog.BottomDialog;

public class EmissTableDialog implements View.OnClickListener, BottomDialog.ViewListener {
    private Context mContext;
    private BottomDialog mDialog;
    private TextView okText;
    private TextView cancleText;
    private WheelView emissTypeWheel;
    private WheelView emissValueWheel;

    private int textColor;

    /**
     * selectValueIndex is a position in whichever adapter the right wheel holds at the moment, so
     * every refresh resets it; selectValue is the number that actually gets saved.
     */
    private int selectTypeIndex;
    private int selectValueIndex;
    private WheelAdapter mEmissValueAdpter;

    /**
     * Parallel arrays read from resources: name i is shown for value i, so refreshEmissValueWheel
     * relies on both having the same length.
     */
    private String[] meterialNameArray;
    private int[] meterialValueArray;
    private int selectValue;

    private final int textCenterColor = 0xff000000;

    private final float textSelectSize = 16;
    private final float lineSpacingMultiplier = 2.8f;

    public EmissTableDialog(Context context) {
        mContext = context;
        textColor = mContext.getResources().getColor(R.color.setting_text_clore);
    }

    public void showEmissTableDialog() {
        // The context must be a FragmentActivity, because the cast supplies the fragment manager
        // that the bottom dialog is added with.
        mDialog = BottomDialog.create(((FragmentActivity) mContext).getSupportFragmentManager());
        mDialog.setLayoutRes(R.layout.dialog_button_emiss_table)
                .setDimAmount(0.6f)
                .setCancelOutside(true)
                .show();
        // bindView is reached through this listener registration, and all wheel setup happens
        // there rather than here.
        mDialog.setViewListener(this);
    }

    @Override
    public void bindView(View rootView) {
        emissTypeWheel = (WheelView) rootView.findViewById(R.id.emiss_key);
        List<String> emissTypeList = new ArrayList<String>();
        emissTypeList.add(mContext.getString(R.string.emiss_table_cailiao));
        emissTypeList.add(mContext.getString(R.string.emiss_table_custom));
        emissTypeWheel.setAdapter(new ArrayWheelAdapter(emissTypeList));
        emissTypeWheel.setCyclic(false);
        emissTypeWheel.setTextSize(textSelectSize);//设置字体大小
        emissTypeWheel.setLineSpacingMultiplier(lineSpacingMultiplier);//设置间距倍数
        emissTypeWheel.setTextColorOut(textColor);//设置非选中项的颜色
        emissTypeWheel.setTextColorCenter(textCenterColor);//设置选中项的颜色
        emissTypeWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Re-selecting the same type is skipped, because a refresh replaces the value
                // wheel's adapter and moves its position.
                if (index != selectTypeIndex) {
                    selectTypeIndex = index;
                    refreshEmissValueWheel();
                }
            }
        });

        // Saved state is read after the type listener is attached; selectValue carries across type
        // switches so that a refresh can find it in the new list.
        selectTypeIndex = AppSettingsManager.Companion.getEmissTypeIndex(mContext);
        selectValue = AppSettingsManager.Companion.getEmissValue(mContext);
        emissTypeWheel.setCurrentItem(selectTypeIndex);//初始化时显示的数据

        meterialNameArray = mContext.getResources().getStringArray(R.array.meterial_name);
        meterialValueArray = mContext.getResources().getIntArray(R.array.meterial_value);
        emissValueWheel = (WheelView) rootView.findViewById(R.id.emiss_value);
        emissValueWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index != selectValueIndex) {
                    selectValueIndex = index;
                    // Material mode stores the matching entry of meterialValueArray. Custom mode
                    // stores index + 1, so wheel position 4 gives selectValue 5.
                    if (selectTypeIndex == 0) {
                        if(selectValueIndex < meterialValueArray.length) {
                            selectValue = meterialValueArray[selectValueIndex];
                        }
                    } else if (selectTypeIndex == 1) {
                        selectValue = selectValueIndex + 1;
                    }
                }
            }
        });

        cancleText = (TextView) rootView.findViewById(R.id.dialog_cancle_button);
        cancleText.setOnClickListener(this);
        okText = (TextView) rootView.findViewById(R.id.dialog_ok_button);
        okText.setOnClickListener(this);

        // Runs last because it needs both material arrays and the value wheel found above.
        refreshEmissValueWheel();
    }

    private void refreshEmissValueWheel() {
        if (selectTypeIndex == 0) {
            mEmissValueAdpter = new ArrayWheelAdapter(Arrays.asList(meterialNameArray));
            selectValueIndex = 0;
            for(int i = 0; i< meterialValueArray.length;i++) {
                // If no material has selectValue, the first material is shown and selected.
                if(meterialValueArray[i] == selectValue) {
                    selectValueIndex = i;
                    break;
                }
            }
            // Rewrites selectValue so that it always matches a real material value; for example, a
            // custom value of 5 that is not in the array becomes meterialValueArray[0].
            selectValue = meterialValueArray[selectValueIndex];
        } else if (selectTypeIndex == 1) {
            mEmissValueAdpter = new FloatNumericWheelAdapter(mContext, 0.01f, 0.99f, 0.01f);
            // Inverse of the custom mapping: selectValue 5 puts the wheel on position 4, while a
            // saved value of 0 gives -1, which is clamped just below.
            selectValueIndex = (int)(selectValue - 1);
        }
        if(selectValueIndex < 0){
            selectValueIndex = 0;
        }
        emissValueWheel.setAdapter(mEmissValueAdpter);
        // Unlike the type wheel, the value wheel wraps around.
        emissValueWheel.setCyclic(true);
        emissValueWheel.setTextSize(textSelectSize);//设置字体大小
        emissValueWheel.setLineSpacingMultiplier(lineSpacingMultiplier);//设置间距倍数
        emissValueWheel.setTextColorOut(textColor);//设置非选中项的颜色
        emissValueWheel.setTextColorCenter(textCenterColor);//设置选中项的颜色
        emissValueWheel.setCurrentItem(selectValueIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancle_button:
                mDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                // Edits are saved only here, with type and value written together; cancel or
                // tapping outside discards them.
                AppSettingsManager.Companion.putEmissTypeIndex(mContext, selectTypeIndex);
                AppSettingsManager.Companion.putEmissValue(mContext, selectValue);
                mDialog.dismiss();
                break;
        }
    }
}
