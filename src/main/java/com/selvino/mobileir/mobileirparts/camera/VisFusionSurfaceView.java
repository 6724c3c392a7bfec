/*
 * Shows a picture on a transparent surface layered above the window, and lets the user pan it by
 * dragging and zoom it by pinching or by calling the zoom methods. The scale ratio and top-left
 * offset are shared by the touch handler, zoomPicture and updateMatrix, which rebuild one Matrix
 * and redraw through doDraw. getCurrentInfo turns that state into the crop window in picture
 * pixels and fractions and stores it in a reused FusionParams, which the callback receives.
 * Drawing only happens after surfaceCreated sets isPrepare, and setVisParams should run first so
 * the picture-to-screen factor matches the real picture.
 */
package com.selvino.mobileir.mobileirparts.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvino.mobileir.mobileirparts.model.FusionParams;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class VisFusionSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "VisFusionSurfaceView";

    /**
     * Receives the FusionParams text and the same instance, which is overwritten on each later
     * change.
     */
    public interface OnPhotoChangedCallback{
        void onChanged(String params,FusionParams fusionParams);
    }


    private static final float VIS_MIN_SCALE = 1.0f;
    private static final float VIS_MAX_SCALE = 2.5f;
    private Context mContext;

    private SurfaceHolder mHolder;
    private Paint mPaint;
    private PaintFlagsDrawFilter mPaintFilter;
    private Canvas mCanvas;
    private Bitmap mBgBitmap;
    /**
     * Top-left of the scaled picture in view pixels; clamping keeps it between (original size
     * minus scaled size) and 0, so the picture always covers the area.
     */
    private float mCurStartX = 0, mCurStartY = 0;
    /**
     * Set in surfaceCreated to screen width and a 3:4 height, e.g. 1080 gives 1440.
     */
    private int mOrignalVisWidth = 0, mOrignalVisHeight = 0; //可用于显示可见光的像素区域大小
    private int mCurVisWidth = 0, mCurVisHeight = 0;
    private boolean isPrepare = false;
    private boolean isScreenTotation = false;
    private Matrix mMatrix;
    private Bitmap mVisBitmap;
    private String mVisPicPath = "";
    /**
     * Snapshot of the scale-and-translate matrix, which rotate starts from.
     */
    private float[] mBeforeRotateMatrixValues = new float[9];
    private float mScaledRatio = 1.0f; //缩放系数
    /**
     * Ratio the current offsets were computed with; zoomPicture uses it to find the centre to keep
     * fixed.
     */
    private float mLastScaledRatio = 1.0f;
    private double mLastFingerDis;
    private float mScaleX = 0.0f, mScaleY = 0.0f;
    private boolean isMutiFingerUp;
    /**
     * Last touch point; each move applies only the change since it.
     */
    private float mLastX, mLastY;

    /**
     * Screen width over picture width, e.g. 1080 / 600 = 1.8; stays 1.0 until setVisParams runs.
     */
    private float mVisScaleToFull = 1.0f; //可见光放到全屏时候的缩放比例

    private float mVisPicWidth = 600.0f, mVisPicHeight = 800.0f;

    private OnPhotoChangedCallback mOnPhotoChangedCallback;
    private FusionParams mFusionParams = new FusionParams();

    public VisFusionSurfaceView(Context context) {
        super(context);
        init(context);
    }

    public VisFusionSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        this.mContext = context;

        mHolder = getHolder();
        mHolder.addCallback(this);

        // Puts the surface above the window and makes it transparent so the content beneath shows
        // wherever nothing is drawn.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSPARENT);

        mPaint = new Paint();
        mPaint.setFilterBitmap(true);

        mMatrix = new Matrix();
        mMatrix.setScale(1.0f, 1.0f);


        setLayerType(LAYER_TYPE_HARDWARE, null);
        mPaintFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public void drawBgBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            mCanvas = mHolder.lockCanvas();
            // Draws at the origin with no matrix and no prepared check.
            mCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            mHolder.unlockCanvasAndPost(mCanvas);
        }
    }

    public void doDraw(Bitmap bitmap) {

        if (!isPrepare || bitmap == null) {
            return;
        }

        mCanvas = mHolder.lockCanvas();
        mCanvas.setDrawFilter(mPaintFilter);
        // A transparent surface keeps old pixels, so the previous frame is cleared before the
        // moved picture is drawn.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mCanvas.drawBitmap(bitmap, mMatrix, mPaint);
        mHolder.unlockCanvasAndPost(mCanvas);

    }

    /**
     * 重置图层参数
     *
     * @param scale 缩放比例
     * @param x     x坐标偏移
     * @param y     y坐标偏移
     */
    public void resetMatrix(float scale, float x, float y) {
        Log.d(TAG, "scale=" + scale + " x=" + x + " y=" + y);
        // Restores a saved state directly, with no clamping and no callback.
        mScaledRatio = scale;
        mLastScaledRatio = mScaledRatio;
        mCurStartX = x;
        mCurStartY = y;
        mCurVisWidth = (int) (mScaledRatio * mOrignalVisWidth);
        mCurVisHeight = (int) (mScaledRatio * mOrignalVisHeight);

        mMatrix.reset();
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(x, y);
        mMatrix.getValues(mBeforeRotateMatrixValues);
        doDraw(mVisBitmap);
    }

    public void setVisParams(int width, int height) {
        float screenWidth = ScreenUtils.Companion.getScreenWidth(mContext);
        // E.g. screen 1080 and width 600 give 1.8, used to map view offsets back to picture
        // pixels.
        mVisScaleToFull = (1.0f * screenWidth) / width;
        mVisPicWidth = width;
        mVisPicHeight = height;
    }

    private void updateMatrix() {
        mMatrix.reset();
        mMatrix.setScale(mScaledRatio, mScaledRatio);
        mMatrix.postTranslate(mCurStartX, mCurStartY);
        mMatrix.getValues(mBeforeRotateMatrixValues);

        // The matrix is rebuilt from ratio and offset, so any rotation set by rotate is dropped
        // here.
        doDraw(mVisBitmap);

        // Fires on every drag or pinch step as well as on finger up.
        if (null != mOnPhotoChangedCallback) {
            mOnPhotoChangedCallback.onChanged(getCurrentInfo(),mFusionParams);
        }

    }

    public void rotate(float rotateDegree, Point centerPoint, int startX, int startY) {

        // Starts from the saved scale and translation, then rotates around the given point and
        // shifts; nothing is drawn until the next doDraw.
        mMatrix.reset();
        mMatrix.setValues(mBeforeRotateMatrixValues);
        mMatrix.postRotate(rotateDegree, centerPoint.x, centerPoint.y);
        mMatrix.postTranslate(startX, startY);

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isPrepare = true;
        mOrignalVisWidth = ScreenUtils.Companion.getScreenWidth(getContext());
        // Integer width over 3 times 4 gives a 3:4 area.
        mOrignalVisHeight = (int) ((float) mOrignalVisWidth / (float) 3 * 4);
        mCurVisWidth = (int) (mScaledRatio * mOrignalVisWidth);
        mCurVisHeight = (int) (mScaledRatio * mOrignalVisHeight);

        if (StringUtils.Companion.isNotEmpty(mVisPicPath)) {
            // The picture is reloaded from the path on each surface creation because
            // surfaceDestroyed recycles it.
            mVisBitmap = BitmapFactory.decodeFile(mVisPicPath);
        }

        // Alpha 76 out of 255 lets the picture below show through the overlay.
        mPaint.setAlpha(76);
        doDraw(mVisBitmap);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        if (mBgBitmap != null) {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isPrepare = false;


        // Any bitmap given through setVisBitmap is recycled here too; only mVisPicPath can bring
        // one back.
        if (mVisBitmap != null) {
            mVisBitmap.recycle();
            mVisBitmap = null;
        }
    }

    public void setVisPicPath(String visPicPath) {
        this.mVisPicPath = visPicPath;
    }

    public void setVisBitmap(Bitmap bitmap) {
        this.mVisBitmap = bitmap;
    }

    public void setScreenTotation(boolean screenTotation) {
        isScreenTotation = screenTotation;
    }

    /**
     * 放大
     */
    public void zoomOutVis() {
        // Steps of 0.1, clamped to 1.0..2.5 in zoomPicture; the picture is redrawn and the new
        // params reported as after a drag.
        if (mScaledRatio < VIS_MAX_SCALE) {
            mScaledRatio += 0.1f;
            zoomPicture();
            updateMatrix();
        }
    }

    /**
     * 缩小
     */
    public void zoomInVis() {
        if (mScaledRatio > VIS_MIN_SCALE) {
            // Stops once the ratio is not above 1.0; zoomPicture clamps any overshoot.
            mScaledRatio -= 0.1f;
            zoomPicture();
            updateMatrix();
        }
    }

    private void zoomPicture() {

        // Rounds to two decimals so repeated 0.1 steps don't drift, e.g. 1.2000000476 becomes 1.2;
        // a failed parse gives 0, which the clamp then raises to 1.0.
        mScaledRatio = convert2Nums(mScaledRatio);
        mScaledRatio = Math.min(VIS_MAX_SCALE, Math.max(VIS_MIN_SCALE, mScaledRatio));
        // Centre of the picture under the previous ratio; keeping it fixed makes the zoom grow
        // about the middle. E.g. 1080x1440 at ratio 1.0 and offset 0 gives centre 540, 720.
        int curCenterX = (int) (mCurStartX + (mLastScaledRatio * mOrignalVisWidth / 2.0f));//此时停止的中心点坐标
        int curCenterY = (int) (mCurStartY + (mLastScaledRatio * mOrignalVisHeight / 2.0f));

        mLastScaledRatio = mScaledRatio;
        // Continuing the example at ratio 1.1: 540 - 594 = -54 and 720 - 792 = -72.
        mCurStartX = (int) (curCenterX - (mScaledRatio * mOrignalVisWidth / 2.0f));//缩放后的偏移量x
        mCurStartY = (int) (curCenterY - (mScaledRatio * mOrignalVisHeight / 2.0f));//缩放后的偏移量y
        mCurVisWidth = (int) (mScaledRatio * mOrignalVisWidth);
        mCurVisHeight = (int) (mScaledRatio * mOrignalVisHeight);
        // Width 1188 allows offsets -108..0, so -54 is kept; at ratio 1.0 the range is 0..0.
        mCurStartX = Math.max(Math.min(mCurStartX, 0), mOrignalVisWidth - mCurVisWidth);
        mCurStartY = Math.max(Math.min(mCurStartY, 0), mOrignalVisHeight - mCurVisHeight);

        Log.w(TAG, "mScaledRatio=" + mScaledRatio + " mCurStartX=" + mCurStartX + " mCurStartY=" + mCurStartY);

    }

    private float convert2Nums(float value) {
        // US symbols force a dot separator so parseFloat can read the text in any locale.
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        String ratioStr = decimalFormat.format(value);
        float result = 0;
        try {
            result = Float.parseFloat(ratioStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getCurrentInfo() {
        //取相对与图像的偏移值，zoom窗口实际在可见光中拿图像的坐标
        float startX = Math.abs(mCurStartX);
        float startY = Math.abs(mCurStartY);
        // Undoes zoom then screen fit: 54 / 1.1 / 1.8 = 27.27, cut to 27 picture pixels.
        int start_x = (int) ((startX / mScaledRatio)/mVisScaleToFull);
        int start_y = (int) ((startY / mScaledRatio)/mVisScaleToFull);

        //窗口实际可见范围
        int reallyWidth = (int) ((mOrignalVisWidth / mScaledRatio)/mVisScaleToFull);
        // The view shows 1080 / 1.1 / 1.8 = 545 picture pixels across.
        int reallyHeight = (int) ((mOrignalVisHeight / mScaledRatio)/mVisScaleToFull);

        // Fractions of the picture size, which defaults to 600x800 until setVisParams runs: 27/600
        // = 0.045 and 545/600 ≈ 0.91.
        mFusionParams.updatePercent(start_x / mVisPicWidth, start_y / mVisPicHeight, reallyWidth / mVisPicWidth, reallyHeight / mVisPicHeight);
        mFusionParams.updateParams(mScaledRatio,mVisScaleToFull,mCurStartX,mCurStartY,start_x,start_y,reallyWidth,reallyHeight);
        return mFusionParams.toString();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float curX = event.getX(), curY = event.getY();

        // Masking drops the pointer index so the second-finger down and up events match their
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mLastX = curX;
                mLastY = curY;
                Log.i(TAG, "ACTION_DOWN point count=" + event.getPointerCount() + " x=" + curX + " y=" + curY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.i(TAG, "ACTION_POINTER_DOWN point count=" + event.getPointerCount() + " x=" + curX + " y=" + curY);
                // Only the second finger starts a pinch; the starting distance is the base for
                // later ratio changes.
                if (event.getPointerCount() == 2) {
                    isMutiFingerUp = false;
                    mLastFingerDis = distanceBetweenFingers(event);
                    mScaleX = (event.getX(0) + event.getX(1)) / 2;
                    mScaleY = (event.getY(0) + event.getY(1)) / 2;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "ACTION_MOVE111 point count=" + event.getPointerCount() + " mScaledRatio=" + mScaledRatio + " mLastFingerDis=" + mLastFingerDis + " mCurStartX=" + mCurStartX + " mCurStartY=" + mCurStartY + " x=" + curX + " y=" + curY);
                // After a finger lifts, index 0 may be a different finger, so this move only sets
                // a new anchor instead of jumping the picture.
                if (isMutiFingerUp) {
                    mLastX = curX;
                    mLastY = curY;
                    isMutiFingerUp = false;
                    break;
                }
                // Panning follows pointer 0 during a pinch as well.
                int dX = (int) (curX - mLastX);
                int dY = (int) (curY - mLastY);
                mCurStartX += dX;
                mCurStartY += dY;

                //滑动的范围，限制在显示区域内
                mCurStartX = Math.max(Math.min(mCurStartX, 0), mOrignalVisWidth - mCurVisWidth);
                mCurStartY = Math.max(Math.min(mCurStartY, 0), mOrignalVisHeight - mCurVisHeight);
                mLastX = curX;
                mLastY = curY;

                Log.v(TAG, "ACTION_MOVE222 eventX=" + event.getX() + " eventY=" + event.getY() + " x=" + curX + " y=" + curY + " dx=" + dX + " dy=" + dY + " mCurStartX=" + mCurStartX + " mCurStartY=" + mCurStartY + " mCurVisWidth=" + mCurVisWidth + " mCurVisHeight=" + mCurVisHeight);

                if (event.getPointerCount() == 2) {
                    //最大缩放2.5倍，最小缩放为屏幕大小 1.0f
                    double fingerDis = distanceBetweenFingers(event);

                    // Relative change of finger spacing, e.g. 200 to 220 adds 0.1.
                    mScaledRatio += (float) ((fingerDis - mLastFingerDis) / mLastFingerDis);
                    mScaledRatio = Math.min(VIS_MAX_SCALE, Math.max(VIS_MIN_SCALE, mScaledRatio));
                    // Each step compares with the previous one, so changes add up over the
                    // gesture.
                    mLastFingerDis = fingerDis;
                    zoomPicture();
                    Log.e(TAG, "ACTION_MOVE3333 scaleRatio=" + mScaledRatio + " fingerDis=" + fingerDis);
                }
                // Redraws and notifies on every move, whether panned, zoomed or both.
                updateMatrix();

                break;

            case MotionEvent.ACTION_POINTER_UP:
                isMutiFingerUp = true;
                Log.w(TAG, "---ACTION_POINTER_UP PointerCount---" + event.getPointerCount());
                break;

            // Sends the final crop once the last finger lifts.
            case MotionEvent.ACTION_UP:
                Log.w(TAG, "---ACTION_UP count=" + event.getPointerCount());
                isMutiFingerUp = false;
                if (null != mOnPhotoChangedCallback) {
                    mOnPhotoChangedCallback.onChanged(getCurrentInfo(), mFusionParams);
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the later move and up events of the gesture coming to this
        // view.
        return true;
    }

    private double distanceBetweenFingers(MotionEvent event) {
        float disX = 0;
        float disY = 0;
        // With one pointer there is no second index, so 0 is returned.
        if (event.getPointerCount() > 1) {
            disX = Math.abs(event.getX(0) - event.getX(1));
            disY = Math.abs(event.getY(0) - event.getY(1));
            return Math.sqrt(disX * disX + disY * disY);
        } else {
            return 0;
        }
    }

    public void setOnPhotoChangedCallback(OnPhotoChangedCallback onPhotoChangedCallback) {
        mOnPhotoChangedCallback = onPhotoChangedCallback;
    }
}
