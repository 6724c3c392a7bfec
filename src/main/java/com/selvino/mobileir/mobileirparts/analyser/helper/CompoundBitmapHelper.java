/*
 * Composites layers onto a mutable ARGB_8888 copy of a source bitmap: overlay bitmaps (rotated to
 * match the screen when asked), a logo, single text labels, labels for tracked targets, outlined
 * rectangles and a wrapped caption block along the bottom edge. One Canvas is bound to the copy in
 * the constructor, and every draw call paints into it in call order, so later calls cover earlier
 * ones. A shared Paint is reused by most methods, and each sets the color and other attributes it
 * needs before drawing. getFinalBitmap hands back that same bitmap, so it reflects every call made
 * so far.
 */
package com.selvino.mobileir.mobileirparts.analyser.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.model.CursorInfo;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;
import com.selvino.mobileir.mobileirparts.view.widget.TargetView;

import java.util.ArrayList;
import java.util.List;

public class CompoundBitmapHelper {


    /**
     * Size of the working copy, read once in the constructor; drawString uses them to find the
     * wrap width and to anchor the caption block to the bottom edge.
     */
    private int mDesWidth;
    private int mDesHeight;

    private Canvas mCanvas;

    private Paint mPaint;

    private Bitmap mBackgroundBitmap;

    private Context mContext;

    /**
     * Defaults to white in the constructor and is used for text by drawOneString and drawString
     * unless a call forces red.
     */
    private int mStrColor;

    /**
     * Stays 0, which is a fully transparent color, until setStrBackgroundColor is called, so the
     * caption background in drawString is invisible by default.
     */
    private int mStrBackgroundColor;

    /**
     * Set by each constructor to 5dp in pixels; being static, it is shared by all instances and
     * takes the value from the most recent construction.
     */
    private static int padding;

    public CompoundBitmapHelper(Context context, Bitmap srcBitmap) {
        mContext = context;
        mCanvas = new Canvas();
        mStrColor = Color.WHITE;
        initPaint();
        // Canvas.setBitmap needs a mutable bitmap, so the drawing goes into this copy and the
        // caller's source bitmap is left unchanged.
        mBackgroundBitmap = srcBitmap.copy(Bitmap.Config.ARGB_8888, true);

        mDesWidth = mBackgroundBitmap.getWidth();
        mDesHeight = mBackgroundBitmap.getHeight();
        mCanvas.setBitmap(mBackgroundBitmap);
        padding = DensityUtils.Companion.dp2px(context, 5f);
    }

    /**
     * Starting state only: gray fill, stroke width 3 and anti-aliasing; the draw methods overwrite
     * color, style, width and text size as they need them.
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3f);
        mPaint.setAntiAlias(true);
    }

    public void setStrColor(int color) {
        mStrColor = color;
    }

    public void setStrBackgroundColor(int color) {
        mStrBackgroundColor = color;
    }

    public Bitmap getFinalBitmap() {
        mCanvas.save();
        mCanvas.restore();
        return mBackgroundBitmap;
    }

    /**
     * Source and destination rects are the same size, so the overlay is drawn unscaled at the
     * top-left corner; any part larger than the background is clipped.
     */
    public void drawBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mCanvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                null);
    }

    /**
     * Places the overlay's top-left corner at the given offset, also unscaled.
     */
    public void drawBitmap(Bitmap bitmap, int oritionX, int oritionY) {
        mCanvas.drawBitmap(bitmap,
                oritionX,
                oritionY,
                null);
    }

    /**
     * Rotation codes map to 0 → -90°, 2 → 90°, 3 → 180°, and any other value to no rotation.
     * Example: a 100x60 overlay turned 90° keeps its center at (50,30) and spans x 20..80, y
     * -20..80, so the part above the top edge is clipped.
     */
    public void drawBitmapWithOrientation(Bitmap bitmap, int rotation) {
        if (bitmap == null) {
            return;
        }
        int centerX = bitmap.getWidth() / 2;
        int centerY = bitmap.getHeight() / 2;
        int degree = 0;
        Log.d("kkkkkk","rotation="+rotation+" isScreenTotation="+MainApp.Companion.isScreenTotation());
        switch (rotation) {
            case 0:
                degree = -90;
                break;
            case 2:
                degree = 90;
                break;
            case 3:
                degree = 180;
                break;
            default:
                break;
        }
        Matrix matrix = new Matrix();
        // The post-calls apply in order: move the overlay's center to the origin, rotate, then
        // move it back, so it turns around its own center rather than around the canvas corner.
        matrix.postTranslate(-centerX, -centerY);
        matrix.postRotate(degree);
        matrix.postTranslate(centerX, centerY);

        mCanvas.drawBitmap(bitmap, matrix, null);
    }

    public void drawLogo(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // When MainApp reports the screen as rotated, the logo is flipped 180° about its own
        // center and keeps its top-left footprint; otherwise it is drawn as is.
        boolean isScreenTotation = MainApp.Companion.isScreenTotation();
        if (isScreenTotation) {
            int centerX = bitmap.getWidth() / 2;
            int centerY = bitmap.getHeight() / 2;
            int degree = 180;
            Log.d("kkkkkk","isScreenTotation="+isScreenTotation);
            Matrix matrix = new Matrix();
            matrix.postTranslate(-centerX, -centerY);
            matrix.postRotate(degree);
            matrix.postTranslate(centerX, centerY);

            mCanvas.drawBitmap(bitmap, matrix, null);
        } else {
            drawBitmap(bitmap);
        }
    }

    public void drawBitmaps(List<Bitmap> bitmaps) {
        // Null entries are skipped by drawBitmap, and a null list itself throws
        // NullPointerException in the for-each.
        for (Bitmap bitmap : bitmaps) {
            drawBitmap(bitmap);
        }
    }

    public void drawOneString(Context context, String str, float sp, int xPos, int yPos) {
        if (str == null) {
            return;
        }
        mPaint.setColor(mStrColor);
        // xPos and yPos give the left end of the text baseline, as Canvas.drawText takes them.
        mPaint.setTextSize(DensityUtils.Companion.sp2px(context, sp));
        mCanvas.drawText(str, xPos, yPos, mPaint);
    }

    /**
     * 按方向旋转画布后，以 centreX 为中心绘制文字
     */
    public void drawOneString(Context context, String str, float sp, int centreX, int centreY, int rotation, boolean isKm) {
        if (str == null) {
            return;
        }
        mPaint.setColor(mStrColor);
        mPaint.setTextSize(DensityUtils.Companion.sp2px(context, sp));
        // The measured width centers the text on centreX: for a 80px-wide string and centreX 200,
        // drawing starts at x 160.
        int xPos = (int) mPaint.measureText(str);
        mCanvas.save();
        //画布中心点为旋转的中心点
        if (rotation == 0) {
            // Rotation is about the canvas center. Code 0 turns 90° with isKm and -90° without,
            // code 2 the opposite, code 3 turns 0° with isKm and 180° without, and other codes do
            // not turn. centreX and centreY are then read in the turned frame.
            if (isKm){
                // This rotation is applied to mCanvas only for this call and is undone after the
                // text is drawn.
                mCanvas.rotate(90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }else{
                mCanvas.rotate(-90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }

        } else if (rotation == 2) {
            if (isKm){
                mCanvas.rotate(-90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }else{
                mCanvas.rotate(90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }
        } else if (rotation == 3) {
            if (isKm){
                mCanvas.rotate(0, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }else{
                mCanvas.rotate(180, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }
        } else {
            mCanvas.rotate(0, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
        }
        mCanvas.drawText(str, centreX - xPos / 2f, centreY, mPaint);
        mCanvas.restore();

    }

    public void drawOneString(Context context, String str, float sp, int centreX, int centreY, int rotation, boolean isKm, boolean redColor) {
        if (str == null) {
            return;
        }
        // Same steps as the overload above; redColor overrides mStrColor for this call only, since
        // every draw method sets the paint color again before use.
        if (redColor) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(mStrColor);
        }
        mPaint.setTextSize(DensityUtils.Companion.sp2px(context, sp));
        int xPos = (int) mPaint.measureText(str);
        mCanvas.save();
        //画布中心点为旋转的中心点
        if (rotation == 0) {
            if (isKm){
                // This rotation is undone after the text is drawn, the same as in the overload
                // without redColor.
                mCanvas.rotate(90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }else{
                mCanvas.rotate(-90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }
        } else if (rotation == 2) {
            if (isKm){
                mCanvas.rotate(-90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }else{
                mCanvas.rotate(90, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }
        } else if (rotation == 3) {
            if (isKm){
                mCanvas.rotate(0, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }else{
                mCanvas.rotate(180, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
            }
        } else {
            mCanvas.rotate(0, mCanvas.getWidth() / 2f, mCanvas.getHeight() / 2f);
        }
        mCanvas.drawText(str, centreX - xPos / 2f, centreY, mPaint);
        mCanvas.restore();

    }


    /**
     * Created on the first drawTrackText call. Its text size, baseLineHeight and strWidth (the
     * width of a sample label) are taken from that call's resources and then reused; fontHeight is
     * filled in lazily by the per-target method.
     */
    Paint tarckTextPaint;
    String TAG = "CompoundBitmapHelper";
    private int baseLineHeight;
    private int strWidth;
    private int fontHeight; //字高

    /**
     * 画追踪文本
     *
     */
    public void drawTrackText(TargetView.TargetPoint[] targets, Context context) {
        // The transforms below are applied to the shared canvas itself, which is why save and
        // restore bracket them.
        Canvas canvas = mCanvas;
        if (targets == null) return;
        if (tarckTextPaint == null) {
            tarckTextPaint = new Paint();
            tarckTextPaint.setStyle(Paint.Style.FILL);
            tarckTextPaint.setAntiAlias(true);
            tarckTextPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.fontSize_TargetFont));
            baseLineHeight = context.getResources().getDimensionPixelOffset(R.dimen.height_fontBaseLine);

            strWidth = (int) tarckTextPaint.measureText("37.5℃");
        }
        // Orientation types 0 and 2 rotate and shift the canvas so labels read upright; any other
        // type draws labels in plain image coordinates.
        int oritionType=MainApp.Companion.getOritionType();
        canvas.save();
        switch (oritionType) {
            case 0:
                Rect rcTest = new Rect();
                canvas.drawRect(rcTest, tarckTextPaint);

                String text = "38.4℃";
                tarckTextPaint.getTextBounds(text, 0, text.length(), rcTest);
                // These locals hide the fields of the same names: the measured bounds of this
                // sample only shape the translate below, while the per-target method still reads
                // the field values.
                int baseLineHeight = rcTest.height();
                int strWidth = rcTest.width();
                // The rotate and translates below are restored on the shared canvas after the
                // labels are drawn.
                canvas.rotate(-90, mCanvas.getWidth() / 2, mCanvas.getHeight() / 2);
                // After rotating about the canvas center, the origin is moved to the center and
                // then shifted by half the height and half the width of the canvas, adjusted by
                // one label width and one label height, so target coordinates land with labels
                // inside the view.
                canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.translate(mCanvas.getHeight() / 2 - strWidth, -mCanvas.getWidth() / 2 + baseLineHeight);
                break;
            case 2:
                canvas.rotate(90, mCanvas.getWidth() / 2, mCanvas.getHeight() / 2);
                canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
                canvas.translate(-mCanvas.getHeight() / 2, mCanvas.getWidth() / 2);
                break;
        }
        // Null entries are skipped; each remaining target is drawn with the transformed canvas.
        for (TargetView.TargetPoint pt : targets) {
            if (pt != null) {
                drawTrackText(canvas, pt, context);
            }
        }
        canvas.restore();
    }

    /**
     * The mCanvas parameter hides the field and carries the rotated frame set up by the caller.
     * The label is red for warning targets and white otherwise.
     */
    private void drawTrackText(Canvas mCanvas, TargetView.TargetPoint name, Context ctx) {
        float y = name.top;
        float x = name.left;
        if (name.isWarn) {
            tarckTextPaint.setColor(ctx.getResources().getColor(R.color.red));
        } else {
            tarckTextPaint.setColor(ctx.getResources().getColor(R.color.white));
        }

        // fontHeight starts at 0, so the first call computes it as the rounded-up descent minus
        // ascent, less 2; for ascent -28 and descent 7 that gives 33.
        if (fontHeight < 8) {
            Paint.FontMetrics fm = tarckTextPaint.getFontMetrics();
            fontHeight = (int) Math.ceil(fm.descent - fm.ascent) - 2;
        }

        float text_y = 0;
        float text_x = 0;
        int oritionType=MainApp.Companion.getOritionType();
        switch (oritionType) {
            case 0:
                // Axes are swapped in this frame: x comes from the target's top, centered across
                // its vertical extent by strWidth, and the baseline comes from its left edge. A
                // target within fontHeight + 10 of the left gets its label past its right edge
                // instead.
                text_x = -name.top - ((name.bottom - name.top) / 2 - strWidth / 2);

                if (x < fontHeight + 10) {
                    mCanvas.drawText(name.str, text_x, name.right + baseLineHeight, tarckTextPaint);
                } else {
                    mCanvas.drawText(name.str, text_x, x - fontHeight, tarckTextPaint);
                }
                break;

            case 2:
                text_x = y + ((name.bottom - name.top) / 2 - strWidth / 2);
                // If the label would run past the IR width reported by MainApp, it goes on the
                // left-edge side of the target instead of the right.
                if (name.right + fontHeight + 10 > MainApp.Companion.getWidthIR()) {
                    // 文字坐下方（左下方）
                    mCanvas.drawText(name.str, text_x, -name.left + fontHeight, tarckTextPaint);
                } else {
                    // 文字靠上方（右上方）
                    mCanvas.drawText(name.str, text_x, -name.right - baseLineHeight, tarckTextPaint);
                }
                break;
            default:
                // 靠近顶部时文字放到矩形下方，否则放到上方
                text_y = y <= 10 ? name.bottom + fontHeight : y - baseLineHeight;
                text_x = x + ((name.right - name.left) / 2 - strWidth / 2);
                mCanvas.drawText(name.str, text_x, text_y, tarckTextPaint);
                break;
        }
    }

    /**
     * 画矩形
     *
     * @param red 是否画成红色
     */
    public void drawRect2(float x, float y, float width, float height, boolean red, int size) {
        // A rectangle with x of 0 or less is not drawn at all, including one touching the left
        // edge.
        if (x <= 0) {
            return;
        }
        if (red) {
            mPaint.setColor(Color.RED);
        } else {
            mPaint.setColor(Color.WHITE);
        }
        mPaint.setStyle(Paint.Style.STROKE);//设置空心
        mPaint.setStrokeWidth(size);
        mPaint.setAntiAlias(true);

        // Canvas.drawRect takes left, top, right and bottom, so width and height are used as the
        // right and bottom edges, not as sizes. mPaint is left in STROKE style; drawString sets
        // FILL again for its text background.
        mCanvas.drawRect(x, y, width, height, mPaint);
    }


    /**
     * Same as drawRect2 but always red with a 10px stroke.
     */
    public void drawRect(float x, float y, float width, float height) {
        if (x <= 0) {
            return;
        }

        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);//设置空心
        mPaint.setStrokeWidth(10);
        mPaint.setAntiAlias(true);

        mCanvas.drawRect(x, y, width, height, mPaint);
    }

    public void drawString(Context context, List<String> strings, float sp) {
        if (strings == null || strings.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (String str : strings) {
            // Each string is followed by one space, so ["A","B"] becomes "A B " before wrapping.
            builder.append(str + " ");
        }
        List<String> brokenStrings = new ArrayList<>();
        int j = 0;
        // 按可用宽度把文本断成多行
        for (int i = 0; i < builder.length(); i++) {
            int width = DensityUtils.Companion.getStringSize(builder.substring(j, i), sp)[0];
            if (width > mDesWidth - padding * 2 - 10) {
                brokenStrings.add(builder.substring(j, i - 1));
                j = i - 1;
            }
        }
        brokenStrings.add(builder.substring(j, builder.length()));
        if (brokenStrings.size() == 0) {
            return;
        }
        // Line height comes from the first line. Example: 3 lines of 20px on a 600px-high bitmap
        // with padding 10 give a background from y 530 to 590.
        int strHeight = DensityUtils.Companion.getStringSize(brokenStrings.get(0), sp)[1];
        mPaint.setColor(mStrBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect(padding, mDesHeight - brokenStrings.size() * strHeight - padding, mDesWidth - padding, mDesHeight - padding);
        mCanvas.drawRect(rect, mPaint);

        mPaint.setColor(mStrColor);
        mPaint.setTextSize(DensityUtils.Companion.sp2px(context, sp));

        int num = 0;
        for (String str : brokenStrings) {
            num++;
            // Lines are stacked upward from the bottom: the last one's baseline is at mDesHeight -
            // padding - 2 (588 in the example above), and each earlier line sits strHeight higher.
            mCanvas.drawText(str, 0 + padding + 2, mDesHeight - padding - 2 - (brokenStrings.size() - num) * strHeight, mPaint);
        }
    }

    /**
     * Cursor colors: highest point red, lowest blue, centre white.
     */
    public void drawHighCursor(CursorInfo cursorInfo) {
        //最高点
        drawCursor(cursorInfo, Color.RED);
    }

    public void drawLowCursor(CursorInfo cursorInfo) {
        //最低点
        drawCursor(cursorInfo, Color.BLUE);
    }


    public void drawCentreCursor(CursorInfo cursorInfo) {
        drawCursor(cursorInfo, Color.WHITE);
    }

    private void drawCursor(CursorInfo info, int color) {
    }
}
