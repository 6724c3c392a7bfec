/*
 * A focusable, clickable LinearLayout that wraps a single centred ImageView and fades to 30%
 * opacity while pressed. Its image size, image resource and scale type come from the
 * FocusImageView styled attributes or, in code, from a resource id. onFinishInflate then builds
 * the child ImageView from those fields. setImageResource and setImageDrawable forward to that
 * child. Blocking descendant focus keeps focus and press feedback on the layout rather than on the
 * inner image.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvino.mobileir.mobileirparts.R;

/**
 * FocusImageView:获得触控焦点
 */
public class FocusImageView extends LinearLayout {
    /**
     * Pixel size of the inner image; -1 in either one makes the image wrap its content.
     */
    private int mImgWidth, mImgHeight;
    /**
     * Drawable resource for the inner image; -1 leaves the image empty.
     */
    private int mResID = -1;
    /**
     * 1 gives CENTER_INSIDE (the default), 2 gives CENTER_CROP and 3 gives FIT_XY; any other value
     * keeps the ImageView's own scale type.
     */
    private int mScaleType;
    private ImageView mImageView;

    public FocusImageView(Context context, int resId) {
        super(context);
        mImgWidth = -1;
        mImgHeight = -1;
        mResID = resId;
        mScaleType = 1;
        init();
        // No XML inflation happens on this path, so onFinishInflate is called directly to build
        // the inner image.
        onFinishInflate();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index from the FocusImageView styleable, and the TypedArray is
        // recycled before init runs.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
        mImgWidth = a.getDimensionPixelSize(4, -1);
        mImgHeight = a.getDimensionPixelSize(1, -1);
        mResID = a.getResourceId(3, -1);
        mScaleType = a.getInteger(2, 1);
        a.recycle();
        init();
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FocusImageView);
        mImgWidth = a.getDimensionPixelSize(4, -1);
        mImgHeight = a.getDimensionPixelSize(1, -1);
        mResID = a.getResourceId(3, -1);
        mScaleType = a.getInteger(2, 1);
        a.recycle();
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Any children inflated from XML are discarded, so this view always holds exactly this one
        // ImageView. It is created only here, so setImageResource and setImageDrawable need an
        // instance that was inflated or built with a resource id.
        mImageView = new ImageView(getContext());
        removeAllViews();
        LinearLayout.LayoutParams parameters;
        // A fixed size is used only when both width and height were given; one alone falls back to
        // wrap_content for both.
        if (mImgWidth != -1 && mImgHeight != -1) {
            parameters = new LinearLayout.LayoutParams(mImgWidth, mImgHeight);
        } else {
            parameters = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        parameters.gravity = Gravity.CENTER;
        mImageView.setLayoutParams(parameters);
        addView(mImageView);
        if (mResID != -1) {
            mImageView.setImageResource(mResID);
        }

        if (mScaleType == 2) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (mScaleType == 1) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (mScaleType == 3) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    private void init() {
        this.setFocusable(true);
        this.setClickable(true);
        this.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        this.setGravity(Gravity.CENTER);
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // 0, 1, 3 and 4 are MotionEvent's ACTION_DOWN, ACTION_UP, ACTION_CANCEL and
            // ACTION_OUTSIDE, so the view dims on press and restores on release or cancel.
            case 0:
                this.setAlpha(0.3F);
                break;
            case 1:
            case 3:
            case 4:
                this.setAlpha(1.0F);
        }

        return super.onTouchEvent(event);
    }

    public void setImageResource(int resid) {
        mImageView.setImageResource(resid);
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

}
