package com.valvatec.modules.coloredtape.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.Locale;

/**
 * 色带: the current palette's colours from the low temperature (bottom) to the high one (top),
 * with both temperatures written at the ends. While locked it keeps its range.
 * The palettes are ARGB tables (index 0 = coldest) in palette-index order, as the screen loads
 * them; setCurrentIndex picks one.
 */
public class ColoredTapeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<int[]> paletteArrayList;
    private int currentIndex;
    private int[] colors;
    private float lowTemperature;
    private float highTemperature;
    private float rangeMinTemperature = -Float.MAX_VALUE;
    private float rangeMaxTemperature = Float.MAX_VALUE;
    private boolean isLock = false;
    private String unit = "";

    public ColoredTapeView(Context context) {
        this(context, null);
    }

    public ColoredTapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPaletteArrayList(List<int[]> paletteArrayList) {
        this.paletteArrayList = paletteArrayList;
        setCurrentIndex(currentIndex);
    }

    /**
     * Shows the palette of this index; an index without a table keeps the colours shown.
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (paletteArrayList != null && index >= 0 && index < paletteArrayList.size()) {
            colors = paletteArrayList.get(index);
        }
        invalidate();
    }

    /**
     * The sensor's range: the tape shows no temperature outside it.
     */
    public void setTemperatureRangeLimit(float min, float max) {
        rangeMinTemperature = min;
        rangeMaxTemperature = max;
    }

    /**
     * The temperatures the palette's ends stand for now; ignored while locked.
     */
    public void setLowHight(float low, float high) {
        if (isLock) {
            return;
        }
        lowTemperature = Math.max(low, rangeMinTemperature);
        highTemperature = Math.min(high, rangeMaxTemperature);
        invalidate();
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean isLock) {
        this.isLock = isLock;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = paint.getFontSpacing();
        float top = textHeight;
        float bottom = getHeight() - textHeight;
        if (colors != null && bottom > top) {
            paint.setShader(new LinearGradient(0, bottom, 0, top, colors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, top, getWidth(), bottom, paint);
            paint.setShader(null);
        }
        canvas.drawText(format(highTemperature), getWidth() / 2f, top - paint.descent(), paint);
        canvas.drawText(format(lowTemperature), getWidth() / 2f, getHeight() - paint.descent(), paint);
    }

    private String format(float temperature) {
        return String.format(Locale.US, "%.1f%s", temperature, unit);
    }
}
