/*
 * Draws a draggable rectangular measurement area over a zoomable image and turns its two corner
 * points into a list of covered pixel positions. The constructors place the corners and give each
 * instance a title of "R" plus a number from a static counter that all instances share. A caller
 * first hit-tests a touch with pointIn, which records the corner or body that was grabbed. It then
 * calls move repeatedly, which clamps and applies the drag. Finally it calls endMove, which
 * rebuilds the point list and clears the moving state. On each redraw, draw maps the image-space
 * corners through the image matrix to paint the label, the edges, the four handles and optional
 * high and low temperature cursors.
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

public class AnalyserRect extends BaseImageView implements AnalysersInterface {
    /**
     * Image-space corners, not view pixels: every drag branch keeps point1 up and left of point2,
     * so edges and handles are read from these two points.
     */
    private PointF point1 = null;//矩形的第一个点，左上角点
    private PointF point2 = null;//矩形的第二个点，右下角点
    private AnalyserBean analyserBean = new AnalyserBean();//表示测温实体数据
    private int oriWidth;//图片宽度
    private int oriHeight;//图片高度

    private String title;//标题
    /**
     * Shared by all instances: each new rectangle without a given title takes this number and
     * advances it, and recover() and updateIndex() overwrite it for everyone.
     */
    public static int index = 1;//标题编号
    private int mCurrentIndex;//当前标题编号

    /**
     * Written by pointIn and moveWhole, and read by move and draw to decide which corner is
     * dragged and highlighted.
     */
    private PointInType pointInType = PointInType.wholeMove;//移动方式
    /**
     * Touch hit areas in image coordinates, rebuilt by refreshCircleRange after each move: 1 is
     * top-left, 2 top-right, 3 bottom-right, 4 bottom-left.
     */
    private RectF rect1, rect2, rect3, rect4;//四个角的圆点
    private boolean isMoveOn = false;//是否在移动

    private boolean isFirst = true;//首次绘制时计算所有点

    /**
     * Cached by calcPoints and returned as-is by getAllPoints, so it only reflects the corners as
     * of the last endMove, constructor or first draw.
     */
    private PointF[] allPointFs;//所有点的数组

    /**
     * When false, onLayout plays the pop-in animation once; the constructor that receives explicit
     * corners sets it true, so only default-placed rectangles animate.
     */
    private boolean isInit = false;
    private ScaleAnimation animationScale;

    private boolean isSelected = false;//是否被选中（显示圆点）

    public AnalyserRect(Context context, int oriWidth, int oriHeight, AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean = analyserBean;
        // Both corners are still null here, so a new rectangle covers the middle third of the
        // image, e.g. for width 300 the x range is 100 to 200.
        if (point1 == null && point2 == null) {
            point1 = new PointF((float) oriWidth / 3, (float) oriHeight / 3);
            point2 = new PointF((float) oriWidth * 2 / 3, (float) oriHeight * 2 / 3);
            refreshCircleRange();
            isSelected = true;
            mCurrentIndex = index;
            title = "R" + (index);
            index++;
            calcPoints();
        }
    }

    public AnalyserRect(Context context, int oriWidth, int oriHeight,
                        PointF ptLT, PointF ptRB, AnalyserListener listener, String title,AnalyserBean analyserBean) {
        super(context);
        init();
        this.oriWidth = oriWidth;
        this.oriHeight = oriHeight;
        this.analyserBean= analyserBean;
        point1 = ptLT;
        point2 = ptRB;
        refreshCircleRange();
        isSelected = true;
        isInit = true;
        mCurrentIndex = index;
        //传入的标题直接使用，并让编号越过该标题的编号
        if (StringUtils.isNotEmpty(title)) {
            this.title = title;
            // The title's number becomes this instance's index, and the shared counter jumps past
            // it only if it has not already, e.g. with index 3 and a title that yields 5 the next
            // default title is R6.
            mCurrentIndex = StringUtils.stripFirstChar(title);
            if (index <= StringUtils.stripFirstChar(title)) {
                index = StringUtils.stripFirstChar(title);
                index++;
            }
        } else {
            this.title = "R" + (index);
            index++;
        }
        calcPoints();
    }

    private void refreshCircleRange() {
        // Integer division sets the hit radius to a twentieth of the image width, e.g. 640 gives
        // 32 image pixels around each corner, independent of zoom.
        int radius = oriWidth / 20;
        rect1 = new RectF(point1.x - radius, point1.y - radius, point1.x + radius, point1.y + radius);
        rect2 = new RectF(point2.x - radius, point1.y - radius, point2.x + radius, point1.y + radius);
        rect3 = new RectF(point2.x - radius, point2.y - radius, point2.x + radius, point2.y + radius);
        rect4 = new RectF(point1.x - radius, point2.y - radius, point1.x + radius, point2.y + radius);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Scales the view from 0 to full size around its centre over 500 ms, with an overshoot so
        // the new rectangle visibly pops in.
        if (isInit == false) {
            animationScale = new ScaleAnimation(0, 1, 0, 1, getWidth() / 2, getHeight() / 2);
            animationScale.setInterpolator(new OvershootInterpolator());
            animationScale.setFillAfter(false);
            animationScale.setDuration(500);
            startAnimation(animationScale);
            isInit = true;
        }
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setClickable(false);
    }

    @Override
    protected void draw() {
        // Returns the copy kept by BaseImageView.setImageMatrix, which maps image coordinates into
        // view coordinates for everything drawn below.
        Matrix matrix = getImageMatrix();
        float[] m = new float[9];
        matrix.getValues(m);
        float[] dst = new float[4];
        matrix.mapPoints(dst, new float[]{point1.x, point1.y, point2.x, point2.y});
        // Handle squares of radius borderWidth around the mapped corners in screen pixels, so
        // handles keep their size on screen at any zoom.
        RectF rectLT = new RectF(dst[0] - borderWidth, dst[1] - borderWidth, dst[0] + borderWidth, dst[1] + borderWidth);
        RectF rectRT = new RectF(dst[2] - borderWidth, dst[1] - borderWidth, dst[2] + borderWidth, dst[1] + borderWidth);
        RectF rectRB = new RectF(dst[2] - borderWidth, dst[3] - borderWidth, dst[2] + borderWidth, dst[3] + borderWidth);
        RectF rectLB = new RectF(dst[0] - borderWidth, dst[3] - borderWidth, dst[0] + borderWidth, dst[3] + borderWidth);

        paint.setAntiAlias(true);
        paint.setColor(fontBackground);
        // The label is sized from the title text and placed centred above the rectangle, or below
        // it when there is no room above.
        Rect rect = getFontRect(title, (int) dst[0], (int) dst[1], (int) dst[2], (int) dst[3]);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        paint.setColor(lineColor);
        canvas.drawText(title, rect.left + getFontOffset(), rect.bottom - getFontOffset(), paint);

        // Each handle is a filled disc whose colour turns to selectBorderColor while its own
        // corner, or the whole rectangle, is being dragged, with a ring at 3/5 of its radius, e.g.
        // 20 gives 12.
        if (isSelected) {
            if (isMoveOn && (pointInType == PointInType.point1Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStrokeWidth(lineWidth);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(rectLT.centerX(), rectLT.centerY(), (rectLT.right - rectLT.left) / 2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(rectLT.centerX(), rectLT.centerY(), (rectLT.right - rectLT.left) / 2 / 5 * 3, paint);

            if (isMoveOn && (pointInType == PointInType.point2Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(rectRT.centerX(), rectRT.centerY(), (rectRT.right - rectRT.left) / 2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(rectRT.centerX(), rectRT.centerY(), (rectRT.right - rectRT.left) / 2 / 5 * 3, paint);

            if (isMoveOn && (pointInType == PointInType.point3Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(rectRB.centerX(), rectRB.centerY(), (rectRB.right - rectRB.left) / 2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(rectRB.centerX(), rectRB.centerY(), (rectRB.right - rectRB.left) / 2 / 5 * 3, paint);

            if (isMoveOn && (pointInType == PointInType.point4Move || pointInType == PointInType.wholeMove)) {
                paint.setColor(selectBorderColor);
            } else {
                paint.setColor(borderColor);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(rectLB.centerX(), rectLB.centerY(), (rectLB.right - rectLB.left) / 2, paint);
            paint.setColor(lineColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(rectLB.centerX(), rectLB.centerY(), (rectLB.right - rectLB.left) / 2 / 5 * 3, paint);
        }

        //矩形的四条边
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        // When selected, each edge is shortened at both ends by the inner-ring radius so the lines
        // stop at the handle rings and do not cross the discs.
        if (isSelected == false) {
            canvas.drawRect(dst[0], dst[1], dst[2], dst[3], paint);
        } else {
            //选中时边线在圆点处断开
            canvas.drawLine(dst[0] + (rectLB.right - rectLB.left) / 2 / 5 * 3, dst[1], dst[2] - (rectLB.right - rectLB.left) / 2 / 5 * 3, dst[1], paint);
            canvas.drawLine(dst[0], dst[1] + (rectLB.right - rectLB.left) / 2 / 5 * 3, dst[0], dst[3] - (rectLB.right - rectLB.left) / 2 / 5 * 3, paint);
            canvas.drawLine(dst[2], dst[1] + (rectLB.right - rectLB.left) / 2 / 5 * 3, dst[2], dst[3] - (rectLB.right - rectLB.left) / 2 / 5 * 3, paint);
            canvas.drawLine(dst[0] + (rectLB.right - rectLB.left) / 2 / 5 * 3, dst[3], dst[2] - (rectLB.right - rectLB.left) / 2 / 5 * 3, dst[3], paint);
        }
        //设置温度标记
        PointF maxTempPoint = analyserBean.getMaxTempPoint();
        PointF minTempPoint = analyserBean.getMinTempPoint();

        //什么情况下才需要当前标记，移动的时候不标记
        if (isMoveOn == false && analyserBean.isMarkStatus() == true) {
            float[] dstPoint = new float[2];
            switch (analyserBean.getMarkType()) {
                //高温
                case HIGH:
                    if (analyserBean.isMaxInclude() == false) {
                        matrix.mapPoints(dstPoint, new float[]{maxTempPoint.x, maxTempPoint.y});
                        drawHighTCursor(dstPoint[0], dstPoint[1]);
                    }
                    break;
                //低温
                case LOW:
                    if (analyserBean.isMinInclude() == false) {
                        matrix.mapPoints(dstPoint, new float[]{minTempPoint.x, minTempPoint.y});
                        drawLowTCursor(dstPoint[0], dstPoint[1]);
                    }
                    break;
                //高低温，平均温度
                case LOW_AVG:
                case HIGH_LOW:
                case HIGH_AVG:
                case HIGH_AVG_LOW:
                case AVG:
                    if (analyserBean.isMaxInclude() == false) {
                        matrix.mapPoints(dstPoint, new float[]{maxTempPoint.x, maxTempPoint.y});
                        drawHighTCursor(dstPoint[0], dstPoint[1]);
                    }
                    if (analyserBean.isMinInclude() == false) {
                        matrix.mapPoints(dstPoint, new float[]{minTempPoint.x, minTempPoint.y});
                        drawLowTCursor(dstPoint[0], dstPoint[1]);
                    }
                    break;
                default:
                    break;
            }
        }
        // Builds the point list on the first draw even if no move ever ends, so getAllPoints has
        // data once the view has been shown.
        if (isFirst == true) {
            calcPoints();
            isFirst = false;
        }
    }

    @Override
    public boolean isSelect() {
        return isSelected;
    }

    @Override
    public boolean pointIn(float x, float y) {
        // Corners are tested before the body so a touch near a corner resizes instead of moving;
        // the result is kept in pointInType for the following move calls.
        if (rect1 != null && rect1.contains(x, y) == true) {
            pointInType = PointInType.point1Move;
            return true;
        }
        if (rect2 != null && rect2.contains(x, y) == true) {
            pointInType = PointInType.point2Move;
            return true;
        }
        if (rect3 != null && rect3.contains(x, y) == true) {
            pointInType = PointInType.point3Move;
            return true;
        }
        if (rect4 != null && rect4.contains(x, y) == true) {
            pointInType = PointInType.point4Move;
            return true;
        }
        // Body test against the image-space corners, so x and y must be given in image coordinates
        // like the handle rects.
        if (x >= point1.x & x <= point2.x & y >= point1.y & y <= point2.y) {
            pointInType = PointInType.wholeMove;
            return true;
        }
        pointInType = PointInType.None;
        return false;
    }

    @Override
    public void moveWhole(float offsetX, float offsetY) {
        pointInType = PointInType.wholeMove;
        move(offsetX, offsetY);
    }

    @Override
    public void move(float offsetX, float offsetY) {
        // Handle radius converted into image units, e.g. borderWidth 20 at scale 2 gives 10. It
        // needs setImageMatrix to have set scaleValue first.
        float minXOffset = borderWidth / scaleValue;
        // Each corner branch keeps the dragged corner at least minXOffset inside the image edge
        // and at least twice minXOffset from the opposite corner on each axis. It then drops the
        // whole step if the new diagonal would be under 10.
        if (pointInType == PointInType.point1Move) {
            if (point1.x + offsetX - minXOffset < 0) {
                offsetX = minXOffset - point1.x;
            } else if (point1.x + offsetX + minXOffset * 2 > point2.x) {
                offsetX = point2.x - minXOffset * 2 - point1.x;
            }
            if (point1.y + offsetY - minXOffset < 0) {
                offsetY = minXOffset - point1.y;
            } else if (point1.y + offsetY + minXOffset * 2 >= point2.y) {
                offsetY = point2.y - minXOffset * 2 - point1.y;
            }
            if (distanceLimit(point2.x, point2.y, point1.x + offsetX, point1.y + offsetY) == false) {
                return;
            }
            point1 = new PointF(point1.x + offsetX, point1.y + offsetY);
        } else if (pointInType == PointInType.point2Move) {
            if (point2.x + offsetX < point1.x + minXOffset * 2) {
                offsetX = point1.x + minXOffset * 2 - point2.x;
            } else if (point2.x + offsetX + minXOffset >= oriWidth) {
                offsetX = (oriWidth - minXOffset - point2.x);
            }
            if (point1.y + offsetY - minXOffset < 0) {
                offsetY = minXOffset - point1.y;
            } else if (point1.y + offsetY + minXOffset * 2 >= point2.y) {
                offsetY = point2.y - minXOffset * 2 - point1.y;
            }
            if (distanceLimit(point2.x + offsetX, point2.y, point1.x, point1.y + offsetY) == false) {
                return;
            }
            point1 = new PointF(point1.x, point1.y + offsetY);
            point2 = new PointF(point2.x + offsetX, point2.y);
        } else if (pointInType == PointInType.point3Move) {
            if (point2.x + offsetX < point1.x + minXOffset * 2) {
                offsetX = point1.x + minXOffset * 2 - point2.x;
            } else if (point2.x + offsetX + minXOffset >= oriWidth) {
                offsetX = oriWidth - minXOffset - point2.x;
            }
            if (point2.y + offsetY < point1.y + minXOffset * 2) {
                offsetY = point1.y + minXOffset * 2 - point2.y;
            } else if (point2.y + offsetY + minXOffset > oriHeight) {
                offsetY = oriHeight - minXOffset - point2.y;
            }
            if (distanceLimit(point2.x + offsetX, point2.y + offsetY, point1.x, point1.y) == false) {
                return;
            }
            point2 = new PointF(point2.x + offsetX, point2.y + offsetY);
        } else if (pointInType == PointInType.point4Move) {
            if (point1.x + offsetX - minXOffset < 0) {
                offsetX = minXOffset - point1.x;
            } else if (point1.x + offsetX + minXOffset * 2 > point2.x) {
                offsetX = point2.x - minXOffset * 2 - point1.x;
            }
            if (point2.y + offsetY < point1.y + minXOffset * 2) {
                offsetY = point1.y + minXOffset * 2 - point2.y;
            } else if (point2.y + offsetY + minXOffset > oriHeight) {
                offsetY = oriHeight - minXOffset - point2.y;
            }
            if (distanceLimit(point2.x, point2.y + offsetY, point1.x + offsetX, point1.y) == false) {
                return;
            }
            point1 = new PointF(point1.x + offsetX, point1.y);
            point2 = new PointF(point2.x, point2.y + offsetY);
        } else if (pointInType == PointInType.wholeMove) {
            if (point1.x + offsetX - minXOffset < 0) {
                offsetX = minXOffset - point1.x;
            } else if (point1.x + offsetX + minXOffset >= oriWidth) {
                offsetX = (oriWidth - minXOffset - point1.x);
            }
            if (point1.y + offsetY - minXOffset < 0) {
                offsetY = minXOffset - point1.y;
            } else if (point1.y + offsetY + minXOffset >= oriHeight) {
                offsetY = (oriHeight - minXOffset - point1.y);
            }
            if (point2.x + offsetX - minXOffset < 0) {
                offsetX = minXOffset - point2.x;
            } else if (point2.x + offsetX + minXOffset >= oriWidth) {
                offsetX = (oriWidth - minXOffset - point2.x);
            }
            if (point2.y + offsetY - minXOffset < 0) {
                offsetY = minXOffset - point2.y;
            } else if (point2.y + offsetY + minXOffset >= oriHeight) {
                offsetY = (oriHeight - minXOffset - point2.y);
            }
            point1 = new PointF(point1.x + offsetX, point1.y + offsetY);
            point2 = new PointF(point2.x + offsetX, point2.y + offsetY);
        }
        // Hit areas must follow the new corners before the next pointIn; isMoveOn stays true until
        // endMove so draw highlights handles and hides cursors.
        refreshCircleRange();
        isMoveOn = true;
        invalidate();
    }

    @Override
    public void moveCentre() {
        // The offset from the rectangle's centre to the image centre goes through move's clamping,
        // then endMove rebuilds the points, e.g. a rectangle centred at (50,50) on a 200x100 image
        // is asked to shift by (50,0).
        PointF centrePF = new PointF(0, 0);
        centrePF.x = (float) oriWidth / 2;
        centrePF.y = (float) oriHeight / 2;
        PointF currentRectCentrePoints = new PointF();
        currentRectCentrePoints.x = (point2.x + point1.x) / 2;
        currentRectCentrePoints.y = (point2.y + point1.y) / 2;
        pointInType = PointInType.wholeMove;
        move(centrePF.x - currentRectCentrePoints.x, centrePF.y - currentRectCentrePoints.y);
        endMove();
    }

    @Override
    public boolean endMove() {
        // The point list is rebuilt only here, not in move, so a drag costs no enumeration per
        // step. It always returns false.
        calcPoints();
        isMoveOn = false;
        invalidate();
        return false;
    }

    @Override
    public void setAnalyserEntity(AnalyserBean analyserBean, boolean isInvalidate) {
        if (analyserBean != null) {
            if (isInvalidate == true) {
                // While dragging, a redraw request drops the new bean entirely. Otherwise
                // invalidate only schedules a redraw, so the assignment below is in place when
                // draw runs.
                if (isMoveOn == true) {
                    return;
                }
                this.invalidate();
            }
            this.analyserBean = analyserBean;
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        if (this.isSelected != isSelected) {
            this.isSelected = isSelected;
            invalidate();
        }
    }

    @Override
    public Point getCentrePoints() {
        // Truncates towards zero, e.g. corners at x 10 and 15 give centre x 12.
        int x = (int) ((point1.x + point2.x) / 2);
        int y = (int) ((point1.y + point2.y) / 2);
        Point centrePoint = new Point(x, y);
        return centrePoint;
    }

    @Override
    public String getTitle() {
        return title;
    }

    private void calcPoints() {
        if (point1 == null || point2 == null) {
            return;
        }
        ArrayList<PointF> pointList = new ArrayList<>();
        // Starts at the truncated minimum and steps by 1 up to the maximum inclusive. For example,
        // corners (10.5,20) and (12,21) give x 10, 11, 12 and y 20, 21, six points in row order.
        for (float y = (int) Math.min(point1.y, point2.y); y <= Math.max(point1.y, point2.y); y++) {
            for (float x = (int) Math.min(point1.x, point2.x); x <= Math.max(point1.x, point2.x); x++) {
                pointList.add(new PointF(x, y));
            }
        }
        allPointFs = pointList.toArray(new PointF[0]);
    }

    @Override
    public PointF[] getAllPoints() {
        return allPointFs;
    }

    @Override
    public PointF[] getPositionPoint() {
        return new PointF[]{point1, point2};
    }

    @Override
    public void recover() {
        // Resets the shared counter for all rectangles, so the next default title is R1 again.
        index = 1;
    }

    @Override
    public AnalyserType getType() {
        return AnalyserType.RECT;
    }

    @Override
    public AnalyserBean getAnalyserEntity() {
        return this.analyserBean;
    }

    @Override
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    public void updateIndex(int index) {
        AnalyserRect.index = index;
    }

    @SuppressLint("NewApi")
    private boolean distanceLimit(float x1, float y1, float x2, float y2) {
        // Plain Euclidean distance between the two corners, e.g. (0,0) and (6,8) give exactly 10
        // and pass.
        double distance = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
        if (distance < 10) {
            return false;
        }
        return true;
    }

    private enum PointInType {
        None, point1Move, point2Move, point3Move, point4Move, wholeMove
    }
}
