/*
 * A RelativeLayout that makes itself clickable and, during each touch gesture, records when the
 * finger first moves sideways past the system touch slop, while leaving the actual event handling
 * to RelativeLayout.
 */
package com.selvino.mobileir.mobileirparts.view.switchcolorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.selvino.mobileir.mobileirparts.R;

public class MainRightLayout extends RelativeLayout {

    private static final String TAG = "RealTimeFragment";

    private boolean isSlide;
    private int mLastX;
    private int mLastY;
    private int MIN_DISTANCE;

    public MainRightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.switchView);
        typedArray.recycle();
        init();
    }

    private void init() {
        setClickable(true);
        // Pixel distance a finger must travel before the move counts as a slide.
        MIN_DISTANCE = ViewConfiguration.getTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d(TAG, "MainRightLayout onTouchEvent begin");
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts as not sliding, and the press point becomes the reference
                // for the move check.
                isSlide = false;
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - mLastX;
                dx = Math.abs(dx);
                // Only the x distance counts; with a slop of 8 px, a move 10 px from the press
                // sets the flag once and re-bases mLastX, and later moves in the same gesture skip
                // this block.
                if (dx > MIN_DISTANCE && !isSlide) {
                    isSlide = true;
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // The result comes from RelativeLayout, so the clickable state set in init decides whether
        // the event is consumed.
        return super.onTouchEvent(event);
    }

}
