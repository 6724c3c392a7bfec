/*
 * Integer wheel picker built on BaseWheelViewDialog, whose getWindow, findViewById and mContext it
 * inherits. initWheelData reads a colour and the large popup's pixel sizes from resources.
 * initWheelView configures the wheel inside the wheel_dialog_content layout. setPosition then
 * anchors the popup to a screen point. Selections reach an optional OnTextChangListener as real
 * values, which is the index plus mMinValue.
 */
package com.selvino.mobileir.mobileirparts.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.contrarywind.adapter.NumberWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.selvino.mobileir.mobileirparts.R;

public class IntegerWheelDialog extends BaseWheelViewDialog<Integer> {
    private static final String TAG = "IntegerWheelDialog";
    private Context context;
    private RelativeLayout mWheelDialog;
    private WheelView mWheelView;
    public OnTextChangListener mOnTextChangeListener;

    /**
     * mSpace only feeds the item-count log line. mUpOrDown chooses placement in setPosition: 1 or
     * 0 select a background and shift y, and any other value leaves y unshifted and the background
     * unchanged.
     */
    private int mMinValue, mMaxValue, currentValue, mSpace, mUpOrDown;

    private int mDialogBigWidth;
    private int mDialogBigHeight;
    private int mDialogOffsetH;
    private int mDialogOffsetW;
    private int mTopBg;
    private int mBottomBg;
    private int textColor;
    private final float textSelectSize = 16;
    private final int textCenterColor = 0xff000000;
    private final float lineSpacingMultiplier = 2.5F;

    /**
     * Only stores values; resources and views are read later in the two init hooks.
     */
    public IntegerWheelDialog(Context context, int minValue, int maxValue, int currentValue, int space, int upOrDown) {
        super(context, R.layout.wheel_dialog_content);
        this.context = context;
        this.mMinValue = minValue;
        this.mMaxValue = maxValue;
        this.currentValue = currentValue;
        this.mSpace = space;
        this.mUpOrDown = upOrDown;
    }

    @Override
    public void initWheelData() {
        Resources resources = context.getResources();
        textColor = resources.getColor(R.color.text_color_equal_line);
        // These are the popup and offset sizes in pixels that setPosition uses; they stay zero
        // until initWheelData has run.
        mDialogBigWidth = resources.getDimensionPixelSize(R.dimen.dialog_wheel_big_width);
        mDialogBigHeight = resources.getDimensionPixelSize(R.dimen.dialog_wheel_big_height);
        mDialogOffsetH = resources.getDimensionPixelSize(R.dimen.dialog_wheel_offset_h);
        mDialogOffsetW = resources.getDimensionPixelSize(R.dimen.dialog_wheel_offset_w);
        mTopBg = R.drawable.wheel_top_bg_big;
        mBottomBg = R.drawable.wheel_bottom_bg_big;
    }

    @Override
    public void initWheelView() {
        mWheelDialog = (RelativeLayout) findViewById(R.id.wheel_dialog);
        mWheelView = (WheelView) findViewById(R.id.wheel_content);
        // Uses the inherited mContext rather than this class's own context field.
        NumberWheelAdapter<Integer> numberWheelAdapter = new NumberWheelAdapter<Integer>(mContext, mMinValue, mMaxValue);
        mWheelView.setAdapter(numberWheelAdapter);
        mWheelView.setCyclic(false);
        mWheelView.setTextSize(textSelectSize); //设置选中文字的大小
        mWheelView.setLineSpacingMultiplier(lineSpacingMultiplier);//设置两行之间的间距
        mWheelView.setTextColorOut(textColor); //设置半透明文字的颜色
        mWheelView.setTextColorCenter(textCenterColor);
        // currentValue 20 with mMinValue 16 selects item 4.
        mWheelView.setCurrentItem(currentValue - mMinValue);
        mWheelView.setDividerColor(0xff999999);//设置分割线的颜色
        mWheelView.setDrawCenterBack(false);
        //设置监听器
        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                Log.d(TAG, "index:" + index);
                // Maps the index back to a value: index 4 with mMinValue 16 reports 20.
                if (mOnTextChangeListener != null) mOnTextChangeListener.onValueSaved(index + mMinValue);
            }
        });
        Log.d(TAG, "mMaxValue:" + mMaxValue + "  mMinValue:" + mMinValue);
        // Logs the expected item count: 16 to 30 with mSpace 2 logs 8, and an mSpace of 0 throws
        // ArithmeticException here.
        Log.d(TAG, "number:" + ((mMaxValue - mMinValue) / mSpace + 1));
    }

    public void setOnTextChangeListener(OnTextChangListener listener) {
        this.mOnTextChangeListener = listener;
    }

    public void setPosition(int x, int y) {
        int[] position = new int[]{x, y};
        setPosition(position);
    }

    /**
     * Reads position[0] and position[1], so the array needs at least two entries. x is shifted
     * left by the popup width so that the popup's right edge meets the given x. mWheelDialog must
     * already be set by initWheelView.
     */
    public void setPosition(int[] position) {
        int x = position[0] - mDialogBigWidth;
        int y = position[1];
        // With y 800, height 300 and offset 20, mode 1 lifts the popup by the offset to 780 and
        // uses the top background. Mode 0 places the popup above the point at 800 - 300 + 20 = 520
        // and uses the bottom background.
        if (mUpOrDown == 1) {
            y -= mDialogOffsetH;
            mWheelDialog.setBackgroundResource(mTopBg);
        } else if (mUpOrDown == 0) {
            y -= mDialogBigHeight;
            y += mDialogOffsetH;
            mWheelDialog.setBackgroundResource(mBottomBg);
        }
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // Forces the window to the large popup size, so the size set here overrides any earlier
        // layout size.
        layoutParams.width = mDialogBigWidth;
        layoutParams.height = mDialogBigHeight;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = x;
        layoutParams.y = y;
        dialogWindow.setAttributes(layoutParams);
    }

    /**
     * This interface is separate from IntWheelDialog's interface of the same name. Here
     * onValueSaved receives the chosen number, not its index.
     */
    public interface OnTextChangListener {
        void onTextChanged(int value, int value2, View view);

        void onValueSaved(int value);
    }
}
