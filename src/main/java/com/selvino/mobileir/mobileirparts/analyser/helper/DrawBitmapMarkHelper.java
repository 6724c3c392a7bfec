/*
 * Builds a shareable snapshot of an infrared frame by scaling it to screen width at a 3:4 ratio
 * and layering UI elements on top through a CompoundBitmapHelper: analyser overlays, the
 * measurement layout, a watermark logo, temperature markers, tracking rectangles and target boxes.
 * Two drawMarkOnIrBitmap overloads capture live views as bitmaps; the third rebuilds the marks
 * from a GuideFile record and an optional pre-drawn paint layer. Each overload creates one helper,
 * draws layers in a fixed order so later ones sit above earlier ones, and returns
 * getFinalBitmap(). Temporary bitmaps are recycled right after being drawn. The fpaintArray buffer
 * is instance state reused by every call.
 */
package com.selvino.mobileir.mobileirparts.analyser.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

import com.valvatec.modules.analyser.BaseImageView;
import com.valvatec.modules.analyser.enumeration.AnalyserType;
import com.valvatec.modules.analyser.inter.AnalysersInterface;
import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.db.GuideFile;
import com.selvino.mobileir.mobileirparts.manager.AppSettingsManager;
import com.selvino.mobileir.mobileirparts.utils.BitmapUtils;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;
import com.selvino.mobileir.mobileirparts.utils.ScreenUtils;
import com.selvino.mobileir.mobileirparts.utils.StringUtils;
import com.selvino.mobileir.mobileirparts.view.widget.TargetView;

import java.util.ArrayList;

public class DrawBitmapMarkHelper
{
    private static final String TAG = "DrawBitmapMarkHelper";

    private Context ctx;
    /**
     * Reused buffer of five rectangles with four coordinates each; it is overwritten on every
     * tracking pass, so calls on one instance share it.
     */
    private float[][] fpaintArray = new float[5][4];

    public DrawBitmapMarkHelper(Context ctx)
    {
        this.ctx = ctx;
    }


    /**
     * Maps each target point from a 90-column by 120-row grid onto the photo, e.g. irX 45 on a
     * 1080-wide photo gives 45*1080/90 = 540 and irY 60 on a 1440-high photo gives 720. Null
     * entries are skipped; the tracking text is drawn afterwards with the same array, even when it
     * is null.
     */
    private void drawTargetPointOnPicture(final TargetView.TargetPoint[] fpaint, Bitmap photo, CompoundBitmapHelper compoundBitmapHelper)
    {
        if (null != fpaint)
        {
            for (int i = 0; i < fpaint.length; i++)
            {
                TargetView.TargetPoint temp = fpaint[i];
                if (null == temp)
                {
                    continue;
                }
                // The parentheses put multiplication before division, so these are integer results
                // truncated only once; the stroke width comes from a dimension resource.
                compoundBitmapHelper.drawRect2(
                        photo.getWidth() * temp.irX / 90,
                        photo.getHeight() * temp.irY / 120,
                        photo.getWidth() * (temp.irX + temp.irWidth) / 90,
                        photo.getHeight() * (temp.irY + temp.irHeight) / 120,
                        temp.isWarn,
                        ctx.getResources().getDimensionPixelSize(R.dimen.width_TargetRect));
            }
        }
        compoundBitmapHelper.drawTrackText(fpaint, ctx);
    }

    /**
     * Full capture path: every overlay comes from live views, and settings switches decide which
     * ones appear.
     */
    public Bitmap drawMarkOnIrBitmap(final Bitmap irRealBitmap,
                                     final ArrayList<AnalysersInterface> arrayList,
                                     final View analyserColorBar,
                                     final View analyserContainer,
                                     final ViewGroup measureLayout,
                                     final View measureTempLayout,
                                     final View centerTempLayout,
                                     final View floatLogoLayout,
                                     final int irmode,
                                     final int[] track,
                                     final boolean trackDisableFilter,
                                     final TargetView.TargetPoint[] fpaint)
    {
        int screenWidth = ScreenUtils.Companion.getScreenWidth(ctx);

        // 缩放到屏幕宽度，宽高比 3:4
        Bitmap scaledReal = Bitmap.createScaledBitmap(irRealBitmap, screenWidth, (int) (screenWidth / 3f * 4), false);
        CompoundBitmapHelper compoundBitmapHelper = new CompoundBitmapHelper(ctx, scaledReal);
        // The scaled copy is recycled as soon as the helper is built, so it is not kept beyond
        // this point.
        scaledReal.recycle();

        if (null != arrayList && arrayList.size() > 0)
        {
            AnalysersInterface analyser = null;
            // Only the first selected analyser is handled: it is deselected so its selection
            // decoration does not appear in the capture, and re-selected afterwards.
            for (AnalysersInterface it : arrayList)
            {
                if (it.isSelect())
                {
                    analyser = it;
                    analyser.setSelected(false);
                    break;
                }
            }

            if (null != analyserColorBar && null != analyserContainer)
            {
                // The container is drawn before the color bar, so the bar sits on top; both are
                // drawn at the origin.
                Bitmap analyserBarBitmap = getBitmapFromView(analyserContainer);
                compoundBitmapHelper.drawBitmap(analyserBarBitmap, 0, 0);
                analyserBarBitmap.recycle();
                Bitmap barBitmap = getBitmapFromView(analyserColorBar);
                compoundBitmapHelper.drawBitmap(barBitmap, 0, 0);
                barBitmap.recycle();
            }

            if (null != analyser)
            {
                analyser.setSelected(true);
            }
        }

        //绘制测温布局
        if (null != measureLayout && !AppSettingsManager.Companion.getMeasureModeSwitch(ctx) && irmode != 0 && measureLayout.getChildCount() > 0)
        {
            Bitmap measureTempBitmap = getBitmapFromView(measureLayout);
            compoundBitmapHelper.drawBitmap(measureTempBitmap, 0, 0);
            measureTempBitmap.recycle();
        }

        //添加Logo
        if (AppSettingsManager.Companion.getWatermarkSwitch(ctx))
        {
            Bitmap logoBitmap = BitmapUtils.Companion.loadBitmapFromView(floatLogoLayout);
            if (null != logoBitmap)
            {
                compoundBitmapHelper.drawLogo(logoBitmap);
                logoBitmap.recycle();
            }
        }

        //绘制测温点
        if (AppSettingsManager.Companion.getMeasureModeSwitch(ctx) && StringUtils.Companion.isNotEmpty(MainApp.Companion.getCenterTemperature()))
        {
            Bitmap measureBitmap = BitmapUtils.Companion.loadBitmapFromView(measureTempLayout);
            if (null != measureBitmap)
            {
                compoundBitmapHelper.drawBitmapWithOrientation(measureBitmap, MainApp.Companion.getOritionType());
                measureBitmap.recycle();
            }
        }

        //添加中心温度
        if (MainApp.Companion.isCenterTempShow())
        {
            Bitmap centerBitmap = BitmapUtils.Companion.loadBitmapFromView(centerTempLayout);
            if (null != centerBitmap)
            {
                compoundBitmapHelper.drawBitmapWithOrientation(centerBitmap, MainApp.Companion.getOritionType());
                centerBitmap.recycle();
            }
        }

        //如果是人脸/人体捕捉，在bitmap上绘制人体/人脸框
        if (MainApp.Companion.isCameraFounds() || MainApp.Companion.isBodyFounds() || trackDisableFilter)
        {
            for (int j = 0; j < 5; j++)
            {
                fpaintArray[j][0] = track[j * 4 + 0] * screenWidth / 90 * 1f;
                fpaintArray[j][1] = track[j * 4 + 1] * screenWidth / 90 * 1f;
                fpaintArray[j][2] = track[j * 4 + 2] * screenWidth / 90 * 1f;
                fpaintArray[j][3] = track[j * 4 + 3] * screenWidth / 90 * 1f;
                if (fpaintArray[j][2] > 0)
                {
                    compoundBitmapHelper.drawRect(fpaintArray[j][0], fpaintArray[j][1], fpaintArray[j][2], fpaintArray[j][3]);
                }
            }
        }

        //绘制靶点框
        drawTargetPointOnPicture(fpaint, scaledReal, compoundBitmapHelper);
        return compoundBitmapHelper.getFinalBitmap();
    }


    /**
     * Lighter capture path: the logo and center temperature come from drawable resources instead
     * of views, and there are no target boxes.
     */
    public Bitmap drawMarkOnIrBitmap(final Bitmap irRealBitmap,
                                     final ArrayList<AnalysersInterface> arrayList,
                                     final View analyserColorBar,
                                     final View analyserContainer,
                                     final ViewGroup measureLayout,
                                     final int irmode,
                                     final int[] track,
                                     final boolean trackDisableFilter)
    {
        int screenWidth = ScreenUtils.Companion.getScreenWidth(ctx);

        // 缩放到屏幕宽度，宽高比 3:4
        Bitmap scaledReal = Bitmap.createScaledBitmap(irRealBitmap, screenWidth, (int) (screenWidth / 3f * 4), false);
        CompoundBitmapHelper compoundBitmapHelper = new CompoundBitmapHelper(ctx, scaledReal);
        scaledReal.recycle();

        // Same select/deselect handling as the full overload, so selection markers stay out of the
        // snapshot.
        if (null != arrayList && arrayList.size() > 0)
        {
            AnalysersInterface analyser = null;
            for (AnalysersInterface it : arrayList)
            {
                if (it.isSelect())
                {
                    analyser = it;
                    analyser.setSelected(false);
                    break;
                }
            }

            if (null != analyserColorBar && null != analyserContainer)
            {
                Bitmap analyserBarBitmap = getBitmapFromView(analyserContainer);
                compoundBitmapHelper.drawBitmap(analyserBarBitmap, 0, 0);
                analyserBarBitmap.recycle();
                Bitmap barBitmap = getBitmapFromView(analyserColorBar);
                compoundBitmapHelper.drawBitmap(barBitmap, 0, 0);
                barBitmap.recycle();
            }

            if (null != analyser)
            {
                analyser.setSelected(true);
            }
        }

        //绘制测温布局
        if (null != measureLayout && measureLayout.getVisibility() == View.VISIBLE && irmode != 0 && measureLayout.getChildCount() > 0)
        {
            Bitmap measureTempBitmap = getBitmapFromView(measureLayout);
            compoundBitmapHelper.drawBitmap(measureTempBitmap, 0, 0);
            measureTempBitmap.recycle();
        }

        //添加Logo
        if (AppSettingsManager.Companion.getWatermarkSwitch(ctx))
        {
            Bitmap logoBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo);
            // The logo's top-left corner is 10dp from the left edge, and its bottom edge is 10dp
            // above the image bottom.
            compoundBitmapHelper.drawBitmap(logoBitmap, DensityUtils.Companion.dp2px(ctx, 10f), scaledReal.getHeight() - logoBitmap.getHeight() - DensityUtils.Companion.dp2px(ctx, 10f));
            logoBitmap.recycle();
        }

        //添加中心温度
        if (MainApp.Companion.isCenterTempShow())
        {
            //绘制点
            Bitmap pointBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point);
            String temp = MainApp.Companion.getCenterTemperature();
            // The point is centred by offsetting half of each size difference; the text starts
            // 38dp right of and 20dp below the point's top-left corner.
            compoundBitmapHelper.drawBitmap(pointBitmap, (scaledReal.getWidth() - pointBitmap.getWidth()) / 2, (scaledReal.getHeight() - pointBitmap.getHeight()) / 2);
            compoundBitmapHelper.drawOneString(ctx, temp, 24f, (scaledReal.getWidth() - pointBitmap.getWidth()) / 2 + DensityUtils.Companion.dp2px(ctx, 38f), (scaledReal.getHeight() - pointBitmap.getHeight()) / 2 + DensityUtils.Companion.dp2px(ctx, 20f));
            pointBitmap.recycle();
        }

        //如果是人脸/人体捕捉，在bitmap上绘制人体/人脸框
        if (MainApp.Companion.isCameraFounds() || MainApp.Companion.isBodyFounds() || trackDisableFilter)
        {
            for (int j = 0; j < 5; j++)
            {
                fpaintArray[j][0] = track[j * 4 + 0] * screenWidth / 90 * 1f;
                fpaintArray[j][1] = track[j * 4 + 1] * screenWidth / 90 * 1f;
                fpaintArray[j][2] = track[j * 4 + 2] * screenWidth / 90 * 1f;
                fpaintArray[j][3] = track[j * 4 + 3] * screenWidth / 90 * 1f;
                if (fpaintArray[j][2] > 0)
                {
                    compoundBitmapHelper.drawRect(fpaintArray[j][0], fpaintArray[j][1], fpaintArray[j][2], fpaintArray[j][3]);
                }
            }
        }

        return compoundBitmapHelper.getFinalBitmap();
    }

    /**
     * Rebuilds marks from a stored GuideFile rather than live views. When scaleBitmap is false the
     * caller's bitmap is handed to the helper and then recycled, so the caller must not use it
     * afterwards; when true, only the scaled copy is recycled.
     */
    public Bitmap drawMarkOnIrBitmap(Bitmap irRealBitmap, Bitmap paintBitmap, GuideFile guideFile, boolean scaleBitmap)
    {
        if (scaleBitmap)
        {
            int screenWidth = ScreenUtils.Companion.getScreenWidth(ctx);

            // 缩放到屏幕宽度，宽高比 3:4
            irRealBitmap = Bitmap.createScaledBitmap(irRealBitmap, screenWidth, (int) (screenWidth / 3f * 4), false);
        }

        CompoundBitmapHelper compoundBitmapHelper = new CompoundBitmapHelper(ctx, irRealBitmap);

        irRealBitmap.recycle();
        // The optional paint layer is drawn first, so the outline or point drawn below sits above
        // it.
        if (paintBitmap != null)
        {
            compoundBitmapHelper.drawBitmap(paintBitmap, 0, 0);
        }

        // Map type 1 with a non-empty maximum temperature draws a human outline: camera id 1 picks
        // the front outline and 0 picks the other.
        if (guideFile.getMapType() == 1 && StringUtils.Companion.isNotEmpty(guideFile.getHumanMaxTemp()))
        {
            //画人体轮廓
            Bitmap pointBitmap = null;
            if (guideFile.getCameraId() == 1)
            {
                pointBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.human_outline_front);
            }
            if (guideFile.getCameraId() == 0)
            {
                pointBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.human_outline);
            }

            String temp = guideFile.getHumanMaxTemp();

            // Orientation 0 rotates by 90 degrees, 2 by -90 and 3 by 180; any other value leaves
            // the outline upright. rotateBitmap recycles the unrotated copy.
            if (guideFile.getOrientation() == 0)
            {
                pointBitmap = rotateBitmap(pointBitmap, 90);
            } else if (guideFile.getOrientation() == 2)
            {
                pointBitmap = rotateBitmap(pointBitmap, -90);
            } else if (guideFile.getOrientation() == 3)
            {
                pointBitmap = rotateBitmap(pointBitmap, 180);
            }

            //画轮廓
            compoundBitmapHelper.drawBitmap(pointBitmap, (irRealBitmap.getWidth() - pointBitmap.getWidth()) / 2, (irRealBitmap.getHeight() - pointBitmap.getHeight()) / 2);
            //  画字
            compoundBitmapHelper.drawOneString(ctx, temp, 20f, irRealBitmap.getWidth() / 2, (irRealBitmap.getHeight() - pointBitmap.getHeight()) / 2 + DensityUtils.Companion.dp2px(ctx, 9f), guideFile.getOrientation(), guideFile.getIsScreenTotation(), guideFile.isWarnPhoto());
            pointBitmap.recycle();
        }

        // Map type 0 draws the centre point with the centre temperature 6dp above the point's top
        // edge.
        if (guideFile.getMapType() == 0)
        {
            Bitmap pointBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.point);
            String temp = guideFile.getCenterTemp();
            //画点
            compoundBitmapHelper.drawBitmap(pointBitmap, (irRealBitmap.getWidth() - pointBitmap.getWidth()) / 2, (irRealBitmap.getHeight() - pointBitmap.getHeight()) / 2);
            //画字
            compoundBitmapHelper.drawOneString(ctx, temp, 20f, irRealBitmap.getWidth() / 2, (irRealBitmap.getHeight() - pointBitmap.getHeight()) / 2 - DensityUtils.Companion.dp2px(ctx, 6f), guideFile.getOrientation(), guideFile.getIsScreenTotation());
            pointBitmap.recycle();
        }

        return compoundBitmapHelper.getFinalBitmap();
    }

    /**
     * 绘制分析仪(形状和点温度)
     *
     * @param photoWidth  截图宽度
     * @param photoHeight 截图高度
     * @param scale       缩放比例
     */
    private void drawAnalyser(final CompoundBitmapHelper compoundBitmapHelper,
                              final ArrayList<AnalysersInterface> arrayList,
                              int photoWidth,
                              int photoHeight,
                              float scale)
    {
        if (null == arrayList)
        {
            return;
        }

        for (AnalysersInterface it : arrayList)
        {
            boolean selected = it.isSelect();
            Matrix matrix = new Matrix();
            // Every element must also be a BaseImageView, or this cast throws ClassCastException.
            BaseImageView ckIt = (BaseImageView) it;
            matrix.set(ckIt.getImageMatrix());
            Matrix msMatrix = new Matrix();
            msMatrix.setScale(scale, scale);
            ckIt.setImageMatrix(msMatrix);

            float fontSize = ckIt.getFontSize();
            int fontOffset = ckIt.getFontOffset();
            int cursorRadius = ckIt.getCursorRadius();
            int cursorStrokeWidth = ckIt.getCursorStrokeWidth();
            int lineWidth = ckIt.getLineWidth();
            int borderWidth = ckIt.getBorderWidth();

            ckIt.setFontSize(DensityUtils.Companion.dp2px(ctx, 5f));
            ckIt.setFontOffset(DensityUtils.Companion.dp2px(ctx, 2f));
            ckIt.setCursorRadius(DensityUtils.Companion.dp2px(ctx, 2f));
            ckIt.setCursorStrokeWidth(DensityUtils.Companion.dp2px(ctx, 0.5f));
            // Only POINT analysers get a fixed border width of 5, and only they have it restored
            // below.
            if (it.getType() == AnalyserType.POINT)
            {
                ckIt.setBorderWidth(5);
            }

            it.setSelected(false);
            Bitmap measureTempBitmap = getBitmapFromView(ckIt, photoWidth, photoHeight);
            compoundBitmapHelper.drawBitmap(measureTempBitmap);
            measureTempBitmap.recycle();
            // Restores the original selection state immediately after capture, so the selection
            // change is limited to the drawing step.
            it.setSelected(selected);

            ckIt.setFontSize(fontSize);
            ckIt.setFontOffset(fontOffset);
            ckIt.setCursorRadius(cursorRadius);
            ckIt.setCursorStrokeWidth(cursorStrokeWidth);
            ckIt.setLineWidth(lineWidth);
            if (it.getType() == AnalyserType.POINT)
            {
                ckIt.setBorderWidth(borderWidth);
            }

            ckIt.setImageMatrix(matrix);
            ckIt.invalidate();
        }
    }


    /**
     * 获取指定大小的控件的截图
     *
     * @param view
     * @param w    指定的宽度
     * @param h    指定的高度
     */
    private Bitmap getBitmapFromView(View view, int w, int h)
    {
        if (view == null)
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifts the canvas by the negative scroll offset so the currently scrolled-to content
        // lands at the bitmap origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 获取控件的截图
     *
     * @param view Only draw the content in current viewRoot
     */
    public Bitmap getBitmapFromView(View view)
    {
        if (view == null)
        {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 图片旋转方法
     *
     * @param src     将要旋转的图片
     * @param degrees 旋转的角度
     * @return 旋转后的图片
     */
    public Bitmap rotateBitmap(Bitmap src, float degrees)
    {
        if (src == null)
            return null;
        int w = src.getWidth();
        int h = src.getHeight();
        //生成矩阵对象
        Matrix matrix = new Matrix();
        //设置旋转角度
        matrix.setRotate(degrees);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, w, h, matrix, false);
        //回收内存中的原图
        if (dst.equals(src))
        {
            return dst;
        }
        src.recycle();
        return dst;
    }
}
