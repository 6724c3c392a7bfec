/*
 * Draws a single string as a black bold copy under a coloured regular copy, placed by gravity and
 * margins and rotated by an orientation code. Text, colour, size, margins and gravity come from
 * styled attributes. onDraw measures the text on every pass, picks an x offset from the gravity,
 * then applies the rotation and a translation before drawing.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.valvatec.modules.analyser.utils.StringUtils;
import com.selvino.mobileir.mobileirparts.R;

/**
 * 根据横竖屏显示文字
 */

public class OrientationTextView extends View{

    private Paint mPaint;
    private Rect mTextBoundRect;
    private String mInfoStr="";
    private int mTextColor =Color.WHITE;
    private int mTextSize = 18;
    private int mOrientation;
    private int mMarginVer=10;
    private int mMarginHor=10;
    private int mGravity;
    private boolean isScreenTotation = false;
    private Context mContext;
    public OrientationTextView(Context context) {
        this(context, null);
    }

    public OrientationTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OrientationTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if(attrs!=null){
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.orientationTextView, 0, 0);
            mTextColor = ta.getColor(3, Color.WHITE);
            // Read as pixels and used directly as the paint's text size. The default of 18 is also
            // pixels.
            mTextSize = ta.getDimensionPixelOffset(5, 18);
            mMarginVer = ta.getDimensionPixelOffset(1, 10);
            mMarginHor = ta.getDimensionPixelOffset(0, 10);
            // Without attributes mGravity stays 0, which matches none of the cases below. The text
            // is then placed at the plain margin with no extra translation.
            mGravity = ta.getInt(4, Gravity.CENTER);
            mInfoStr = ta.getString(2);
            // A missing string becomes empty, so the bound measurement and the drawText calls
            // never receive null.
            if(StringUtils.isEmpty(mInfoStr)) mInfoStr = "";
            ta.recycle();
        }
        init();
    }

    private void init(){
        mPaint = new Paint();
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setStrokeWidth(2f);
        mTextBoundRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.getTextBounds(mInfoStr, 0, mInfoStr.length(), mTextBoundRect);
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();

        int px = viewWidth/2;
        int py = viewHeight/2;
        int space = (viewHeight-viewWidth)/2;//用于计算当旋转后，文字显示在view中的偏移量
        //offset ori
        int ox = mMarginHor;
        // drawText takes the baseline, so adding the text height puts the glyph tops roughly at
        // the vertical margin.
        int oy = mMarginVer+mTextBoundRect.height();

        //gravity coordinate position
        int gx=0;

        switch (mGravity){
            case Gravity.CENTER:
                // For example, with width 200, text 60 and margin 10, ox = 10 + 70 = 80. The
                // margin therefore shifts centred text to the right.
                ox = ox + (viewWidth-mTextBoundRect.width())/2;
                break;
            case Gravity.RIGHT:
                // gx is used only in the translation for orientations 1 and 2. Right gravity gets
                // +space and left gravity gets -space.
                gx = space;
                ox = viewWidth - mTextBoundRect.width()-mMarginHor;
                break;
            case Gravity.LEFT:
                gx = -space;
                break;
        }
        canvas.save();
        // 1 and 2 are opposite quarter turns followed by a shift. 3 is a half turn unless
        // isScreenTotation is set. Any other value leaves the canvas unchanged.
        switch (mOrientation){
            case 1:
                if(isScreenTotation)
                    canvas.rotate(-90, px, py);
                else
                    canvas.rotate(90, px, py);
                //适配部分手机旋转后画布左上角不是0，0坐标系的位置，根据需求调整
                canvas.translate(gx,space);
                break;
            case 2:
                if(isScreenTotation)
                    canvas.rotate(90, px, py);
                else
                    canvas.rotate(-90, px, py);
                canvas.translate(gx,space);
                break;
            case 3:
                if(isScreenTotation)
                    canvas.rotate(0, px, py);
                else
                    canvas.rotate(180, px, py);
                break;
        }
        // The black bold pass is drawn first and the coloured regular pass over it, leaving a dark
        // edge around the glyphs. The paint ends in the coloured state.
        mPaint.setColor(Color.BLACK);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        canvas.drawText(mInfoStr, ox, oy, mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTypeface(Typeface.DEFAULT);
        canvas.drawText(mInfoStr, ox, oy, mPaint);
        canvas.restore();

    }

    public void setTextColor(int color){
        // Takes effect on the next draw, where onDraw loads it into the paint. No redraw is
        // requested here.
        this.mTextColor = color;
    }

    public void showTextByOrientation(String str,int orientation,boolean isScreenTotation){
    }
}
