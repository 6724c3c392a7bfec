/*
 * Custom Android view that overlays target markers on an infrared image. In point mode it draws a
 * person icon at a stored top-left corner; otherwise, once deviceHadConn is set, it draws one
 * rectangle and one temperature label per entry of a TargetPoint array, red for warned points and
 * white for the rest. Callers push positions through the updateTrackPoint overloads, which store
 * the data and request a redraw, and onDraw then reads that stored state. Touches go through
 * onTouch, which hit-tests a down event against the single stored box or the icon bounds and
 * reports double taps to OnTargetViewListener. Label placement depends on MainApp's orientation
 * type: drawTrackFrame rotates the canvas first, then drawTrackText positions each string in that
 * rotated space.
 */
package com.selvino.mobileir.mobileirparts.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;

/**
 * 目标外框图
 */

public class TargetView extends View implements View.OnTouchListener {
  /**
   * Gates track drawing: while false and isPoint is false, onDraw draws nothing.
   */
  public boolean deviceHadConn;
    private Paint mTargetPaint;
    private Paint mLatLngPaint;
    private Paint mTrackTextPaint;

    private Paint mTrackBackStrockPaint;
    private Paint mTrackBackCoverPaint;

    /**
     * Holds a color resource id, not a color value; init resolves it through
     * getResources().getColor.
     */
    private int mTargetColor;
    private int mStrokeTargetColor;
    private Bitmap mTargetBitmap;
    private String mLatLng = "";
    public boolean isLand;

    private boolean isPoint;
    private boolean isSelect;
    private boolean isTrack;

    /**
     * Track id and type are only stored here and passed unchanged to the listener callbacks.
     */
    private int mTrackId;
    private byte mTrackType;

    /**
     * Set by the four-int updateTrackPoint. In point mode left/top place the icon; in track mode
     * this box is used only for hit testing, while the drawn rectangles come from points.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private Context mContext;
    /**
     * Time of the previous up event. It is reset to 0 after a double click, so a third quick tap
     * starts a new pair instead of firing again.
     */
    private long lastActionUpTime = 0;

    private Paint mFramePaint;
    private Paint mCoverPaint;

    public void setOnGetTargetPointListener(OnGetTargetPointListener onGetTargetPointListener) {
        this.onGetTargetPointListener = onGetTargetPointListener;
    }

    private OnGetTargetPointListener onGetTargetPointListener;
    /**
     * Receives the count of non-null entries each time an array is passed to updateTrackPoint.
     */
    public interface OnGetTargetPointListener{
        void onDataSize(int size);
    }

    public TargetView(Context context) {
        this(context, null);
    }

    public TargetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance whichever
     * constructor creates the view.
     */
    public TargetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    public void setOnTargetViewListener(OnTargetViewListener targetViewListener) {
        mOnTargetViewListener = targetViewListener;
    }

    private OnTargetViewListener mOnTargetViewListener;

    public void setTrackId(int trackId) {
        this.mTrackId = trackId;
    }

    public int getTrackId() {
        return mTrackId;
    }

    public interface OnTargetViewListener {
        void onDoubleClick(int trackId,byte trackType);
        void onTrackClick(int trackId,byte trackType);
        void onTrackPointClick(int trackId);
    }

    private void init() {
        isPoint = false;
        mTargetColor = R.color.white;
        setOnTouchListener(this);

        mTargetPaint = new Paint();

        mLatLngPaint = new Paint();

        mTrackTextPaint = new Paint();
        // Starts white, but drawTrackFrame and drawTrackText overwrite the color for every point
        // before drawing.
        mTrackTextPaint.setColor(mContext.getResources().getColor(mTargetColor));
        mTrackTextPaint.setStyle(Paint.Style.FILL);
        mTrackTextPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fontSize_TargetFont));

        mTrackBackStrockPaint = new Paint();
        mTrackBackStrockPaint.setColor(mContext.getResources().getColor(mTargetColor));
        mTrackBackStrockPaint.setStyle(Paint.Style.STROKE);
        mTrackBackCoverPaint = new Paint();
        mTrackBackCoverPaint.setColor(mContext.getResources().getColor(mTargetColor));
        mTrackBackCoverPaint.setStyle(Paint.Style.FILL);

        mFramePaint = new Paint();
        mFramePaint.setAntiAlias(true);
        mFramePaint.setStyle(Paint.Style.STROKE);
        // No color is set here; drawTrackFrame sets red or white before each drawRect.
        mFramePaint.setStrokeWidth(getResources().getDimensionPixelOffset(R.dimen.width_TargetRect));

        mCoverPaint = new Paint();
        mCoverPaint.setAntiAlias(true);
        mCoverPaint.setStyle(Paint.Style.FILL);

        initPoint();
        // Both values are computed once. strWidth is the width of a sample label at this text size
        // and is used to centre every label, so labels of other lengths are only approximately
        // centred.
        baseLineHeight = getResources().getDimensionPixelOffset(R.dimen.height_fontBaseLine);
        strWidth = (int) mTrackTextPaint.measureText("37.5℃");

    }

    private void initPoint() {
        mTargetBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_person);
    }

    /**
     * Switching modes requests a redraw because onDraw branches on isPoint.
     */
    public void isPoint(boolean isPoint) {
        this.isPoint = isPoint;
        postInvalidate();
    }

    /**
     * Only stored; neither onDraw nor the touch handling reads isTrack.
     */
    public void isTrack(boolean isTrack) {
        this.isTrack = isTrack;
    }

    public void setLatLng(String latLng) {
        mLatLng = latLng;
    }

    /**
     * The left/top/right/bottom box, in view coordinates, is what gets drawn and labelled; str is
     * the label text, and isWarn selects red.
     */
    public static class TargetPoint {
        public int irX;
        public int irY;
        public int irWidth;
        public int irHeight;
        public int left;
        public int top;
        public int right;
        public int bottom;
        public float maxTemp;

        public boolean isWarn;
        public String str;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Point mode takes precedence, so the icon is drawn even when deviceHadConn is false.
        if (isPoint) {
            canvas.drawBitmap(mTargetBitmap, this.left, this.top, mTargetPaint);
        } else {
            if (deviceHadConn) {
                drawTrackFrame(canvas);
            }
        }
    }


    public void setTargetSelected(boolean isSelect) {
        this.isSelect = isSelect;
        postInvalidate();
    }

    public void updateTrackPoint(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        postInvalidate();
    }

    /**
     * Null entries are skipped in the count: a 5-slot array with 2 nulls reports 3, and a null
     * array reports 0. The listener fires before the array is stored, and the array is kept by
     * reference, so later edits to it appear on the next draw.
     */
    public void updateTrackPoint(TargetPoint[] points) {
        int size = 0;
        if(points!=null){
            for(TargetPoint point:points){
                if(point!=null){
                    size++;
                }
            }
        }
        if(onGetTargetPointListener!=null){
            onGetTargetPointListener.onDataSize(size);
        }

        this.points = points;
        postInvalidate();
    }

    private TargetPoint[] points;
    public  static  float warnTmep = 37.3f;

    /**
     * Rewritten on every track-mode draw. It is true when any non-null point in the last drawn
     * frame is warned, and keeps its old value while point mode or a disconnected device skips
     * drawTrackFrame.
     */
    public  static  boolean tempHadWarn;

    private void drawTrackFrame(Canvas canvas) {
        // Rectangles are drawn first in unrotated coordinates; the canvas is rotated only
        // afterwards, so the boxes are unaffected by orientation.
        boolean hadWarn = false;
        if (points != null) {
            for (TargetPoint point : points) {
                if(point==null){
                    continue;
                }
                if (point.isWarn) {
                    mFramePaint.setColor(mContext.getResources().getColor(R.color.red));
                    mTrackTextPaint.setColor(mContext.getResources().getColor(R.color.red));
                    hadWarn = true;
                } else{
                    mFramePaint.setColor(mContext.getResources().getColor(R.color.white));
                    mTrackTextPaint.setColor(mContext.getResources().getColor(R.color.white));
                }
                canvas.drawRect(point.left, point.top, point.right, point.bottom, mFramePaint);
            }

        }
        tempHadWarn = hadWarn;
        // The transform applied below stays in effect for the rest of this draw call and applies
        // to every label drawn by drawTrackText.
        if (points != null) {
            // Rotate the canvas so the temperature labels follow the device orientation
            switch (MainApp.Companion.getOritionType()) {
                case 0:
                    {
                        Rect rect = new Rect();
                        canvas.drawRect(rect, mTrackTextPaint);
                        String str = "38.4℃";
                        // Measures a sample label so the shifted origin leaves room for text of
                        // roughly that width and height at the rotated edge.
                        mTrackTextPaint.getTextBounds(str, 0, str.length(), rect);
                        int height = rect.height();
                        int width = rect.width();
                        canvas.rotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
                        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
                        canvas.translate(canvas.getHeight() / 2 - width, -canvas.getWidth() / 2 + height);
                        break;
                    }
                case 2:
                    {
                        // Rotates 90 degrees about the centre and moves the origin;
                        // drawTrackText's case 2 then supplies negated box edges as the y
                        // coordinate.
                        canvas.rotate(90, canvas.getWidth() / 2, canvas.getHeight() / 2);
                        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
                        canvas.translate(-canvas.getHeight() / 2, canvas.getWidth() / 2);
                        break;
                    }
                case 3:
                    {
                        // Rotates 180 degrees about the centre; drawTrackText's case 3 mirrors
                        // coordinates against the IR width and height to match.
                        canvas.rotate(180, canvas.getWidth() / 2, canvas.getHeight() / 2);
                        break;
                    }
                // Any other orientation value leaves the canvas untransformed, and labels use
                // plain view coordinates.
                default:
                    break;
            }

            for (TargetPoint point : points) {
                if(point==null){
                    continue;
                }
                drawTrackText(canvas, point);
            }
        }
    }

    private int baseLineHeight = 0;
    private int fontHeight = 0;
    private int strWidth;


    private void drawTrackText(Canvas canvas, TargetPoint point) {
        float minY = point.top;
        float minX = point.left;
        if (point.isWarn) {
            mTrackTextPaint.setColor(mContext.getResources().getColor(R.color.red));
        } else {
            mTrackTextPaint.setColor(mContext.getResources().getColor(R.color.white));
        }
        // fontHeight starts at 0, so it is computed on the first label and recomputed while the
        // result stays below 8. For example, ascent -28 and descent 7 give ceil(35) - 2 = 33.
        if (fontHeight < 8) {
            Paint.FontMetrics fm = mTrackTextPaint.getFontMetrics();
            fontHeight = (int) Math.ceil(fm.descent - fm.ascent) - 2;
        }
        float drawX;
        float drawY;
        // In rotated cases drawText receives (drawY, drawX) in swapped order because the canvas
        // axes are rotated.
        switch (MainApp.Companion.getOritionType()) {
            case 0:
                {
                    // The label is centred along the box's vertical span, negated for the -90
                    // rotation: top 100, bottom 200 and strWidth 60 give -100 - (50 - 30) = -120.
                    // A box within fontHeight + 10 of the left edge gets its label on the right
                    // side instead.
                    drawY = -minY - ((point.bottom - point.top) / 2 - strWidth / 2);
                    if (minX < fontHeight + 10) {
                        drawX = point.right + baseLineHeight;
                        canvas.drawText(point.str, drawY, drawX, mTrackTextPaint);
                    } else {
                        drawY = -minY - ((point.bottom - point.top) / 2 - strWidth / 2);
                        drawX = minX - (fontHeight);
                        canvas.drawText(point.str, drawY, drawX, mTrackTextPaint);
                    }
                    break;
                }
            case 2:
                {
                    drawY = minY + ((point.bottom - point.top) / 2 - strWidth / 2);
                    // If a label beside the right edge would pass the IR width, it goes beside the
                    // left edge instead.
                    if (point.right + fontHeight + 10 > MainApp.Companion.getWidthIR()) {
                        drawX = - point.left + (fontHeight);
                        canvas.drawText(point.str, drawY, drawX, mTrackTextPaint);
                    } else {
                        drawX = - point.right - baseLineHeight;
                        canvas.drawText(point.str, drawY, drawX, mTrackTextPaint);
                    }
                    break;
                }
            case 3:
                {
                    // The label sits below the box unless the bottom is within 10 px of the IR
                    // height, in which case it goes above. The value is then mirrored, so heightIR
                    // 288 and bottom 100 with baseline 5 give 105, then 183.
                    if (point.bottom > MainApp.Companion.getHeightIR() - 10) {
                        drawY = point.top - (fontHeight);
                    } else {
                        drawY = point.bottom + baseLineHeight;
                    }
                    drawY = MainApp.Companion.getHeightIR() - drawY;

                    drawX = minX + ((point.right - point.left) / 2 - strWidth / 2);
                    // Adding strWidth before mirroring makes the text's start land where its end
                    // would be after the 180 rotation: widthIR 384, left 100, right 160, strWidth
                    // 60 give 100, then 224.
                    drawX = MainApp.Companion.getWidthIR() - (drawX + strWidth);
                    canvas.drawText(point.str, drawX, drawY, mTrackTextPaint);
                    break;
                }
            default:
                {
                    // The label sits above the box unless the box is within 10 px of the top, in
                    // which case it goes below by fontHeight.
                    if (minY <= 10) {
                        drawY = point.bottom + (fontHeight);
                    } else {
                        drawY = minY - baseLineHeight;
                    }
                    // Both halves use integer division, so odd widths centre one pixel off.
                    drawX = minX + ((point.right - point.left) / 2 - strWidth / 2);
                    canvas.drawText(point.str, drawX, drawY, mTrackTextPaint);
                    break;
                }
        }
    }

    /**
     * Strict comparisons: a touch exactly on an edge of the stored box does not count.
     */
    private boolean isClickTrack(int evenX, int evenY) {
        if (this.left < evenX && evenX < this.right && top < evenY && evenY < bottom) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isClickPoint(int evenX, int evenY) {
        float left = this.left;
        float top = this.top;
        // The icon bounds come from the bitmap size. onTrackClick evaluates this on every down
        // event, even in track mode, so it depends on the bitmap loaded by initPoint.
        float right = this.left + mTargetBitmap.getWidth();
        float bottom = this.top + mTargetBitmap.getHeight();
        if (left < evenX && evenX < right && top < evenY && evenY < bottom) {
            return true;
        } else {
            return false;
        }
    }

    private void clear() {
        if (mTargetBitmap != null) {
            mTargetBitmap.recycle();
            mTargetBitmap = null;
        }
    }

    int downX = 0;
    int downY = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                // Returning true on a hit consumes the gesture so later events for it still
                // arrive; a miss returns false.
                return onTrackClick(downX, downY);
            case MotionEvent.ACTION_UP:
                long currentTime = System.currentTimeMillis();
                // Only up-event timestamps are compared, not positions. Ups at 1000 and 1150 ms
                // fire onDoubleClick and reset the timer; a third up at 1300 is just stored.
                if (currentTime - lastActionUpTime < 200) {
                    lastActionUpTime = 0;
                    if (mOnTargetViewListener != null) {
                        mOnTargetViewListener.onDoubleClick(mTrackId,mTrackType);
                    }
                } else {
                    lastActionUpTime = currentTime;
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
        }
        // Up events always return false, so a double tap is reported without consuming the event.
        return false;
    }

    /**
     * Both hit tests are computed before the mode check; the isPoint flag decides which result
     * matters and which callback fires.
     */
    public boolean onTrackClick(int evenX, int evenY) {
        boolean isClickTrack = isClickTrack(evenX, evenY);
        boolean isClickPoint = isClickPoint(evenX, evenY);
        if (!isPoint && isClickTrack && mOnTargetViewListener != null) {
            mOnTargetViewListener.onTrackClick(mTrackId,mTrackType);
            return true;
        }
        else if (isPoint && isClickPoint && mOnTargetViewListener != null) {
            mOnTargetViewListener.onTrackPointClick(mTrackId);
            return true;
        }
        return false;
    }


    /**
     * Getter and setter for the track type that is passed to onDoubleClick and onTrackClick.
     */
    public byte getmTrackType() {
        return mTrackType;
    }

    public void setmTrackType(byte mTrackType) {
        this.mTrackType = mTrackType;
    }
}
