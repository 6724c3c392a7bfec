/*
 * Abstract ImageView base for measurement overlays, which keeps its own copy of the image matrix
 * together with its x scale so subclasses can map image coordinates to screen pixels. onDraw keeps
 * the current canvas in a field and then calls the subclass draw(), so helpers such as getFontRect
 * and drawCursor paint only during that call. It also holds the shared paint, colours and sizes
 * for borders, handles, labels and cursors.
 */
package com.valvatec.modules.analyser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;

public abstract class BaseImageView extends AppCompatImageView {
    protected Paint paint;
    /**
     * Only MSCALE_X is stored, so the overlay assumes uniform scaling with no rotation or skew.
     */
    protected float scaleValue;//当前缩放比例（图片宽度*scaleValue=即时显示宽度）
    /**
     * Valid only inside onDraw; drawing through it from anywhere else uses a stale canvas.
     */
    protected Canvas canvas;

    protected int lineWidth = 2;//测温实体的边框宽度
    protected int borderWidth = 12;//四个圆半径
    protected int lineColor = Color.WHITE;//测温实体的边框颜色

    protected int fontBackground = Color.argb(100, 0, 0, 0);//标注背景颜色
    private float fontSize = 40;//标注的字体大小
    private int cursorStrokeWidth = 2;
    private int cursorRadius = 10;

    private int fontOffset = 8;
    protected int borderColor = Color.argb(150, 255, 255, 0);//四个圆默认颜色
    protected int selectBorderColor = Color.argb(150, 255, 255, 200);//四个圆被选中的颜色

    @SuppressLint("NewApi")
    public BaseImageView(Context context) {
        super(context);
        paint = new Paint();
        // Overrides the field default of 12, so every instance starts with handle radius 20.
        borderWidth = 20;
    }

    protected Matrix mCurrentMatrix = new Matrix();

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // The values are copied into the view's own matrix, so later changes to the caller's
        // matrix do not reach the overlay until setImageMatrix is called again.
        mCurrentMatrix.set(matrix);
        float[] m = new float[9];
        matrix.getValues(m);
        scaleValue = m[Matrix.MSCALE_X];
    }

    @Override
    public Matrix getImageMatrix() {
        // Returns the stored copy itself, so callers that modify it change what the overlay draws.
        return mCurrentMatrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is only valid during this call. The overlay is drawn after super.onDraw, so
        // it lands on top of anything the ImageView draws.
        this.canvas = canvas;
        super.onDraw(canvas);
        draw();
    }

    protected abstract void draw();

    /**
     * @param title 标题
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     */
    protected Rect getFontRect(String title, int x1, int y1, int x2, int y2) {
        Rect tempRect = new Rect();
        paint.setTextSize(getFontSize());
        paint.getTextBounds(title, 0, title.length(), tempRect);
        int tempWidth = tempRect.width();
        //只计算字体的宽度高度
        tempRect.left = x1 + ((x2 - x1 - tempWidth) / 2) - getFontOffset();
        tempRect.right = tempRect.left + tempWidth + getFontOffset() * 2;
        int tempHeight = tempRect.height();
        // Puts the label above y1 when it fits. For example, height 28 with y1 50 leaves 6, so the
        // bottom is 46 and the top is 2. Otherwise the label goes just below y2.
        if ((y1 - tempHeight - getFontOffset() * 2) > 0) {
            tempRect.bottom = y1 - getFontOffset() / 2;
            tempRect.top = tempRect.bottom - tempHeight - getFontOffset() * 2;
        } else {
            tempRect.top = y2 + getFontOffset() / 2;
            tempRect.bottom = tempRect.top + tempHeight + getFontOffset() * 2;
        }
        return tempRect;
    }

    private void drawCursor(int color, float offsetX, float offsetY) {
        //定义画笔显示的颜色和绘制笔触的宽度
        paint.setColor(color);
        paint.setStrokeWidth(getCursorStrokeWidth());
        //画布中绘制直线（起点与终点坐标）主要参数时开始点和结束点的坐标
        canvas.drawLine(offsetX - getCursorRadius(), offsetY,
                offsetX + getCursorRadius(), offsetY, paint); //    画第一条直线
        canvas.drawLine(offsetX + (float) (getCursorRadius() * Math.cos(Math.PI / 4)), offsetY - (float) (getCursorRadius() * Math.sin(Math.PI / 4)),
                offsetX - (float) (getCursorRadius() * Math.cos(Math.PI / 4)), offsetY + (float) (getCursorRadius() * Math.sin(Math.PI / 4)), paint);//画第二条直线
        canvas.drawLine(offsetX - (float) (getCursorRadius() * Math.cos(Math.PI / 4)), offsetY - (float) (getCursorRadius() * Math.sin(Math.PI / 4)),
                offsetX + (float) (getCursorRadius() * Math.cos(Math.PI / 4)), offsetY + (float) (getCursorRadius() * Math.sin(Math.PI / 4)), paint);//画第三条直线
        canvas.drawLine(offsetX, offsetY - getCursorRadius(), offsetX, offsetY + getCursorRadius(), paint);//画竖直线
    }

    protected void drawLowTCursor(float offsetX, float offsetY) {
        // Blue marks the low temperature point and red below marks the high one, both in view
        // coordinates already mapped through the image matrix.
        drawCursor(Color.BLUE, offsetX, offsetY);
    }

    protected void drawHighTCursor(float offsetX, float offsetY) {
        drawCursor(Color.RED, offsetX, offsetY);
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontOffset() {
        return fontOffset;
    }

    public void setFontOffset(int fontOffset) {
        this.fontOffset = fontOffset;
    }

    public int getCursorStrokeWidth() {
        return cursorStrokeWidth;
    }

    public void setCursorStrokeWidth(int cursorStrokeWidth) {
        this.cursorStrokeWidth = cursorStrokeWidth;
    }

    public int getCursorRadius() {
        return cursorRadius;
    }

    public void setCursorRadius(int cursorRadius) {
        this.cursorRadius = cursorRadius;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getLineColor() {
        return lineColor;
    }


    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public int getSelectBorderColor() {
        return selectBorderColor;
    }

    public void setSelectBorderColor(int selectBorderColor) {
        this.selectBorderColor = selectBorderColor;
    }
}
