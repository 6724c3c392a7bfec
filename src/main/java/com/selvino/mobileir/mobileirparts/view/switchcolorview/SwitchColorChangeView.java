/*
 * Draws a toggle: a round knob whose color blends between two RGB values as it moves, under a
 * background bitmap chosen by which half holds the knob. A drag moves the knob directly; on
 * release calcFinishLine and playAnim set a start, end, step count and step size, and a worker
 * thread started in onAttachedToWindow advances the knob every 40 ms, posting to a Handler that
 * invalidates on the view's thread. The release code and the worker share those values under a
 * lock on the view. refreshStatus then sets isVideo and notifies the listener.
 */
package com.selvino.mobileir.mobileirparts.view.switchcolorview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.inter.IVedioPictureSwitch;

/**
 * 实现颜色渐变效果
 */
public class SwitchColorChangeView extends View implements Runnable{

    private Context context;

    //圆点中心Y轴坐标
    private int circleStartY;

    private RGB startRgb;
    private RGB endRgb;

    //当前圆点X轴坐标
    private int currentX;

    //圆点半径
    private int radius =16;

    //宽、高
    private int width;
    private int hight;

    //点击点X轴坐标
    private int downX;
    private Paint mPaint;

    //图片资源
    private Bitmap takePicBitmap;
    private Bitmap takeVideoBitmap;
    //圆点偏移
    private int markOffsetX = 5;
    private int markOffsetY = 5;

    //是否是视频
    private boolean isVideo;
    //是否是拖动
    private boolean isDrag;

    //用来控制动画
    private int moveNumber;
    /**
     * Step plan: moveNumber steps of avgDistance pixels from annStartX, with mCount counting the
     * ticks done; run reads all of these under the lock.
     */
    private int avgDistance;
    private int mCount = 0;
    private int annStartX;

    //动画时间
    public static final int ANIM_TIME = 200;

    /**
     * volatile so the worker sees a replaced thread or a cleared flag set on the UI thread.
     */
    private volatile Thread thread;
    private volatile boolean flag;

    private IVedioPictureSwitch iVedioPictureSwitch;


    public SwitchColorChangeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public SwitchColorChangeView(Context context) {
        this(context, null);
        this.context = context;
    }

    public SwitchColorChangeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * 初始化
     */
    private void init() {
        takePicBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_bg_take_pic);
        takeVideoBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.switch_bg_video);

        // The view's geometry comes from the video bitmap's pixel size.
        width = takeVideoBitmap.getWidth();
        hight = takeVideoBitmap.getHeight();

        float density = context.getResources().getDisplayMetrics().density;
        // dp to px, rounded: at density 2 the radius 16 becomes 32 and each offset 5 becomes 10.
        radius = (int) (radius * density + 0.5f);
        markOffsetX = (int) (markOffsetX * density + 0.5f);
        markOffsetY = (int) (markOffsetY * density + 0.5f);


        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        //默认颜色蓝色到红色渐变
        startRgb = new RGB(40, 141, 255);
        endRgb = new RGB(240, 69, 61);

        circleStartY = hight / 2;
        //初始点到右侧
        currentX = width - radius - markOffsetX;

        //初始化动画开始值
        annStartX = width - radius - markOffsetX;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        flag = true;
        // Each attach starts a new worker; an older one exits because it no longer matches the
        // thread field.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob is clamped to markOffsetX + radius through width - radius - markOffsetX; with
        // width 200, radius 32 and offset 10, that is 42..158.
        if (currentX < markOffsetX + radius) {
            currentX = markOffsetX + radius;
        }
        if (currentX > width - radius - markOffsetX) {
            currentX = width - radius - markOffsetX;
        }
        // Fraction along that range: x 100 gives 58 / 116 = 0.5, halfway between the two colors.
        float slidePercent= (float) (currentX - markOffsetX - radius) / (width - (radius + markOffsetX) * 2.0f);

        int color ;
        // The exact ends use fixed colors instead of interpolated ones.
        if (slidePercent==0){
             color = Color.rgb(202, 9, 21);
        }else if (slidePercent==1){
             color = Color.rgb(255, 192, 92);
        }else {
             color = CalcRGB.calcRgb(startRgb, endRgb, slidePercent);
        }

        mPaint.setColor(color);
        canvas.drawCircle(currentX, circleStartY, radius,mPaint);
        //画背景图
        if (currentX <= width / 2.0f) {
            canvas.drawBitmap(takeVideoBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(takePicBitmap, 0, 0, null);
        }
        super.onDraw(canvas);
    }

    /**
     * 检验点击的位置  移动的位置
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                // Moves within 10 px of the press are ignored, so a short touch stays a tap, and
                // only a drag moves the knob under the finger.
                if (Math.abs(x - downX) > 10) {
                    isDrag = true;
                    currentX = x;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                x = (int) event.getX();
                int finishLine;
                // Planning under the lock keeps run from reading a half-updated start, step count
                // or step size.
                synchronized (this) {
                    finishLine = calcFinishLine(x);
                    playAnim(annStartX, finishLine);
                }
                refreshStatus(finishLine);
                isDrag = false;
                downX = 0;
                break;
        }
        return true;
    }

    private int calcFinishLine(int x) {
        int finishLine=0;
        // A tap runs full length, left to right when isVideo and right to left otherwise; a drag
        // starts at the release point and ends at the side holding it, with exactly half going
        // left.
        if (isVideo) {
            if (!isDrag) {
                annStartX =  markOffsetX +  radius;
                finishLine = width - (radius + markOffsetX);
            } else {
                annStartX = x;
                if (x > (width / 2)) {
                    finishLine = width - (radius + markOffsetX);
                }else {
                    finishLine =  markOffsetX +  radius;
                }
            }
        } else {
            if (!isDrag) {
                annStartX =  width - (radius + markOffsetX);
                finishLine =  markOffsetX +  radius;
            } else {
                annStartX = x;
                if (x > (width / 2)) {
                    finishLine = width - (radius + markOffsetX);
                }else {
                    finishLine =  markOffsetX +  radius;
                }
            }
        }
        return finishLine;
    }

    public void setiVedioPictureSwitch(IVedioPictureSwitch iVedioPictureSwitch) {
        this.iVedioPictureSwitch = iVedioPictureSwitch;
    }

    /**
     * 刷新 视频拍照模式
     */
    private void refreshStatus(int finishLine) {
        // Ending at the right sets isVideo false and any other end sets it true; the listener is
        // told on every release.
        if(finishLine==width - (radius + markOffsetX)){
            isVideo=false;
        }else {
            isVideo=true;
        }
        if(iVedioPictureSwitch!=null){
                iVedioPictureSwitch.tounchListhen();
        }
    }


    /**
     * 播放动画
     * @param startX 开始点
     * @param endX 结束点
     */
    private void playAnim(int startX, int endX) {
        mCount = 0;
        // A tap takes 5 steps of a fifth of the range, truncated and signed by direction: a 116 px
        // range gives 23 px. A drag scales the step count by distance: 28 of 116 px gives 1.2,
        // truncated to 1 step of 28; under a fifth gives 0 steps, meaning one jump.
        if (!isDrag) {
            moveNumber = 5;
            if (isVideo) {
                avgDistance = (int) (((width - (radius + markOffsetX) * 2.0f)) / (moveNumber * 1.0f));
            } else {
                avgDistance = (int) (((width - (radius + markOffsetX) * 2.0f)) / (moveNumber * 1.0f)) * -1;
            }
        } else {
            moveNumber = Math.abs((int) (((startX - endX) / (width - (radius + markOffsetX) * 2.0f) * 5.0f)));
            if (moveNumber == 0) {
                avgDistance = (int) (((endX - startX)));
            } else {
                avgDistance = (int) (((endX - startX) / (moveNumber * 1.0f)));
            }
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        // Clearing flag ends the worker after its current sleep.
        flag=false;
        super.onDetachedFromWindow();
    }

    /**
     * Bound to the thread that creates the view, so invalidate runs there and not on the worker.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    @Override
    public void run() {
        // Stops when detached or when a newer worker has replaced this one.
        while (flag && thread == Thread.currentThread()) {
            synchronized (this) {
                // Each plan runs moveNumber + 1 ticks, and reaching either end clamps the knob and
                // ends the plan early; e.g. from 42 in steps of 23: 65, 88, 111, 134, 157, then
                // 180 clamps to 158. Before any release both values are 0, so the first tick only
                // places the knob at annStartX.
                if (mCount < moveNumber + 1) {
                    currentX = annStartX + avgDistance * (mCount + 1);
                    if (currentX >= width - (radius + markOffsetX)) {
                        mCount = moveNumber;
                        currentX = width - (radius + markOffsetX);
                    }
                    if (currentX <= radius + markOffsetX) {
                        mCount = moveNumber;
                        currentX = radius + markOffsetX;
                    }
                    mHandler.sendEmptyMessage(0);
                    mCount++;
                }
            }
            try {
                // At 40 ms per tick a 5-step tap takes six ticks, about 240 ms; the loop keeps
                // polling once the plan is done.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }


    public  boolean isVideo(){
        return isVideo;
    }
}
