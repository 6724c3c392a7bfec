/*
 * Shows a bottom-sheet dialog with a cyclic number wheel covering minValue to maxValue and reports
 * the chosen number to a caller-supplied listener. The caller constructs the dialog, calls
 * setParam, then setCurrentValue, then showNumberDialog. setCurrentValue must come after setParam
 * because it subtracts minValue. bindView builds the wheel from the inflated layout and keeps
 * currentValue in step with it. OK passes the dialogIndex given at construction, along with
 * currentValue, to the listener.
 */
package com.selvino.mobileir.mobileirparts.setting.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.contrarywind.adapter.NumberWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.selvino.mobileir.mobileirparts.R;

import me.shaohui.bottomdialog.BottomDialog;

public class NumberSelectDialog implements View.OnClickListener, BottomDialog.ViewListener {

    private Context mContext;

    private TextView cancleText;
    private TextView okText;

    private BottomDialog mDialog;
    private int textColor;
    private final int textCenterColor = Color.BLACK;
    private final float textSelectSize = 16;

    private int minValue;
    private int maxValue;
    /**
     * Zero-based wheel position: the value minus minValue.
     */
    private int currentIndex;
    /**
     * Value reported on OK; always recomputed as minValue plus a wheel index.
     */
    private int currentValue;
    private int titleStringid;
    /**
     * Opaque tag passed back unchanged in okClickListen, so one listener can tell several dialogs
     * apart.
     */
    private int dialogIndex;
    private NumberDialogListen mNumberDialogListen;


    private final float lineSpacingMultiplier = 2.8f;

    private WheelView numberValueWheel;

    public NumberSelectDialog(Context context, NumberDialogListen numberDialogListen, int index) {
        this.mContext = context;
        this.mNumberDialogListen = numberDialogListen;
        this.dialogIndex = index;
        // The unselected text colour is resolved once here and reused by every bindView.
        textColor = mContext.getResources().getColor(R.color.setting_text_clore);
    }

    public void setParam(int stringid, int min, int max) {
        this.titleStringid = stringid;
        this.maxValue = max;
        this.minValue = min;
    }

    public void setCurrentValue(int value) {
        // Example: with min 10, setCurrentValue(25) gives index 15. If setParam has not run yet,
        // minValue is 0 and the index equals the value.
        currentIndex = value - minValue;
    }

    public void showNumberDialog() {
        // The context must be a FragmentActivity, or this cast throws ClassCastException.
        mDialog = BottomDialog.create(((FragmentActivity) mContext).getSupportFragmentManager());
        mDialog.setLayoutRes(R.layout.dialog_button_temp_alarm)
                .setDimAmount(0.6f)
                .setCancelOutside(true)
                .show();
        // bindView receives the inflated layout through this listener, so the wheel and buttons
        // are wired only there.
        mDialog.setViewListener(this);
    }

    @Override
    public void bindView(View view) {
        numberValueWheel = view.findViewById(R.id.temp_alarm_wheel);
        TextView tv = view.findViewById(R.id.title_text);
        tv.setText(titleStringid);

        NumberWheelAdapter numberWheelAdapter = new NumberWheelAdapter(mContext, minValue, maxValue);
        numberValueWheel.setAdapter(numberWheelAdapter);
        numberValueWheel.setCyclic(true);//是否循环滚动
        numberValueWheel.setTextSize(textSelectSize);
        numberValueWheel.setLineSpacingMultiplier(lineSpacingMultiplier);     // 间隔倍数
        numberValueWheel.setTextColorOut(textColor);
        numberValueWheel.setTextColorCenter(textCenterColor);
        numberValueWheel.setCurrentItem(currentIndex);
        // 未滚动时确认返回当前显示的值
        currentValue = minValue + currentIndex;

        numberValueWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The wheel index converts back to a value the same way: index 3 with min 10 gives
                // 13.
                currentValue = minValue + index;
            }
        });

        cancleText = view.findViewById(R.id.dialog_cancle_button);
        cancleText.setOnClickListener(this);
        okText = view.findViewById(R.id.dialog_ok_button);
        okText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel dismisses without calling the listener, so the caller's value is unchanged.
            case R.id.dialog_cancle_button:
                mDialog.dismiss();
                break;
            case R.id.dialog_ok_button:
                // The listener is notified before dismissal, using whatever currentValue the wheel
                // last produced.
                mNumberDialogListen.okClickListen(dialogIndex, currentValue);
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Callback for the OK button: index is the constructor's dialogIndex and value is the selected
     * number.
     */
    public interface NumberDialogListen {
        void okClickListen(int index, int value);
    }
}
