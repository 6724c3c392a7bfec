/*
 * An ImageView that is always clickable and dims itself to 30% opacity while pressed, restoring
 * full opacity when the touch ends, is cancelled or lands outside; setTouch can switch the dimming
 * off.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ClickImageView:用于能触碰的图片
 */
public class ClickImageView extends ImageView {
    /**
     * When false, the alpha is left alone on every event, so a view switched off while dimmed
     * stays at 0.3 until it is switched back on and released.
     */
    private boolean isTouch = true;

    public ClickImageView(Context context, int resId) {
        super(context);
        setImageResource(resId);
        init();
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouch) {
                    setAlpha(0.3f);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                if (isTouch) {
                    setAlpha(1f);
                }
                break;
        }
        // Every event is still handed on to ImageView, so click handling works as usual; the alpha
        // change is only visual feedback.
        return super.onTouchEvent(event);
    }

    /**
     * 设置图片是否可以取消触碰事件
     * @param isTouch
     */
    public void setTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }

}
