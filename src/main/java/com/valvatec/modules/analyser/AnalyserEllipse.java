/*
 * Draws a draggable ellipse region over an image and keeps its bounding box as two corner points
 * in image coordinates, with point1 treated as top-left and point2 as bottom-right. A drag runs
 * through three calls: pointIn picks which corner handle or the whole shape a touch hit, move
 * applies clamped offsets for that choice and marks the shape as moving, and endMove rasterises
 * the ellipse into allPoints and clears the moving state. draw maps the corners through the image
 * matrix into view coordinates, then paints the title label, the corner handles when selected, the
 * oval outline and, when not moving, high and low markers from the AnalyserBean. A static counter
 * shared by all instances numbers default titles "C1", "C2" and so on.
 */
package com.valvatec.modules.analyser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;

import com.valvatec.modules.analyser.bean.AnalyserBean;
import com.valvatec.modules.analyser.enumeration.AnalyserMarkType;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalyserListener;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.valvatec.modules.analyser.utils.StringUtils;

import java.util.ArrayList;

public class AnalyserEllipse extends BaseImageView implements AnalysersInterface {

	/**
	 * Shared by every instance: the next number for a default title; constructors advance it,
	 * recover resets it to 1 and updateIndex sets it directly.
	 */
	public static int index = 1;


	/**
	 * Also sets the size of the corner hit boxes (one twentieth of oriWidth) and the centre used
	 * by moveCentre.
	 */
	private int oriWidth, oriHeight; // 绘制ROI的最大宽高

	/**
	 * Counter value taken when this shape was built, before the counter advanced.
	 */
	private int mCurrentIndex;
	/**
	 * Corners of the ellipse's bounding box in image coordinates; move and pointIn assume point1
	 * has the smaller x and y.
	 */
	private PointF point1, point2;
	/**
	 * When false, the first onLayout plays the pop-in scale animation; only the bean-only
	 * constructor leaves it false.
	 */
	private boolean initAnimation = false;
	private boolean isSelected = false;
	private String title = "";
	private ScaleAnimation animationScale;
	private AnalyserBean analyserBean = new AnalyserBean();

	/**
	 * True between a move and endMove; it hides the temperature markers, highlights handles and
	 * makes setAnalyserEntity ignore new beans.
	 */
	private boolean isMoveing = false;
	/**
	 * Hit boxes in image coordinates around the handles, clockwise from point1: top-left,
	 * top-right, bottom-right, bottom-left.
	 */
	private RectF rect1, rect2, rect3, rect4;
	/**
	 * Filled by calcPoints; null before the first computation.
	 */
	private PointF[] allPoints;
	private enum PointInType {
		None,
		point1Move,
		point2Move,
		point3Move,
		point4Move,
		wholeMove
	}
	/**
	 * Set by pointIn, moveWhole and moveCentre; chooses which coordinates move changes, and None
	 * changes none.
	 */
	private PointInType pointInType = PointInType.wholeMove;
	/**
	 * Makes the first draw recompute allPoints once.
	 */
	private boolean isFirst = true;
	public AnalyserEllipse(Context context) {
		super(context);
	}

	/**
	 *
	 * @param width 图片原本的宽
	 * @param height 图片原本的高
     */
	public AnalyserEllipse(Context context, int width, int height, PointF startPoint, PointF endPoint, AnalyserListener listener, String title, AnalyserBean bean) {
		super(context);
		init();
		this.oriWidth = width;
		this.oriHeight = height;
		this.analyserBean=bean;
		point1 = startPoint;
		point2 = endPoint;
		// Hit boxes must exist before any pointIn call.
		refreshCircleRange();
		isSelected = true;
		// Shapes restored with explicit corners skip the pop-in animation.
		initAnimation = true;
		mCurrentIndex = index;
		// A given title is kept; if the number StringUtils.stripFirstChar yields for it is at
		// least the counter, the counter jumps past it (e.g. it yields 7 with the counter at 3, so
		// the counter becomes 8) and later default titles start above it.
		if (StringUtils.isNotEmpty(title)) {
			this.title = title;
			if (index <= StringUtils.stripFirstChar(title)){
				index = StringUtils.stripFirstChar(title);
				index++;
			}
		}
		else {
			this.title = "C" + index;
			index++;
		}
		calcPoints();
	}

	public AnalyserEllipse(Context context, int width, int height, AnalyserBean bean) {
		super(context);
		init();
		this.oriWidth = width;
		this.oriHeight = height;
		this.analyserBean=bean;
		// The default box is centred horizontally, one third of the height wide and spanning the
		// middle third vertically; a 300x300 image gives (100,100) to (200,200).
		if (point1 == null && point2 == null) {
			float centerX = oriWidth / 2f;
			int oneValue = oriHeight / 3;
			point1 = new PointF(centerX - oneValue / 2, oneValue);
			point2 = new PointF(centerX + oneValue / 2, oriHeight * 2 / 3);
			refreshCircleRange();
			isSelected = true;
			mCurrentIndex = index;
			this.title = "C" + index;
			index++;
			calcPoints();
		}
	}

	private void refreshCircleRange() {
		// Half size of each hit box is oriWidth/20 with integer division, so a 400-wide image
		// gives 20 and boxes 40x40 around each corner.
		float ovalOffset = oriWidth / 20;
		float ovalR = oriWidth / 20;
		rect1 = new RectF(point1.x - ovalOffset, point1.y - ovalR, point1.x + ovalOffset, point1.y + ovalR);
		rect2 = new RectF(point2.x - ovalOffset, point1.y - ovalR, point2.x + ovalOffset, point1.y + ovalR);
		rect3 = new RectF(point2.x - ovalOffset, point2.y - ovalR, point2.x + ovalOffset, point2.y + ovalR);
		rect4 = new RectF(point1.x - ovalOffset, point2.y - ovalR, point1.x + ovalOffset, point2.y + ovalR);
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs once: scales from zero to full size about the view centre with an overshoot over
		// 500 ms, and the flag stops later layouts repeating it.
		if (!initAnimation) {
			animationScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, getWidth() / 2, getHeight() / 2);
			animationScale.setInterpolator(new OvershootInterpolator());
			animationScale.setFillAfter(false);
			animationScale.setDuration(500);
			startAnimation(animationScale);
			initAnimation = true;
		}
	}

	private void init() {
		// Color.alpha(0x0) is 0, so the background is fully transparent.
		setBackgroundColor(Color.alpha(0x0));
		this.setClickable(false);
	}
	
	@Override
	protected void draw() {
		// Both corners go through the image matrix so drawing follows the current zoom and pan;
		// values holds view x1, y1, x2, y2.
		Matrix m = getImageMatrix();
		float[] values = new float[4];
		float[] src = new float[]{point1.x, point1.y, point2.x, point2.y};
		m.mapPoints(values, src);
		// Handle discs are centred on the four mapped corners with radius borderWidth.
		RectF srcRect1 = new RectF(values[0] - borderWidth, values[1] - borderWidth, values[0] + borderWidth, values[1] + borderWidth);
		RectF srcRect2 = new RectF(values[2] - borderWidth, values[1] - borderWidth, values[2] + borderWidth, values[1] + borderWidth);
		RectF srcRect3 = new RectF(values[2] - borderWidth, values[3] - borderWidth, values[2] + borderWidth, values[3] + borderWidth);
		RectF srcRect4 = new RectF(values[0] - borderWidth, values[3] - borderWidth, values[0] + borderWidth, values[3] + borderWidth);
		paint.setAntiAlias(true);
		paint.setColor(fontBackground);
		Rect rect = getFontRect(title, (int) values[0], (int) values[1], (int) values[2], (int) values[3]);
		paint.setStyle(Style.FILL);
		canvas.drawRect(rect, paint);
		paint.setColor(lineColor);
		canvas.drawText(title, rect.left + getFontOffset(), rect.bottom - getFontOffset(), paint);

		if (isSelected) {
			// The inner ring radius is three fifths of the handle radius, so borderWidth 10 gives
			// 6; the edge lines stop that far from each corner.
			float innerR = (srcRect1.right - srcRect1.left) / 2.0f / 5 * 3;
			paint.setColor(borderColor);
			paint.setStrokeWidth(lineWidth);
			canvas.drawLine(values[0] + innerR, values[1], values[2] - innerR, values[1], paint);
			canvas.drawLine(values[2], values[1] + innerR, values[2], values[3] - innerR, paint);
			canvas.drawLine(values[0] + innerR, values[3], values[2] - innerR, values[3], paint);
			canvas.drawLine(values[0], values[3] - innerR, values[0], values[1] + innerR, paint);

			// A handle is highlighted while moving when it is the dragged one or the whole shape
			// is being dragged.
			if (isMoveing && (pointInType==PointInType.point1Move || pointInType==PointInType.wholeMove)) {
				paint.setColor(selectBorderColor);
			} else {
				paint.setColor(borderColor);
			}
			paint.setStrokeWidth(lineWidth);
			paint.setStyle(Style.FILL);
			canvas.drawCircle(srcRect1.centerX(), srcRect1.centerY(), (srcRect1.right - srcRect1.left) / 2.0f, paint);
			paint.setColor(lineColor);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(srcRect1.centerX(), srcRect1.centerY(), innerR, paint);



			if (isMoveing && (pointInType==PointInType.point2Move || pointInType==PointInType.wholeMove)) {
				paint.setColor(selectBorderColor);
			} else {
				paint.setColor(borderColor);
			}

			paint.setStyle(Style.FILL);
			canvas.drawCircle(srcRect2.centerX(), srcRect2.centerY(), (srcRect2.right - srcRect2.left) / 2.0f, paint);
			paint.setColor(lineColor);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(srcRect2.centerX(), srcRect2.centerY(), (srcRect2.right - srcRect2.left) / 2.0f / 5 * 3, paint);

			if (isMoveing && (pointInType==PointInType.point3Move || pointInType==PointInType.wholeMove)) {
				paint.setColor(selectBorderColor);
			} else {
				paint.setColor(borderColor);
			}
			paint.setStyle(Style.FILL);
			canvas.drawCircle(srcRect3.centerX(), srcRect3.centerY(), (srcRect3.right - srcRect3.left) / 2.0f, paint);
			paint.setColor(lineColor);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(srcRect3.centerX(), srcRect3.centerY(), (srcRect3.right - srcRect3.left) / 2.0f / 5 * 3, paint);

			if (isMoveing && (pointInType==PointInType.point4Move || pointInType==PointInType.wholeMove)) {
				paint.setColor(selectBorderColor);
			} else {
				paint.setColor(borderColor);
			}
			paint.setStyle(Style.FILL);
			canvas.drawCircle(srcRect4.centerX(), srcRect4.centerY(), (srcRect4.right - srcRect4.left) / 2.0f, paint);
			paint.setColor(lineColor);
			paint.setStyle(Style.STROKE);
			canvas.drawCircle(srcRect4.centerX(), srcRect4.centerY(), (srcRect4.right - srcRect4.left) / 2.0f / 5 * 3, paint);
		}
		paint.setColor(lineColor);
		paint.setStrokeWidth(lineWidth);
		paint.setStyle(Style.STROKE);
		// The oval outline is drawn in every state, inscribed in the mapped bounding box.
		RectF rectF = new RectF(values[0], values[1], values[2], values[3]);
		canvas.drawOval(rectF, paint);


		PointF maxTempPoint = analyserBean.getMaxTempPoint();
		PointF minTempPoint = analyserBean.getMinTempPoint();
		// Markers show only when not moving and the bean's mark status is on, and each is skipped
		// while the bean's include flag for it is set. LOW draws only the low cursor, HIGH only
		// the high one, and every other listed type draws both.
		if (!isMoveing && analyserBean.isMarkStatus()) {
			AnalyserMarkType type = analyserBean.getMarkType();
			float[] newDistance;
			switch (type) {
				case NONE:
					
					break;
				case LOW:
					if (!analyserBean.isMinInclude()) {
						newDistance = new float[2];
						// Temperature points are in image coordinates and are mapped like the
						// corners.
						m.mapPoints(newDistance, new float[] {minTempPoint.x, minTempPoint.y});
						drawLowTCursor(newDistance[0], newDistance[1]);
					}
					break;
				case HIGH:
					if (!analyserBean.isMaxInclude()) {
						newDistance = new float[2];
						m.mapPoints(newDistance, new float[] {maxTempPoint.x, maxTempPoint.y});
						drawHighTCursor(newDistance[0], newDistance[1]);
					}
					break;
				case AVG:
				case HIGH_AVG:
				case HIGH_LOW:
				case LOW_AVG:
				case HIGH_AVG_LOW:
					if (!analyserBean.isMaxInclude()) {
						newDistance = new float[2];
						m.mapPoints(newDistance, new float[] {maxTempPoint.x, maxTempPoint.y});
						drawHighTCursor(newDistance[0], newDistance[1]);
					}
					
					if (!analyserBean.isMinInclude()) {
						newDistance = new float[2];
						m.mapPoints(newDistance, new float[] {minTempPoint.x, minTempPoint.y});
						drawLowTCursor(newDistance[0], newDistance[1]);
					}
					break;
	
				default:
					break;
					
			}

		}

		if (isFirst){
			calcPoints();
			isFirst = false;
		}

	}

	@Override
	public void setSelected(boolean isSelected) {
		// Redraws only when the flag actually changes.
		if (this.isSelected != isSelected) {
			this.isSelected = isSelected;
			invalidate();
		}
	}

	/**
	 * 通过已知椭圆的最大矩形的两个点的坐标 计算出椭圆内所有点的坐标
     */
	private void calcPoints() {
		// Cleared first, so a shape lacking either corner reports null points.
		allPoints = null;
		if(point1==null||point2==null) return;
		// Centre is truncated to int; with a and b as the half width and half height, x1 is a
		// squared and xy2 is a squared times b squared.
		int center_x = (int) ((point1.x + point2.x) / 2f);
		int center_y = (int) ((point1.y + point2.y) / 2f);
		double x1 = Math.pow((point1.x - point2.x) / 2f, 2);
		double xy2 = x1 * (Math.pow((point1.y - point2.y) / 2f, 2));
		int position_x = 0;
		int position_y = (int) (Math.abs(point1.y - point2.y) / 2f);
		int position_x_max = (int) (Math.abs(point1.x - point2.x) / 2f);
		ArrayList<PointF> points = new ArrayList<>();
		// Rows run from y = b down to 0. Each scan starts at the last matched x offset and takes
		// the first i below the half width where i²b² + y²a² ≥ a²b²; it then adds every integer x
		// from cx−i to cx+i on rows cy+y and cy−y. A row with no such i adds nothing.
		while (position_y >= 0) {
			if (position_x != position_x_max - 1) {
				for (int i = position_x; i < position_x_max; i++) {
					double value = (Math.pow(i, 2)) * (Math.pow((point1.y - point2.y) / 2f, 2)) + (Math.pow(position_y, 2)) * x1;
					if (value >= xy2) {
						position_x = i;
						for (int j = center_x - position_x; j <= center_x + position_x; j++) {
							points.add(new PointF(j, center_y + position_y));
							points.add(new PointF(j, center_y - position_y));
						}
						break;
					}
				}
			} else {
				// Once the offset equals the half width minus one, each remaining row adds that
				// span without testing.
				for (int j = center_x - position_x; j <= center_x + position_x; j++) {
					points.add(new PointF(j, center_y + position_y));
					points.add(new PointF(j, center_y - position_y));
				}
			}
			position_y--;
		}
		allPoints = points.toArray(new PointF[0]);
	}

	@Override
	public PointF[] getAllPoints() {
		return allPoints;
	}

	@Override
	public boolean isSelect() {
		return isSelected;
	}

	@Override
	public boolean pointIn(float pointX, float pointY) {
		if (rect1!=null&&rect1.contains(pointX, pointY)) {
			pointInType = PointInType.point1Move;
			return true;
		}
		if (rect2!=null&&rect2.contains(pointX, pointY)) {
			pointInType = PointInType.point2Move;
			return true;
		}
		if (rect3!=null&&rect3.contains(pointX, pointY)) {
			pointInType = PointInType.point3Move;
			return true;
		}
		if (rect4!=null&&rect4.contains(pointX, pointY)) {
			pointInType = PointInType.point4Move;
			return true;
		}

		if (pointX>=point1.x && pointX<=point2.x &&
				pointY>=point1.y &&pointY<=point2.y) {
			pointInType = PointInType.wholeMove;
			return true;
		}
		pointInType = PointInType.None;
		return false;
	}

	@Override
	public void moveCentre() {
		// Shifts the shape so its box centre lands on the image centre: box (0,0)-(100,50) in a
		// 400x300 image moves by (150,125), clamped like any whole move, and then the move is
		// finished.
		PointF center = new PointF(oriWidth / 2f, oriHeight / 2f);
		PointF point = new PointF();
		point.x = (point2.x + point1.x) / 2f;
		point.y = (point2.y + point1.y) / 2f;
		pointInType=PointInType.wholeMove;

		move(center.x - point.x, center.y - point.y);
		endMove();
	}

	@Override
	public void moveWhole(float offX, float offY) {
		pointInType=PointInType.wholeMove;
		move(offX, offY);
	}

	@Override
	public void move(float offX, float offY) {
		// Handle size in image units, so borderWidth 10 at scaleValue 2 gives 5; the corner cases
		// keep corners about offset from the image edges and 2·offset apart.
		float offset = borderWidth / scaleValue;
		if (pointInType==PointInType.point1Move) {

			// With point1.x 20, offX −30 and offset 5, offX becomes −15 and x lands at 5.
			if (point1.x + offX - offset < 0) {
				offX = offset - point1.x;
			} else if (point1.x + offX + offset * 2 > point2.x) {
				offX = point2.x - offset * 2 - point1.x;
			}
			if (point1.y + offY - offset < 0) {
				offY = offset - point1.y;
			} else if (point1.y + offY + offset * 2 >= point2.y) {
				offY = point2.y - offset * 2 - point1.y;
			}
			// If the new opposite corners would be too close, the call returns without moving,
			// refreshing the hit boxes or setting isMoveing.
			if (!distanceLimit(point2.x, point2.y, point1.x + offX, point1.y + offY)) {
				return ;
			}

			point1 = new PointF(point1.x + offX, point1.y + offY);
		}
		else if(pointInType==PointInType.point2Move){

			// The top-right handle changes point2.x and point1.y and leaves the other two
			// coordinates.
			if (point2.x + offX < point1.x + offset * 2) {
				offX = point1.x + offset * 2 - point2.x;
			} else if ( point2.x + offX + offset >= oriWidth) {
				offX = oriWidth - offset - point2.x;
			}
			if (point1.y + offY - offset < 0){
				offY = offset - point1.y;
			}else if(point1.y + offY + offset * 2 >= point2.y){
				offY = point2.y - offset *2 - point1.y;
			}

			if (!distanceLimit(point2.x + offX, point2.y, point1.x, point1.y + offY)) {
				return;
			}

			point1 = new PointF(point1.x, point1.y + offY);
			point2 = new PointF(point2.x + offX, point2.y);
		}
		else if(pointInType==PointInType.point3Move){

			// The bottom-right handle moves point2 only.
			if (point2.x + offX < point1.x + offset * 2) {
				offX = point1.x + offset * 2 - point2.x;
			} else if (point2.x + offX + offset >= oriWidth) {
				offX = oriWidth - offset - point2.x;
			}

			if (point2.y + offY < point1.y + offset * 2) {
				offY = point1.y + offset * 2 - point2.y;
			} else if (point2.y + offY + offset > oriHeight) {
				offY = oriHeight - offset - point2.y;
			}

			if (!distanceLimit(point2.x + offX, point2.y + offY, point1.x, point1.y)) {
				return;
			}
			point2 = new PointF(point2.x + offX, point2.y + offY);
		}
		else if(pointInType==PointInType.point4Move){
			// The bottom-left handle changes point1.x and point2.y.
			if (point1.x + offX - offset < 0) {
				offX = offset - point1.x;
			} else if (point1.x + offX + offset * 2 > point2.x) {
				offX = point2.x - offset * 2 - point1.x;
			}

			if (point2.y + offY < point1.y + offset * 2) {
				offY = point1.y + offset * 2 - point2.y;
			} else if (point2.y + offY + offset > oriHeight) {
				offY = oriHeight - offset - point2.y;
			}

			if (!distanceLimit(point2.x, point2.y + offY, point1.x + offX, point1.y)) {
				return;
			}

			point1 = new PointF(point1.x + offX, point1.y);
			point2 = new PointF(point2.x, point2.y + offY);
		}
		else if(pointInType==PointInType.wholeMove){
			// A whole move clamps one shared offset against point1 and then point2, and a point2
			// clamp replaces the value the point1 check chose. No distance check runs because the
			// size is unchanged.
			if (point1.x + offX - offset < 0) {
				offX = offset - point1.x;
			} else if (point1.x + offX + offset >= oriWidth) {
				offX = oriWidth - offset - point1.x;
			}
			if (point1.y + offY - offset < 0) {
				offY = offset - point1.y;
			} else if (point1.y + offY + offset >= oriHeight) {
				offY = oriHeight - offset - point1.y;
			}

			if (point2.x + offX - offset < 0) {
				offX = offset - point2.x;
			} else if (point2.x + offX + offset >= oriWidth) {
				offX = oriWidth - offset - point2.x;
			}
			if (point2.y + offY - offset < 0) {
				offY = offset - point2.y;
			} else if (point2.y + offY + offset >= oriHeight) {
				offY = oriHeight - offset - point2.y;
			}
			point1 = new PointF(point1.x + offX, point1.y + offY);
			point2 = new PointF(point2.x + offX, point2.y + offY);
		}

		// allPoints is recomputed only when endMove runs. With None the points stay put, but the
		// shape still counts as moving.
		refreshCircleRange();
		isMoveing = true;
		invalidate();
	}

	@Override
	public boolean endMove() {
		// Always returns false.
		calcPoints();
		isMoveing = false;
		invalidate();
		return false;
	}


	@Override
	public void setAnalyserEntity(AnalyserBean bean, boolean isRefresh) {
		if (bean != null) {
			// Beans arriving mid-drag are dropped; otherwise the bean is stored whether or not a
			// redraw is requested.
			if (isMoveing) {
				return;
			}
			
			if (isRefresh)
				invalidate();
			this.analyserBean = bean;
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	@SuppressLint("NewApi")
	private boolean distanceLimit(float pointX, float pointY, float startX, float startY) {
		// Straight-line distance between the corners; below borderWidth·2·scaleValue (10·2·2 = 40)
		// the move is refused.
		double d = Math.sqrt(Math.pow(startX - pointX, 2) + Math.pow(startY - pointY, 2));
		if (d < borderWidth * 2 * scaleValue) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Point getCentrePoints() {
		// The centre is truncated to int.
		int center_x = (int) ((point1.x + point2.x) / 2f);
		int center_y = (int) ((point1.y + point2.y) / 2f);

		Point point= new Point(center_x,center_y);


		return point;
	}


	@Override
	public PointF[] getPositionPoint() {
		// Returns the current point objects; move swaps in new ones, so an array taken earlier
		// keeps the old corners.
		return new PointF[]{point1,point2};
	}


	@Override
	public void recover() {
		// Resets the counter shared by all instances, so the next default title is C1.
		index = 1;
	}

	@Override
	public AnalyserType getType() {
		return AnalyserType.ELLIPSE;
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
	public void updateIndex(int newIndex) {
		// Changes the shared counter only, not this shape's mCurrentIndex or title.
		index = newIndex;
	}
}
