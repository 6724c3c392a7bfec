/*
 * Draws one measurement point on an image as a crosshair with a name label "P" plus a counter
 * shared by all points, and lets the user drag it within the image. The position is kept in image
 * coordinates and mapped through the image matrix when drawing. pointIn marks a hit, move shifts
 * the point with edge clamping and highlights it, and endMove clears the highlight; a point can
 * only be moved as a whole.
 */
package com.valvatec.modules.analyser;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalyserListener;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyser.utils.StringUtils;

/**
 * 仅供选择温度点相关点功能,实现画点、移动、拖动、显示点名称
 */
public class AnalyserPoint extends BaseImageView implements AnalysersInterface {
    /**
     * Static, so every AnalyserPoint shares one counter for the next "P" number.
     */
    public static int index = 1;
    private ScaleAnimation animationScale;
    /**
     * When false, onLayout plays the pop-in animation once; the finger-placed constructor sets it
     * true to skip it.
     */
    private boolean isInitAnimation = false;
    /**
     * true 选中状态; false 未选中
     */
    private boolean isSelected = false;
    //点的坐标
    private PointF point = null;
    private RectF rect;

    private String title = "";
    private boolean isMove = false;
    private PointInType pointInType = PointInType.wholeMove;//默认整体移动
    private AnalyserBean analyserBean = new AnalyserBean();

    private int oriWidth;
    private int oriHeight;
    private int mCurrentIndex;

    // 手指绘制测温点
    public AnalyserPoint(Context context, int oriWidth, int oriHeight, PointF point, AnalyserListener mainAnalyserView, String title,
                         AnalyserBean analyserBean) {
        super(context);
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        this.point = point;
        refreshCircleRange();
        isSelected = true;
        isInitAnimation = true;

        mCurrentIndex = index;
        if (StringUtils.isNotEmpty(title)) {
            this.title = title;
            // If the number stripFirstChar yields for the given title is at least the counter, the
            // counter moves one past it so later default names don't repeat it.
            if (index <= StringUtils.stripFirstChar(title)) {
                index = StringUtils.stripFirstChar(title);
                index++;
            }
        } else {
            this.title = "P" + index;
            index++;
        }

        init();
    }

    // 绘制默认位置的测温点
    public AnalyserPoint(Context context, int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        if (point == null) {
            this.point = new PointF(oriWidth / 2f, oriHeight / 2f);
            refreshCircleRange();
            isSelected = true;

            mCurrentIndex = index;
            // A bean named "X3" forces the title P3, renames the bean to "X2" and lifts the
            // counter to at least 3, so after the increment below the next default point is
            // numbered 4 or higher.
            if (analyserBean.getNameP() != null && analyserBean.getNameP().equals("X3")) {
                this.title = "P3";
                analyserBean.setNameP("X2");
                if (index < 3) {
                    index = 3;
                }
            } else {
                this.title = "P" + index;
            }
            index++;
        }
    }


    /**
     * Sets no point or rect, so pointIn misses on this instance and most other methods would have
     * no point to use.
     */
    public AnalyserPoint(Context context, boolean isTest) {
        super(context);
    }

    private void refreshCircleRange() {
        // Integer division, so a 650-wide image gives a half-size of 32 image units; each call
        // replaces the hit rect.
        float x = oriWidth / 20;
        float y = oriWidth / 20;
        rect = new RectF(point.x - x, point.y - y, point.x + x, point.y + y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!isInitAnimation) {
            animationScale = new ScaleAnimation(0, 1, 0, 1, getWidth() / 2, getHeight() / 2);
            animationScale.setInterpolator(new OvershootInterpolator());
            animationScale.setFillAfter(false);
            animationScale.setDuration(500);
            startAnimation(animationScale);
            isInitAnimation = true;
        }
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
    }

    @Override
    protected void draw() {
        Matrix ma = getImageMatrix();
        float[] f = new float[2];
        RectF rectTest = new RectF();

        ma.mapPoints(f, new float[]{point.x, point.y});
        // A square of half-size 1.5 times borderWidth around the mapped point; it is both the
        // selection box and the span of the crosshair arms.
        rectTest = new RectF(f[0] - borderWidth * 1.5f, f[1] - borderWidth * 1.5f, f[0] + borderWidth * 1.5f, f[1] + borderWidth * 1.5f);
        paint.setAntiAlias(true);
        paint.setColor(fontBackground);
        Rect rectF = getFontRect(title, (int) (f[0] - borderWidth * 1.5f), (int) (f[1] - borderWidth * 1.5f),
                (int) (f[0] + borderWidth * 1.5f), (int) (f[1] + borderWidth * 1.5f));

        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectF, paint);
        paint.setColor(lineColor);
        // The label is drawn before the selection box, so the box and crosshair paint over any
        // overlap with it.
        canvas.drawText(title, rectF.left + getFontOffset(), rectF.bottom - getFontOffset(), paint);//draw text

        if (isSelected) {
            if (isMove) {// 点已经选择且正在移动
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }

            canvas.drawRect(rectTest, paint);//draws rect
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth * 2);
        // 绘制 + 型
        canvas.drawLine(f[0] - rectTest.width() / 2, f[1], f[0] + rectTest.width() / 2, f[1], paint);
        canvas.drawLine(f[0], f[1] - rectTest.height() / 2, f[0], f[1] + rectTest.height() / 2, paint);
    }

    @Override
    public PointF[] getAllPoints() {//点只有一个点
        // Truncates the coordinates, while getPositionPoint returns the unrounded point.
        PointF[] p = new PointF[]{new PointF((int) point.x, (int) point.y)};
        return p;
    }

    @Override
    public boolean isSelect() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelect) {
        if (this.isSelected != isSelect) {
            this.isSelected = isSelect;
            invalidate();
        }
    }

    @Override
    public boolean pointIn(float x, float y) {
        // The hit area is the rect grown by 6 units on every side; x and y must be in the image
        // coordinates that point uses.
        if (rect != null && (new RectF(rect.left - 6, rect.top - 6, rect.right + 6, rect.bottom + 6)).contains(x, y)) {
            pointInType = PointInType.wholeMove;
            return true;
        }
        pointInType = PointInType.None;
        return false;
    }

    @Override
    public void move(float cX, float cY) {
        float front_cx, front_cy;// front_cx是size的一半
        // The margin keeps the crosshair inside the image: borderWidth divided by scaleValue, in
        // image units. Example: point.x 5, margin 4, cX -3 gives -2, below 0, so cX becomes -1 and
        // the point stops at 4.
        front_cx = front_cy = borderWidth / scaleValue;
        if (pointInType == PointInType.wholeMove) {
            if (point.x + cX - front_cx < 0) {// 计算移动点减去宽度一半后的值是否超过左边界
                cX = front_cx - point.x;
            } else if (point.x + cX + front_cx >= oriWidth) {// 计算移动点加上宽度一半后的值是否超过右边界
                cX = oriWidth - front_cx - point.x;
            }
            if (point.y + cY - front_cy < 0) {// 计算移动点减去高度一半后的值是否超过上边界
                cY = front_cy - point.y;
            } else if (point.y + cY + front_cy >= oriHeight) {// 计算移动点加上高度一半后的值是否超过下边界
                cY = oriHeight - front_cy - point.y;
            }
            point = new PointF(point.x + cX, point.y + cY);
            refreshCircleRange();
        }
        // Set even after a missed pointIn, so the highlight appears although nothing moved.
        isMove = true;
        invalidate();
    }

    @Override
    public void moveWhole(float cX, float cY) {
        pointInType = PointInType.wholeMove;
        move(cX, cY);
    }

    @Override
    public void moveCentre() {
        // Moves the point to the image centre as a clamped whole move and clears the highlight at
        // once.
        PointF centrePoint = new PointF(oriWidth / 2f, oriHeight / 2f);
        pointInType = PointInType.wholeMove;
        move(centrePoint.x - point.x, centrePoint.y - point.y);
        endMove();
    }

    @Override
    public boolean endMove() {
        isMove = false;
        invalidate();
        return false;
    }

    @Override
    public void setAnalyserEntity(AnalyserBean analyserBean, boolean isRefresh) {
        if (analyserBean != null) {
            // Unlike the line, this neither redraws nor skips updates during a drag.
            this.analyserBean = analyserBean;
        }
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Point getCentrePoints() {
        Point point = new Point((int) this.point.x, (int) this.point.y);
        return point;
    }

    @Override
    public PointF[] getPositionPoint() {
        // Returns the live field, but move replaces it with a new object, so a returned point
        // keeps its old position after later moves.
        return new PointF[]{this.point};
    }

    @Override
    public void recover() {
        index = 1;
    }

    @Override
    public AnalyserType getType() {
        return AnalyserType.POINT;
    }

    @Override
    public AnalyserBean getAnalyserEntity() {
        return analyserBean;
    }

    @Override
    public int getCurrentIndex() {

        return mCurrentIndex;
    }

    @Override
    public void updateIndex(int index) {
        // Sets the static counter shared by every AnalyserPoint.
        AnalyserPoint.index = index;
    }

    private enum PointInType {
        None, wholeMove
    }
}
