/*
 * Draws one string turned a quarter turn clockwise or anticlockwise, placed from a start point
 * that defaults to the right or left edge and is vertically centred. setShowTextForVertical
 * supplies the text, colour, direction and start point and requests a redraw. It must be called
 * before the first draw, because onDraw reads the string's length.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selvino.mobileir.mobileirparts.R;

/**
 * 直尺数值显示
 */

public class VertivalTextView extends View {
    private Paint paint;
    private String tempString;
    //1为顺时针旋转；2为逆时针旋转
    private int orientation;
    private int startX;
    private int startY;
    private int color;

    public VertivalTextView(Context context) {
        super(context);
        init();
    }

    public VertivalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VertivalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        // 设置字体大小
        paint.setTextSize(getResources().getDimension(R.dimen.textsize_18sp));
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(color);
        Rect rect = new Rect();

        canvas.drawRect(rect, paint);

        paint.getTextBounds(tempString, 0, tempString.length(), rect);
        //文字高度和宽度
        int height = rect.height();
        int width = rect.width();

        // Passing -1 for both startX and startY asks for a default position, which is then stored
        // so later draws reuse it. For orientation 1 on a 400 x 800 canvas with text 60 wide and
        // 20 tall and a 30 px margin, startX = 400 - 20 - 30 = 350 and startY = 400 - 30 = 370.
        if (startX == -1 && startY == -1 && orientation == 1) {
            startX = canvas.getWidth() - height - (int) getResources().getDimension(R.dimen.margin_10dp);
            startY = canvas.getHeight() / 2 - width / 2;
        } else if (startX == -1 && startY == -1 && orientation == 2) {
            startX = (int) getResources().getDimension(R.dimen.margin_10dp);
            startY = canvas.getHeight() / 2 - width / 2;
        }

        // Any orientation other than 1 or 2 draws no text.
        if (orientation == 1) {
            // 顺时针旋转canvas 90度
            canvas.rotate(90, canvas.getWidth() / 2, canvas.getHeight() / 2);
            // 将原点移动到中心点
            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.translate(- canvas.getHeight() / 2, canvas.getWidth() / 2);
            // After the rotation the axes are swapped, so the start point is passed as (startY,
            // -startX).
            canvas.drawText(tempString, startY, -startX, paint);
        } else if (orientation == 2){
            // 逆时针旋转canvas 90度
            canvas.rotate(-90, canvas.getWidth() / 2, canvas.getHeight() / 2);
            // 将原点移动到中心点
            canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.translate(canvas.getHeight() / 2 - width, - canvas.getWidth() / 2 + height);
            // The opposite turn swaps the axes the other way, so the start point is passed as
            // (-startY, startX).
            canvas.drawText(tempString, -startY, startX, paint);
        }
    }

    // 显示内容
    public void setShowTextForVertical(String text, int color, int orientation, int startX, int startY) {
        this.tempString = text;
        this.color = color;
        this.orientation = orientation;
        this.startX = startX;
        this.startY = startY;
        invalidate();
    }
}
