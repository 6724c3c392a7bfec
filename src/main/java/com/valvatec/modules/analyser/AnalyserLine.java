/*
 * Draws one straight measurement line on an image, named "L" plus a counter shared by all lines,
 * and lets the user drag either end or the whole line inside the image. Endpoints are stored in
 * image coordinates and mapped through the image matrix only when drawing. The touch flow is
 * pointIn, then move calls, then endMove: pointIn records which part was hit in pointInType, move
 * applies the drag using that part, and endMove rebuilds the pixel list that getAllPoints returns.
 * While a drag is in progress, drawing hides the high/low cursors and setAnalyserEntity refreshes
 * are ignored.
 */
package com.valvatec.modules.analyser;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;

/**
 * 仅供选择温度线相关点功能,实现画线、移动、拖动、显示线名称
 */
public class AnalyserLine extends BaseImageView implements AnalysersInterface {

    /**
     * Static, so every AnalyserLine shares one counter for the next "L" number; recover resets it
     * to 1 and updateIndex sets it directly.
     */
    public static int index = 1;
    // 直线两点坐标
    private PointF point1 = null;
    private PointF point2 = null;
    /**
     * Pixels on the segment between the rounded endpoints, filled by calcPoints; it stays null
     * until calcPoints runs with both endpoints set.
     */
    private PointF[] allPointFs;
    private RectF rect1, rect2;
    /**
     * Set by pointIn and read by move to decide which endpoint, or both, a drag shifts.
     */
    private PointInType pointInType = PointInType.wholeMove;
    private AnalyserBean analyserBean = new AnalyserBean();
    /**
     * True from the first move until endMove; it controls handle highlighting, cursor hiding and
     * whether setAnalyserEntity may refresh.
     */
    boolean isMoveOn = false;
    /**
     * When false, onLayout plays the pop-in animation once; the finger-drawn constructor sets it
     * true so that line skips the animation.
     */
    private boolean isInitAnimation = false;
    /**
     * true 选中状态; false 未选中
     */
    private boolean isSelected = false;

    private String title = new String();

    /**
     * Lets draw call calcPoints once, on its first pass.
     */
    private boolean isFirst = true;

    private int oriWidth;
    private int oriHeight;
    private int mCurrentIndex;

    public AnalyserLine(Context context) {
        super(context);
    }

    public AnalyserLine(Context context, int oriWidth, int oriHeight, PointF point1,
                        PointF point2, AnalyserListener mainAnalyserView, String title,
                        AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        this.point1 = point1;
        this.point2 = point2;
        refreshCircleRange();
        isSelected = true;
        isInitAnimation = true;

        mCurrentIndex = index;
        if (StringUtils.isNotEmpty(title)) {
            this.title = title;
            // If the number stripFirstChar yields for the given title is at least the counter, the
            // counter moves one past it so later default titles don't repeat it.
            if (index <= StringUtils.stripFirstChar(title)) {
                index = StringUtils.stripFirstChar(title);
                index++;
            }
        } else {
            this.title = "L" + index;
            index++;
        }
        calcPoints();
    }

    // 绘制默认大小的测温线
    public AnalyserLine(Context context, int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        // Both fields start null, so this branch always runs in this constructor.
        if (point1 == null && point2 == null) {
            // A horizontal line across the middle third; for a 640x480 image it runs from (213.33,
            // 240) to (426.67, 240).
            point1 = new PointF(oriWidth / 3f, oriHeight / 2f);
            point2 = new PointF(oriWidth * 2f / 3f, oriHeight / 2f);
            refreshCircleRange();
            isSelected = true;
            mCurrentIndex = index;
            title = "L" + index;
            index++;
            calcPoints();
        }
    }

    /**
     * set circle region
     */
    private void refreshCircleRange() {
        // Integer division before widening: 650 / 20 gives 32, so each endpoint's hit box is a
        // 64x64 square in image coordinates.
        float radius_width = oriWidth / 20;
        float radius_height = oriWidth / 20;
        rect1 = new RectF(point1.x - radius_width, point1.y - radius_height, point1.x
                + radius_width, point1.y + radius_height);
        rect2 = new RectF(point2.x - radius_width, point2.y - radius_height, point2.x
                + radius_width, point2.y + radius_height);
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scales from 0 to 1 about the view centre over 500 ms with an overshoot, and only once,
        // because the flag is then set.
        if (!isInitAnimation) {
            ScaleAnimation animationScale = new ScaleAnimation(0, 1, 0, 1,
                    getWidth() / 2, getHeight() / 2);
            animationScale.setInterpolator(new OvershootInterpolator());
            animationScale.setFillAfter(false);
            animationScale.setDuration(500);
            startAnimation(animationScale);
            isInitAnimation = true;
        }
    }

    @Override
    protected void draw() {
        paint.setAntiAlias(true);
        Matrix ma = getImageMatrix();
        float[] f = new float[4];
        RectF point1Rect = new RectF();
        RectF point2Rect = new RectF();
        // Maps both endpoints from image coordinates to view coordinates in a single call: f holds
        // x1, y1, x2, y2.
        ma.mapPoints(f, new float[]{point1.x, point1.y, point2.x, point2.y});

        // Handles are drawn only when the line is selected; otherwise both rects stay empty, so
        // the line offsets below are zero and the line runs to the exact endpoints.
        if (isSelected) {
            point1Rect = new RectF(f[0] - borderWidth, f[1] - borderWidth, f[0]
                    + borderWidth, f[1] + borderWidth);
            point2Rect = new RectF(f[2] - borderWidth, f[3] - borderWidth, f[2]
                    + borderWidth, f[3] + borderWidth);
            // During a whole-line drag both handles are highlighted; during an endpoint drag only
            // the dragged one is.
            if (isMoveOn && (pointInType == PointInType.point1Move || pointInType == PointInType.wholeMove)) {// 点已经选择且点1移动
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point1Rect.centerX(), point1Rect.centerY(), (point1Rect.right - point1Rect.left) / 2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            // The outline ring has 3/5 of the handle radius, so borderWidth 10 gives a filled
            // circle of radius 10 with a ring of radius 6.
            canvas.drawCircle(point1Rect.centerX(), point1Rect.centerY(), ((point1Rect.right - point1Rect.left) / 2 / 5) * 3, paint);



            if (isMoveOn && (pointInType == PointInType.point2Move || pointInType == PointInType.wholeMove)) {// 点已经选择且点2移动
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(point2Rect.centerX(), point2Rect.centerY(), (point2Rect.right - point2Rect.left) / 2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(point2Rect.centerX(), point2Rect.centerY(), ((point2Rect.right - point2Rect.left) / 2 / 5) * 3, paint);
        }
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        // lineX and lineY give the line direction (y flipped); scaled by the ring radius, they
        // trim each end so the line starts and stops on the rings. For a horizontal line with
        // borderWidth 10, sinA is 6 and cosA is 0, so 6 px are cut from each end.
        float lineX = f[2] - f[0];
        float lineY = f[1] - f[3];
        float lineC = (float) Math.sqrt(lineX * lineX + lineY * lineY);
        float cosA = (lineY / lineC) * point1Rect.width() / 2 / 5 * 3;
        float sinA = (lineX / lineC) * point2Rect.width() / 2 / 5 * 3;
        canvas.drawLine(f[0] + sinA, f[1] - cosA, f[2] - sinA, f[3] + cosA, paint);

        PointF tmaxPoint = analyserBean.getMaxTempPoint();
        PointF tminPoint = analyserBean.getMinTempPoint();
        // High and low cursors are hidden while dragging, because the bean's extreme points still
        // describe the old position.
        if (!isMoveOn) {
            if (analyserBean.isMarkStatus()) {
                float[] f_star = new float[2];
                switch (analyserBean.getMarkType()) {
                    case HIGH:
                        // A cursor is drawn only when the bean's isMaxInclude (or isMinInclude for
                        // low) is false; the mixed mark types check both.
                        if (!analyserBean.isMaxInclude()) {
                            ma.mapPoints(f_star, new float[]{tmaxPoint.x, tmaxPoint.y});
                            drawHighTCursor(f_star[0], f_star[1]);
                        }
                        break;
                    case LOW:
                        if (!analyserBean.isMinInclude()) {
                            ma.mapPoints(f_star, new float[]{tminPoint.x, tminPoint.y});
                            drawLowTCursor(f_star[0], f_star[1]);
                        }
                        break;
                    case HIGH_LOW:
                    case HIGH_AVG:
                    case AVG:
                    case LOW_AVG:
                    case HIGH_AVG_LOW:
                        if (!analyserBean.isMaxInclude()) {
                            ma.mapPoints(f_star, new float[]{tmaxPoint.x, tmaxPoint.y});
                            drawHighTCursor(f_star[0], f_star[1]);
                        }
                        if (!analyserBean.isMinInclude()) {
                            ma.mapPoints(f_star, new float[]{tminPoint.x, tminPoint.y});
                            drawLowTCursor(f_star[0], f_star[1]);
                        }
                        break;
                }
            }
        }

        paint.setColor(fontBackground);
        paint.setStyle(Paint.Style.FILL);
        // The name label is centred on the bounding box of the two mapped endpoints, which for a
        // straight line is the box around its midpoint.
        float max_x = Math.max(f[0], f[2]);
        float min_x = Math.min(f[0], f[2]);
        float max_y = Math.max(f[1], f[3]);
        float min_y = Math.min(f[1], f[3]);
        Rect rectF = getFontRect(title, (int) min_x, (int) min_y, (int) max_x, (int) max_y);
        canvas.drawRect(rectF, paint);
        paint.setColor(lineColor);
        canvas.drawText(title, rectF.left + getFontOffset(), rectF.bottom
                - getFontOffset(), paint);//draw text

        // Covers lines whose pixel list was not yet built before the first draw; later updates
        // come from endMove and moveCentre.
        if (isFirst) {
            // calc the line points once, on the first draw
            calcPoints();
            isFirst = false;
        }
    }

    @Override
    protected Rect getFontRect(String text, int min_x, int min_y, int max_x, int max_y) {
        Rect rectF = new Rect();
        paint.setTextSize(getFontSize());
        paint.getTextBounds(text, 0, text.length(), rectF);
        int width = rectF.width();
        // Centres the text bounds in the given box and pads by getFontOffset on every side. A box
        // from 100 to 200 with text 40 wide and offset 4 gives left 126 and right 174.
        rectF.left = min_x + (max_x - min_x - width) / 2 - getFontOffset();
        rectF.right = rectF.left + width + getFontOffset() * 2;
        int height = rectF.height();
        rectF.top = min_y + (max_y - min_y - height) / 2 - getFontOffset();
        rectF.bottom = rectF.top + height + getFontOffset() * 2;
        return rectF;
    }

    @Override
    public boolean isSelect() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelect) {
        // Redraws only on an actual change, so repeated calls with the same value cost nothing.
        if (this.isSelected != isSelect) {
            this.isSelected = isSelect;
            invalidate();
        }
    }

    @Override
    public boolean pointIn(float x, float y) {
        // Endpoint boxes are checked before the line body, so a touch near an end drags that end
        // and not the whole line. The x and y values must be in the image coordinates the
        // endpoints use.
        if (rect1 != null && (rect1.contains(x, y))) {
            pointInType = PointInType.point1Move;
            return true;
        }
        if (rect2 != null && (rect2.contains(x, y))) {
            pointInType = PointInType.point2Move;
            return true;
        }

        // A touch is on the line when its distances to the two ends add up to within 3 of the line
        // length. For (0,0)-(100,0), a touch at (50,1) gives 50.01 + 50.01 = 100.02, a gap of
        // 0.02, so it is a hit.
        double ldl = Math.sqrt(Math.pow((point1.x - point2.x), 2) + Math.pow((point1.y - point2.y), 2));
        double ldl0 = Math.sqrt(Math.pow((x - point1.x), 2) + Math.pow((y - point1.y), 2));
        double ldl1 = Math.sqrt(Math.pow((x - point2.x), 2) + Math.pow((y - point2.y), 2));
        if (Math.abs(ldl - ldl0 - ldl1) < 3) {
            pointInType = PointInType.wholeMove;
            return true;
        }
        // A miss sets None, so a later move call changes no point but still sets isMoveOn and
        // redraws.
        pointInType = PointInType.None;
        return false;
    }

    /**
     * 移动(在图片内), 若超出图片则只移动到图片边缘
     *
     * @param cX
     * @param cY
     */
    @Override
    public void move(float cX, float cY) {
        float front_cx, front_cy;// front_cx是size的一半的实际情况
        // The handle's half-size in image units: borderWidth is in screen pixels, so dividing by
        // scaleValue keeps the clamp matching the drawn handle at any zoom.
        front_cx = front_cy = borderWidth / scaleValue;

        if (pointInType == PointInType.point1Move) {
            // Each delta is clamped so the handle stays inside the image. Example: point1.x 5,
            // margin 4, cX -3 gives 5 - 3 - 4 = -2, below 0, so cX becomes -1 and the point stops
            // at x = 4.
            if (point1.x + cX - front_cx < 0) {// 计算移动点减去宽度一半后的值是否超过左边界
                cX = front_cx - point1.x;
            } else if (point1.x + cX + front_cx >= oriWidth) {// 计算移动点加上宽度一半后的值是否超过右边界
                cX = oriWidth - front_cx - point1.x;
            }
            if (point1.y + cY - front_cy < 0) {// 计算移动点减去高度一半后的值是否超过上边界
                cY = front_cy - point1.y;
            } else if (point1.y + cY + front_cy >= oriHeight) {// 计算移动点加上高度一半后的值是否超过下边界
                cY = oriHeight - front_cy - point1.y;
            }
            // Rejects a drag that would bring the endpoints closer than 10 image units; the early
            // return skips refreshCircleRange, isMoveOn and invalidate entirely.
            if (!distanceLimit(point1.x + cX, point1.y + cY, point2.x, point2.y)) {
                return;
            }
            point1 = new PointF(point1.x + cX, point1.y + cY);
        } else if (pointInType == PointInType.point2Move) {
            if (point2.x + cX - front_cx < 0) {
                cX = front_cx - point2.x;
            } else if (point2.x + cX + front_cx >= oriWidth) {
                cX = oriWidth - front_cx - point2.x;
            }
            if (point2.y + cY - front_cy < 0) {
                cY = front_cy - point2.y;
            } else if (point2.y + cY + front_cy >= oriHeight) {
                cY = oriHeight - front_cy - point2.y;
            }
            if (!distanceLimit(point2.x + cX, point2.y + cY, point1.x, point1.y)) {
                return;
            }
            point2 = new PointF(point2.x + cX, point2.y + cY);
        } else if (pointInType == PointInType.wholeMove) {
            if (point1.x + cX - front_cx < 0) {
                cX = front_cx - point1.x;
            } else if (point1.x + cX + front_cx >= oriWidth) {
                cX = oriWidth - front_cx - point1.x;
            }
            if (point1.y + cY - front_cy < 0) {
                cY = front_cy - point1.y;
            } else if (point1.y + cY + front_cy >= oriHeight) {
                cY = oriHeight - front_cy - point1.y;
            }
            if (point2.x + cX - front_cx < 0) {
                cX = front_cx - point2.x;
            } else if (point2.x + cX + front_cx >= oriWidth) {
                cX = oriWidth - front_cx - point2.x;
            }
            if (point2.y + cY - front_cy < 0) {
                cY = front_cy - point2.y;
            } else if (point2.y + cY + front_cy >= oriHeight) {
                cY = oriHeight - front_cy - point2.y;
            }
            point1 = new PointF(point1.x + cX, point1.y + cY);
            point2 = new PointF(point2.x + cX, point2.y + cY);
        }

        // Hit boxes must follow the new endpoints, or the next pointIn would test the old
        // positions.
        refreshCircleRange();
        isMoveOn = true;
        invalidate();
    }

    @Override
    public void moveWhole(float cX, float cY) {
        pointInType = PointInType.wholeMove;
        move(cX, cY);
    }

    @Override
    public void moveCentre() {
        // Moves the line's midpoint toward the image centre as a whole-line drag, so edge clamping
        // still applies, then ends the move to rebuild the pixel list.
        PointF centrePoint = new PointF(oriWidth / 2f, oriHeight / 2f);
        PointF startPoint = new PointF();

        startPoint.x = (point2.x + point1.x) / 2;
        startPoint.y = (point2.y + point1.y) / 2;
        pointInType = PointInType.wholeMove;
        move(centrePoint.x - startPoint.x, centrePoint.y - startPoint.y);

        endMove();
    }

    @Override
    public boolean endMove() {
        // The pixel list is rebuilt only here and on creation, not on every move step, so
        // getAllPoints returns the pre-drag pixels until the drag ends.
        calcPoints();
        isMoveOn = false;
        invalidate();
        return false;
    }

    @Override
    public void setAnalyserEntity(AnalyserBean analyserBean, boolean isRefresh) {
        if (analyserBean != null) {
            // During a drag, a refresh request drops the new bean entirely. Otherwise invalidate
            // only schedules a redraw, and the assignment below takes effect before that redraw
            // draws.
            if (isRefresh) {
                if (!isMoveOn) {
                    invalidate();
                } else {
                    return;
                }
            }
            this.analyserBean = analyserBean;
        }
    }


    /**
     * get line all points
     */
    private void calcPoints() {
        // Steps one pixel along the major axis from the rounded start to the rounded end and
        // rounds the minor coordinate, so the list holds max(|dx|, |dy|) + 1 pixels in order from
        // point1 to point2.
        if (null != point1 && null != point2) {
            ArrayList<PointF> tpoints = new ArrayList<>();
            int x1 = Math.round(point1.x);
            int y1 = Math.round(point1.y);
            int x2 = Math.round(point2.x);
            int y2 = Math.round(point2.y);
            if (x1 != x2) {
                double k = (y2 - y1) * 1.0 / (x2 - x1);
                double abs = Math.abs(k);
                // Shallow lines step x and add k to y. From (0,0) to (4,2), k is 0.5 and y takes
                // 0, 0.5, 1, 1.5, 2, which become 0, 1, 1, 2, 2, giving (0,0) (1,1) (2,1) (3,2)
                // (4,2).
                if (abs > 0 && abs <= 1) {
                    double y = y1;
                    if (x1 <= x2) {
                        for (int i = x1; i <= x2; i++) {
                            tpoints.add(new PointF(i, (int) (y + 0.5)));
                            y += k;
                        }
                    } else {
                        for (int i = x1; i >= x2; i--) {
                            tpoints.add(new PointF(i, (int) (y + 0.5)));
                            y -= k;
                        }
                    }
                } else if (abs == 0) {
                    if (x1 <= x2) {
                        for (int i = x1; i <= x2; i++) {
                            tpoints.add(new PointF(i, y1));
                        }
                    } else {
                        for (int i = x1; i >= x2; i--) {
                            tpoints.add(new PointF(i, y1));
                        }
                    }
                } else {
                    // Steep lines step y and add 1/k to x instead, so no row is skipped.
                    double x = x1;
                    if (y1 <= y2) {
                        for (int i = y1; i <= y2; i++) {
                            tpoints.add(new PointF((int) (x + 0.5), i));
                            x += 1 / k;
                        }
                    } else {
                        for (int i = y1; i >= y2; i--) {
                            tpoints.add(new PointF((int) (x + 0.5), i));
                            x -= 1 / k;
                        }
                    }
                }
            } else { //slope inexistence
                // Equal rounded x values also cover coinciding endpoints, which yield a single
                // pixel.
                if (y1 <= y2) {
                    for (int i = y1; i <= y2; i++) {
                        tpoints.add(new PointF(x1, i));
                    }
                } else {
                    for (int i = y1; i >= y2; i--) {
                        tpoints.add(new PointF(x1, i));
                    }
                }
            }

            allPointFs = tpoints.toArray(new PointF[0]);
        }
    }

    @Override
    public PointF[] getAllPoints() {
        // Returns the stored array itself, not a copy.
        return allPointFs;
    }

    @SuppressLint("NewApi")
    private boolean distanceLimit(float XNew, float YNew, float XOld, float YOld) {
        double distance;
        distance = Math.sqrt(Math.pow((XOld - XNew), 2) + Math.pow((YOld - YNew), 2));
        // Ten image units is the minimum allowed endpoint separation for single-endpoint drags.
        if (distance < 10) {
            return false;
        }
        return true;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public Point getCentrePoints() {
        // The int cast truncates toward zero, while getPositionPoint rounds; (10.7 + 20.0) / 2 =
        // 15.35 gives 15.
        int cX = (int) ((point1.x + point2.x) / 2);
        int cY = (int) ((point1.y + point2.y) / 2);
        Point point = new Point(cX, cY);
        return point;
    }

    @Override
    public PointF[] getPositionPoint() {
        // Rounded copies, so callers cannot change the live endpoints through the returned array.
        PointF p1 = new PointF(Math.round(point1.x), Math.round(point1.y));
        PointF p2 = new PointF(Math.round(point2.x), Math.round(point2.y));
        return new PointF[]{p1, p2};
    }

    @Override
    public void recover() {
        // Resets the counter shared by all lines, so the next default title is L1.
        index = 1;
    }

    @Override
    public AnalyserType getType() {
        return AnalyserType.LINE;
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
        // Sets the shared static counter, which affects every AnalyserLine, not just this one.
        AnalyserLine.index = index;
    }

    private enum PointInType {
        None, point1Move, point2Move, wholeMove
    }
}
