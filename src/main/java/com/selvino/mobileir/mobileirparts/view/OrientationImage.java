/*
 * Draws one logo bitmap, chosen by the configured language, at a fixed margin, turned a quarter
 * turn for orientation codes 1 and 2. showImgByOrientation stores the code and the rotation flag
 * and requests a redraw. onDraw then rotates about the view centre and shifts by half the
 * height/width difference before drawing.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.utils.DensityUtils;
import com.selvino.mobileir.mobileirparts.utils.LanguageUtils;

import java.util.Locale;

/**
 * 根据横竖屏显示图片
 */

public class OrientationImage extends View {
    private Paint mPaint;
    private Bitmap mBitmap;
    private int mOrientation;
    private int mMarginHor;
    private int mMarginVer;
    private boolean isScreenTotation = false;
    public OrientationImage(Context context) {
        this(context, null);
    }

    public OrientationImage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public OrientationImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mPaint = new Paint();
        // The simplified Chinese locale gets R.drawable.logo, and every other locale gets
        // R.drawable.logo_en.
        final Locale language = LanguageUtils.getSetLanguageLocale(context);
        if(language.equals(Locale.SIMPLIFIED_CHINESE))
            mBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
        else
            mBitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_en);
        // Margins are converted from dp once here and used as the bitmap's top-left offset in
        // onDraw.
        mMarginHor = DensityUtils.Companion.dp2px(context,10f);
        mMarginVer = DensityUtils.Companion.dp2px(context,8f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewWidth = canvas.getWidth();
        int viewHeight = canvas.getHeight();
        int px = viewWidth/2;
        int py = viewHeight/2;
        // For example, a 200 x 400 view gives 100. The value is negative when the view is wider
        // than it is tall.
        int space = (viewHeight-viewWidth)/2;//用于计算当旋转后，image显示在view中的偏移量
        int bitmapWidth = mBitmap.getWidth();
        canvas.save();
        // Codes 1 and 2 rotate in opposite directions, and isScreenTotation swaps them. Any other
        // code draws the bitmap unrotated.
        switch (mOrientation){
            case 1:
                if(isScreenTotation)
                    canvas.rotate(-90, px, py);
                else
                    canvas.rotate(90, px, py);
                //适配部分手机旋转后画布左上角不是0，0坐标系的位置，根据需求调整
                canvas.translate(-space,space);
                break;
            case 2:
                if(isScreenTotation)
                    canvas.rotate(90, px, py);
                else
                    canvas.rotate(-90, px, py);
                canvas.translate(-space,space);
                break;
        }
        canvas.drawBitmap(mBitmap,mMarginHor,mMarginVer,mPaint);
        // Pairs with the save above so the rotation and translation do not carry over to later
        // drawing on this canvas.
        canvas.restore();
    }

    public void showImgByOrientation(int orientation,boolean isScreenTotation){
        Log.i("otv", " mOrientation="+orientation);
        this.mOrientation = orientation;
        this.isScreenTotation = isScreenTotation;
        invalidate();
    }
}
