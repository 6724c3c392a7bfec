/*
 * A transparent, non-clickable overlay that marks the hottest and coldest points of an infrared
 * image with marker bitmaps and red temperature labels. Points arrive in the image's own pixel
 * coordinates through setMarkInfo. currentMatrix maps them to the screen: it first scales the
 * image to cover the display area, then applies the zoom from setScale around the area's centre.
 * setOrientation decides how the high marker is turned, and setLockMove stops new marks from
 * forcing a redraw. onDraw delegates to drawCursor, which draws the markers and calls drawText for
 * each label.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;

public class HighLowCursorMarkShow extends AppCompatImageView{
    private static final String TAG = "HighLowCursorMarkShow";
    /**
     * Only these two values make onDraw draw anything. Both take the same path, and which marks
     * appear depends on the high and low flags given to setMarkInfo.
     */
    public final static int  SHOW_ALL = 0;
    public final static int  SHOW_MAX = 1;
    private PointF maxP = new PointF(0,0);
    private PointF minP = new PointF(0,0);
    private String maxTempTxt = "";
    private String minTempTxt = "";
    private int showMarkIndex = 3; //0为相对最高点最低点显示，1为绝对最高点最低点显示
    /**
     * Together these pick the markers drawCursor draws: high only, low only, or both; with neither
     * set nothing is drawn.
     */
    private boolean isHighAlbum;
    private boolean isLowAlbum;

    private float currentScale = 1; //当前放大倍数
    private float defaultScale = 1.0f; //默认放大倍数【缩放到最适宜屏幕大小的倍率】

    private Bitmap albumHighStartBitmap;
    private Bitmap albumLowStartBitmap;

    private Paint  mPaint;
    /**
     * Label text size in pixels, also passed to DensityUtils to measure each label.
     */
    private final int  textSizePxVal = 46;
    private boolean isLock;
    private Matrix currentMatrix;
    /**
     * Reused output buffers for the on-screen positions of the high and low points.
     */
    private float dstPointFMax[];
    private float dstPointFMin[];
    private int orientation = 0; //0点,1左,2显示右上角,3显示左下角
    private boolean isScreenTotation = false;
    private boolean isTakePhoto = false;
    private int iriWidth;
    private int iriHeight;
    private int canvasWidth;
    private int canvasHeight;

    /**
     * @param context
     * @param showMarkIndex  设置显示哪种类型的标注
     * @param iriWidth  红外图像原始宽度
     * @param iriHeight 红外图像原始高度
     * @param canvasWidth  红外图像显示区域宽
     * @param canvasHeight 红外图像显示区域高
     */
    public HighLowCursorMarkShow(Context context, int showMarkIndex, int iriWidth, int iriHeight, int canvasWidth, int canvasHeight) {
        super(context);
        this.showMarkIndex = showMarkIndex;
        this.iriWidth = iriWidth;
        this.iriHeight = iriHeight;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.setBackgroundColor(Color.TRANSPARENT);//设置背景透明
        this.setClickable(false); //不用获取焦点,不可点击，否则会响应后面的事件

        isLock = false;
        // calcScale divides by iriWidth and iriHeight, so those fields must be assigned before
        // this call.
        calcScale(canvasWidth,canvasHeight);
        // Both marker bitmaps are decoded once here and reused on every draw.
        albumHighStartBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.high_album);
        albumLowStartBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.low_album);

        currentMatrix = new Matrix();
        currentMatrix.setScale(defaultScale, defaultScale);
        // Integer division halves the canvas size for the zoom pivot; with currentScale at 1 this
        // postScale leaves the matrix unchanged.
        currentMatrix.postScale(currentScale, currentScale, canvasWidth / 2, canvasHeight / 2);
        dstPointFMax = new float[2];
        dstPointFMin = new float[2];
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    public void setShowMarkIndex(int showMarkIndex){
        this.showMarkIndex = showMarkIndex;
    }

    /**
     * 控制缩放的大小
     * @param canvasWidth 显示红外图像的控件宽度
     * @param canvasHeight 显示红外图像的控件高度
     */
    private void calcScale(int canvasWidth, int canvasHeight) {
        // Takes the larger of the width and height ratios, so the scaled image covers the whole
        // display area and may overflow on the other axis. For a 256x192 image on a 1080x720 area,
        // 1080/256 = 4.22 beats 720/192 = 3.75, so 4.22 is used.
        defaultScale = canvasWidth * 1.0f / iriWidth;
        if (defaultScale < canvasHeight * 1.0f / iriHeight) {
            defaultScale = canvasHeight * 1.0f / iriHeight;
        }
    }

    public void setScale(float scale) {
        currentScale = scale;
        // The matrix is rebuilt from the base scale each time, so the zoom is absolute rather than
        // multiplied onto the previous one.
        currentMatrix.setScale(defaultScale, defaultScale);
        currentMatrix.postScale(currentScale, currentScale, canvasWidth / 2, canvasHeight / 2);
        invalidate();
    }

    public void setMarkInfo(PointF maxP, PointF minP,String maxtempTxt,String mintempTxt,boolean isHighAlbum,boolean isLowAlbum){
        // With screen rotation, the max point and any given min point are mirrored through the
        // image centre (a 180-degree turn). The caller's PointF is modified in place. On a 256x192
        // image, (10,20) becomes (246,172).
        if(isScreenTotation){
            maxP.x = iriWidth - maxP.x;
            maxP.y = iriHeight - maxP.y;
            if(minP != null) {
                minP.x = iriWidth - minP.x;
                minP.y = iriHeight - minP.y;
            }
        }
        this.maxP = maxP;
        this.maxTempTxt = maxtempTxt;
        if(minP != null) {
            this.minP = minP;
        }
        this.minTempTxt = mintempTxt;
        this.isHighAlbum = isHighAlbum;
        this.isLowAlbum = isLowAlbum;

        // While locked, the new values are still stored and show up on the next redraw triggered
        // elsewhere.
        if(!isLock){
            invalidate();
        }
    }

    public void setLockMove(boolean isLock){
        this.isLock = isLock;
    }

    /**
     * This overload also clears the photo flag, which only changes the pivot used for the
     * 180-degree turn of orientation 3.
     */
    public void setOrientation(int orientation,boolean isScreenTotation){
        this.orientation = orientation;
        this.isScreenTotation = isScreenTotation;
        isTakePhoto = false;
    }

    public void setOrientation(int orientation,boolean isScreenTotation,boolean isTakePhoto){
        this.orientation = orientation;
        this.isScreenTotation = isScreenTotation;
        this.isTakePhoto = isTakePhoto;
    }

    /**
     * 绘制最高点最低点标志
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The current zoom is applied as the image matrix on each draw, so a setScale change shows
        // after the invalidate it triggers.
        this.setImageMatrix(currentMatrix);
        if (showMarkIndex == SHOW_ALL  || showMarkIndex == SHOW_MAX) {  //显示最高点最低点标志
            drawCursor(canvas, maxP, minP, 30);
        }

    }

    /**
     * 显示最高温最低温标志
     * @param canvas
     * @param tempPointMax 最高温的位置
     * @param tempPointMin 最低温的位置
     */
    private void drawCursor(Canvas canvas,PointF tempPointMax, PointF tempPointMin, int pxl) {
        // Each point is mapped from image pixels to view pixels and wrapped in a square 2*pxl wide
        // centred on it, which is 60 px for the 30 passed by onDraw; the marker bitmap is
        // stretched to fill that square.
        currentMatrix.mapPoints(dstPointFMax, new float[]{tempPointMax.x, tempPointMax.y});
        Rect tmpMaxRect = new Rect((int) (dstPointFMax[0] - pxl), (int) (dstPointFMax[1] - pxl), (int) (dstPointFMax[0] + pxl),
                (int) (dstPointFMax[1] + pxl));
        currentMatrix.mapPoints(dstPointFMin, new float[]{tempPointMin.x, tempPointMin.y});
        Rect tmpMinRect = new Rect((int) (dstPointFMin[0] - pxl), (int) (dstPointFMin[1] - pxl), (int) (dstPointFMin[0] + pxl),
                (int) (dstPointFMin[1] + pxl));

        if (isHighAlbum && !isLowAlbum) {
            // The canvas is turned only in the high-only case, and the turn stays in effect for
            // the label drawn after it. Orientations 1 and 2 rotate 90 degrees in opposite
            // directions, swapped when the screen is rotated. Their pivot sits a quarter of the
            // bitmap inside the marker's bottom-left corner. Orientation 3 turns 180 degrees
            // unless the screen is rotated; other values leave the canvas as it is.
            if(orientation == 1) {
                if (isScreenTotation) {
                    canvas.rotate(-90, tmpMaxRect.left + albumHighStartBitmap.getWidth() / 4, tmpMaxRect.bottom - albumHighStartBitmap.getHeight() / 4);
                } else {
                    canvas.rotate(90, tmpMaxRect.left + albumHighStartBitmap.getWidth() / 4, tmpMaxRect.bottom - albumHighStartBitmap.getHeight() / 4);
                }
            }else if(orientation == 2){
                if(isScreenTotation){
                    canvas.rotate(90, tmpMaxRect.left + albumHighStartBitmap.getWidth() / 4, tmpMaxRect.bottom - albumHighStartBitmap.getHeight() / 4);
                }else{
                    canvas.rotate(-90,tmpMaxRect.left + albumHighStartBitmap.getWidth() / 4, tmpMaxRect.bottom - albumHighStartBitmap.getHeight() / 4);
                }
            }else if(orientation == 3){
                if(isScreenTotation){
                    canvas.rotate(0, tmpMaxRect.left, tmpMaxRect.bottom);
                }else {
                    if (isTakePhoto) {
                        // When taking a photo, the pivot moves a third of the bitmap inside the
                        // corner instead of sitting on the corner itself.
                        canvas.rotate(180, tmpMaxRect.left + albumHighStartBitmap.getWidth() / 3, tmpMaxRect.bottom - albumHighStartBitmap.getHeight() / 3);
                    } else {
                        canvas.rotate(180, tmpMaxRect.left, tmpMaxRect.bottom);
                    }
                }
            }else{
                canvas.rotate(0, tmpMaxRect.left, tmpMaxRect.bottom);
            }
            canvas.drawBitmap(albumHighStartBitmap, new Rect(0, 0, albumHighStartBitmap.getWidth(), albumHighStartBitmap.getHeight()), tmpMaxRect, mPaint);
            drawText(canvas, maxTempTxt, tempPointMax);
        } else if (!isHighAlbum && isLowAlbum) {
            canvas.drawBitmap(albumLowStartBitmap, new Rect(0, 0, albumLowStartBitmap.getWidth(), albumLowStartBitmap.getHeight()), tmpMinRect, mPaint);
            drawText(canvas, minTempTxt, tempPointMin);
        } else if (isHighAlbum && isLowAlbum) {
            // Both markers are drawn before either label, so the labels are painted on top of both
            // markers.
            canvas.drawBitmap(albumHighStartBitmap, new Rect(0, 0, albumHighStartBitmap.getWidth(), albumHighStartBitmap.getHeight()), tmpMaxRect, mPaint);
            canvas.drawBitmap(albumLowStartBitmap, new Rect(0, 0, albumLowStartBitmap.getWidth(), albumLowStartBitmap.getHeight()), tmpMinRect, mPaint);
            drawText(canvas, maxTempTxt, tempPointMax);
            drawText(canvas, minTempTxt, tempPointMin);
        }
    }

    private void drawText(Canvas canvas, String tempVal, PointF tempPoint) {
        float[] tmp_point = new float[2];
        currentMatrix.mapPoints(tmp_point, new float[]{tempPoint.x, tempPoint.y});

        float[] left_top = new float[2];
        // The image's corners are mapped too, which gives its on-screen bounds; the label is kept
        // inside them horizontally and below the top edge.
        currentMatrix.mapPoints(left_top, new float[]{0, 0});

        float[] right_bottom = new float[2];
        currentMatrix.mapPoints(right_bottom, new float[]{iriWidth, iriHeight});

        mPaint.setColor(Color.BLACK);
        mPaint.setStrokeWidth(10);
        mPaint.setTextSize(textSizePxVal);

        // Measured text size, used below as width in [0] and height in [1].
        int txtsize[] = DensityUtils.Companion.getStringSize(tempVal, textSizePxVal);
        int offset = 30;
        int margin = 8;
        int margin_x = 4;//y轴的间隙
        // Distance from the point up to the label's top. The box is the text plus 8 px in each
        // direction, so its bottom sits 35 px above the point, clear of the 30 px half-height of
        // the marker. When the label goes below the point, its top likewise sits 35 px under it.
        int height_half = txtsize[1] + margin + margin_x + offset + 1;

        int width_half = (txtsize[0] + margin) / 2;
        // 判断是否越界时使用的半宽，最小为31
        int check_half;
        // For example, 40 px of text gives a 48 px box, so width_half is 24 but the edge check
        // still uses 31 px on each side of the point.
        if(txtsize[0] + margin > 62){
            check_half = width_half;
        }else{
            check_half = 31;
        }
        RectF rectF = new RectF();
        // The label goes above the point only if it stays below the image's top edge, and
        // otherwise goes below it. It is centred on the point unless centring would cross the left
        // or right image edge, in which case it is pinned to that edge. Left is tested before
        // right, so a label crossing both edges is pinned left, and the six cases cover every
        // position.
        if(tmp_point[1] - height_half >= left_top[1] && (tmp_point[0] - check_half >= left_top[0] && tmp_point[0] + check_half <= right_bottom[0])){ //位于最上方
            rectF.left = tmp_point[0] - width_half;
            rectF.top = tmp_point[1] - height_half;
            rectF.right = rectF.left + txtsize[0] + margin;
            rectF.bottom = rectF.top + txtsize[1] + margin;
        }else if(tmp_point[1] - height_half >= left_top[1] && tmp_point[0] - check_half < left_top[0]){ //位于最左边
            rectF.left = left_top[0];
            rectF.right = rectF.left + txtsize[0] + margin;
            rectF.top = tmp_point[1] - height_half;
            rectF.bottom = rectF.top + txtsize[1] + margin;
        }else if(tmp_point[1] - height_half >= left_top[1] && tmp_point[0] + check_half > right_bottom[0]){ // 位于最右边
            rectF.right = right_bottom[0];
            rectF.left = rectF.right - txtsize[0] - margin;
            rectF.top = tmp_point[1] - height_half;
            rectF.bottom = rectF.top + txtsize[1] + margin;
        }else if(tmp_point[1] - height_half < left_top[1] && (tmp_point[0] - check_half >= left_top[0] && tmp_point[0] + check_half <= right_bottom[0])){ //位于最下方
            rectF.left = tmp_point[0] - width_half;
            rectF.top = tmp_point[1] + offset + 1 + margin_x;
            rectF.right = rectF.left + txtsize[0] + margin;
            rectF.bottom = rectF.top + txtsize[1] + margin;
        }else if(tmp_point[1] - height_half < left_top[1] && tmp_point[0] - check_half < left_top[0] ){ //位于最下左边
            rectF.left = left_top[0];
            rectF.top = tmp_point[1] + offset + 1 + margin_x;
            rectF.right = rectF.left + txtsize[0] + margin;
            rectF.bottom = rectF.top + txtsize[1] + margin;
        }else if(tmp_point[1] - height_half  < left_top[1] && tmp_point[0] + check_half > right_bottom[0]){ //位于最下右边
            rectF.right = right_bottom[0];
            rectF.left = rectF.right - txtsize[0] - margin;
            rectF.top = tmp_point[1] + offset + 1 + margin_x;
            rectF.bottom = rectF.top + txtsize[1] + margin;
        }
        // A red box at alpha 200 is drawn first, then white text indented 4 px from its left edge.
        mPaint.setColor(Color.argb(200, 255, 0, 0));
        canvas.drawRect(rectF, mPaint);
        mPaint.setColor(Color.WHITE);
        // The string "---" has its baseline 1 px below the box instead of 4 px inside it.
        if(tempVal.equals("---")){
            canvas.drawText(tempVal, rectF.left + margin/2,rectF.bottom + 1, mPaint);
        }else {
            canvas.drawText(tempVal, rectF.left + margin/2, rectF.bottom - margin/2, mPaint);
        }
    }
}
