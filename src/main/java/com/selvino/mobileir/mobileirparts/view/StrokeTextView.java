/*
 * Draws its text with an outline by keeping a second TextView whose paint strokes the glyphs and
 * drawing it beneath the normal text. The inner view is built with the same constructor arguments.
 * Its text, layout params, measurement and layout are copied from this view, so both render the
 * same glyphs in the same place.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;

/**
 * 带描边的TextView，描边由内部的borderText绘制
 * */
public class StrokeTextView extends AppCompatTextView {
    private TextView borderText = null;

    public StrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    public void init() {
        TextPaint tp = borderText.getPaint();
        // Stroke style with width 3 draws only the glyph edges in the logo_bg colour. Gravity is
        // copied once, so later gravity changes are not mirrored.
        tp.setStrokeWidth(3f);
        tp.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(getResources().getColor(R.color.logo_bg));
        borderText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = borderText.getText();
        // Text is synced only here, so a text change reaches the outline at the next measure pass.
        if (tt == null || !tt.equals(this.getText())) {
            borderText.setText(this.getText());
            this.postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first and the filled text over it, so the stroke stays visible only
        // around the glyph edges.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
