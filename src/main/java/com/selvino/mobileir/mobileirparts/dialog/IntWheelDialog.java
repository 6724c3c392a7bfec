/*
 * Shows a non-cyclic wheel of integers from minValue to maxValue in a popup placed at a screen
 * position the caller gives. The constructor creates the AlertDialog, inflates and configures the
 * wheel through NumberWheelAdapter, and then attaches a selection listener, so the view already
 * exists when show puts it into the dialog's window. Selections go to an optional
 * OnTextChangListener as the wheel index.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.contrarywind.adapter.NumberWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;

/**
 * 数字轮
 */

@SuppressWarnings("unchecked")
public class IntWheelDialog {
    private static final String TAG = "IntegerWheelDialog";
    private LinearLayout integerWheelLayout;
    private View contentView;
    private WheelView integerWheel;
    private Context mContext;
    private Window dialogWindow;

    /**
     * 最小数字
     */
    private int minValue;
    /**
     * 最大数字
     */
    private int maxValue;
    /**
     * 默认选中数字
     */
    private int currentValue;
    /**
     * 文字颜色
     */
    private int textColor;
    /**
     * Fixed style for the centre item: opaque black text at size 16, with a line spacing
     * multiplier of 2.8.
     */
    private final int textCenterColor = 0xff000000;
    private final float textSelectSize = 16;
    private final float lineSpacingMultiplier = 2.8F;

    public IntWheelDialog(Context context, int currentValue, int minValue, int maxValue) {
        this.mContext = context;
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.textColor = context.getResources().getColor(R.color.setting_text_clore);
        // The dialog and views are built here rather than in show, so the same instance can be
        // shown again without inflating again. The listener below can only be attached after
        // initViews has assigned integerWheel.
        this.alertDialog =new AlertDialog.Builder(mContext).create();
        initViews();
        integerWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // index is the zero-based wheel position, not the number: with minValue 10,
                // choosing 15 reports 5.
                if (mOnTextChangeListener != null) {
                    mOnTextChangeListener.onValueSaved(index);
                }
            }
        });
    }

    private AlertDialog alertDialog;
    public void setOnTextChangeListener(OnTextChangListener listener) {
        this.mOnTextChangeListener = listener;
    }

    public OnTextChangListener mOnTextChangeListener;

    private void initViews() {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.integer_wheel_dialog, null);
        integerWheel = (WheelView) contentView.findViewById(R.id.integer_wheel);
        integerWheelLayout = (LinearLayout) contentView.findViewById(R.id.integer_wheel_layout);
        NumberWheelAdapter<Integer> numberWheelAdapter = new NumberWheelAdapter<Integer>(mContext, minValue, maxValue);
        integerWheel.setAdapter(numberWheelAdapter);
        integerWheel.setCyclic(false);
        integerWheel.setTextSize(textSelectSize); //设置选中文字的大小
        integerWheel.setLineSpacingMultiplier(lineSpacingMultiplier);//设置两行之间的间距
        integerWheel.setTextColorOut(textColor); //设置半透明文字的颜色
        integerWheel.setTextColorCenter(textCenterColor);
        // Converts the value to a wheel position: currentValue 15 with minValue 10 selects item 5.
        integerWheel.setCurrentItem(currentValue - minValue);
    }

    /**
     * width and height are in dp and are converted with DensityUtils, while left and offset are
     * used as raw pixels.
     */
    public void show(boolean isBottom, int left, int offset, int width, int height) {
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        dialogWindow = alertDialog.getWindow();
        dialogWindow.setContentView(contentView);
        dialogWindow.setLayout(DensityUtils.Companion.dp2px(mContext, width), DensityUtils.Companion.dp2px(mContext, height));

        // 获取对话框当前的参数值
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // With LEFT and TOP gravity, x and y are offsets from the top-left corner of the screen.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = left;
        // isBottom only picks the background drawable; y is -offset in both branches, which moves
        // the window up by offset pixels.
        if(isBottom){
            integerWheelLayout.setBackgroundResource(R.drawable.wheel_bottom_bg_big);
            layoutParams.y = -offset;
        }else {
            integerWheelLayout.setBackgroundResource(R.drawable.wheel_top_bg_big);
            layoutParams.y = -offset;
        }
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * Dismisses without checking isShowing; the dialog object is kept, so show can be called again
     * later.
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public interface OnTextChangListener {
        void onTextChanged(int value, int value2);

        void onValueSaved(int value);
    }

}
