/*
 * Shows a strip of two labels, photo then video, inside an inner horizontal layout, and switches
 * mode by sliding that strip one cell left or right. The strip's position is the inner layout's
 * left margin: updateLayout or a finished SlideAnimation sets mLeft, and update applies it, moves
 * the hit rectangles and reports the mode to the IVedioPictureSwitch listener. onLayout seeds the
 * rectangles once, and onTouchEvent tests presses and releases against them to start slides.
 * setModeImgView only recolors the labels.
 */
package com.selvino.mobileir.mobileirparts.view.switchcolorview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.MainApp;
import com.selvino.mobileir.mobileirparts.R;
import com.selvino.mobileir.mobileirparts.inter.IVedioPictureSwitch;
import com.selvino.mobileir.mobileirparts.login.utils.LoginHelper;

/**
 * 代表 是视频模式图片模式的切换View
 */
public class ModeSwitchView extends LinearLayout {

    private static final String TAG = "RealTimeFragment";

    private LinearLayout.LayoutParams mContentLp;
    private LinearLayout.LayoutParams mChildLp;

    private LinearLayout mContent;
    private TextView mVideoTextView;
    private TextView mPhotoTextView;

    private int mSingleWidth;
    private int mSingleHeight;

    private int mLastX;
    private int mLastY;
    /**
     * Touch slop in pixels; a move must exceed it before it counts as a slide.
     */
    private int MIN_SLOP;
    /**
     * Hit-test bounds of the whole strip area and of the photo and video cells, empty until the
     * first sized layout and then moved by update whenever mLeft changes.
     */
    private Rect mRect = new Rect();
    private Rect mVideoRect = new Rect();
    private Rect mPhotoRect = new Rect();
    /**
     * Set on ACTION_DOWN only when the press lands strictly inside the left or right cell of the
     * three, not the middle one.
     */
    private boolean isDownYes;
    private boolean isSlide;
    /**
     * Left margin of the inner layout in pixels, 0 or one cell width; update turns it into the
     * strip's position and the reported mode.
     */
    private int mLeft;
    private int mTop;

    private Context mContext;

    private IVedioPictureSwitch iVedioPictureSwitch;


    public ModeSwitchView(Context context) {
        super(context);
        init();
    }

    public ModeSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.switchView);
        typedArray.recycle();
        init();
    }

    public ModeSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        MIN_SLOP = ViewConfiguration.getTouchSlop();
        int totalWidth = getResources().getDimensionPixelOffset(R.dimen.port_mode_parent_width);
        int totalHeight = getResources().getDimensionPixelOffset(R.dimen.port_mode_parent_height);

        // The parent width is split into three equal cells, truncated; e.g. 300 px gives 100 px
        // cells. The two labels fill two of them, so the strip is two cells wide and a one-cell
        // margin shifts it fully across.
        mSingleWidth = totalWidth / 3;
        mSingleHeight = totalHeight;

        mVideoTextView = new TextView(getContext());
        mVideoTextView.setGravity(Gravity.CENTER);
        mVideoTextView.setText(getResources().getString(R.string.video_s));
        mVideoTextView.setVisibility(View.INVISIBLE);

        mPhotoTextView = new TextView(getContext());
        mPhotoTextView.setGravity(Gravity.CENTER);
        mPhotoTextView.setText("");
        mVideoTextView.setVisibility(View.INVISIBLE);

        //为英文设置此设置
        if(LoginHelper.isZh(MainApp.getContext())){
            mVideoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mPhotoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }else {
            mVideoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mPhotoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        }

        mContent = new LinearLayout(getContext());
        // Both labels share this one params object, so each is one cell wide and full height.
        mChildLp = new LinearLayout.LayoutParams(mSingleWidth, mSingleHeight);
        mContent.setOrientation(HORIZONTAL);
        // The inner layout wraps its two labels; its gravity and left margin are filled in later
        // by update.
        mContentLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
    }

    /**
     * 此方法调用的时候View的大小一定要确定好了 否则计算错了
     *
     * mode 为当前的状态 1 为图片模式, 2 为视频模式
     */
    public void updateLayout(int mode) {
        // Mode 1 shifts the strip right by one cell and mode 2 puts it at 0; any other value keeps
        // the previous mLeft but still runs update, which re-reports the current mode.
        switch (mode) {
            case 1:
                mTop = mSingleHeight;
                mLeft = mSingleWidth;
                break;
            case 2:
                mTop = 0;
                mLeft = 0;
                break;
        }
        update();
    }

    /**
     * 更新布局
     */
    @SuppressLint("ResourceType")
    private void update() {
        mContentLp.gravity = Gravity.TOP | Gravity.LEFT;
        mContentLp.leftMargin = mLeft;

        mChildLp.gravity = Gravity.CENTER_VERTICAL;
        // mRect starts at 0 and spans the strip plus one cell, so hit tests cover the strip in
        // either position; e.g. width 200 and cell 100 give right 300. Top and bottom keep what
        // onLayout set.
        mRect.set(0, mRect.top, mContent.getWidth() + 0 + mSingleWidth, mRect.bottom);
        // The cell rectangles follow the margin: with mLeft 100 and 100 px cells, photo covers
        // 100..200 and video 200..300.
        mPhotoRect.set(mLeft, mRect.top, mLeft + mSingleWidth, mRect.bottom);
        mVideoRect.set(mLeft + mSingleWidth, mRect.top, mLeft + mSingleWidth * 2, mRect.bottom);
        // The margin decides the reported mode, one cell meaning 1 and zero meaning 2; a cell
        // width of 0 matches both, and 1 wins because it is tested first.
        if (mLeft == mSingleWidth) {
            if (iVedioPictureSwitch != null) {
                iVedioPictureSwitch.setModeType(1);
            }
        } else if (mLeft == 0) {
            if (iVedioPictureSwitch != null) {
                iVedioPictureSwitch.setModeType(2);
            }
        }
        // Setting the params again makes the new margin take effect on the next layout pass.
        mContent.setLayoutParams(mContentLp);
    }

    /**
     * 改变不同模式的文字颜色
     */
    public void setModeImgView(int mode) {
        // Mode 1 highlights the photo label and mode 2 the video label; other values change
        // nothing.
        switch (mode) {
            case 1:
                mPhotoTextView.setTextColor(getResources().getColor(R.color.chooose_text_color));
                mVideoTextView.setTextColor(getResources().getColor(R.color.unchoose_text_color));
                break;

            case 2:
                mPhotoTextView.setTextColor(getResources().getColor(R.color.unchoose_text_color));
                mVideoTextView.setTextColor(getResources().getColor(R.color.chooose_text_color));
                break;
        }
    }

    public void setiVedioPictureSwitch(IVedioPictureSwitch iVedioPictureSwitch) {
        this.iVedioPictureSwitch = iVedioPictureSwitch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The strip is built only when the XML declared no children; photo is added first, so at
        // margin 0 it sits in the left cell.
        if (getChildCount() == 0) {
            addView(mContent, mContentLp);
            mChildLp.setMargins(0, 0, 0, 0);
            mContent.addView(mPhotoTextView, mChildLp);
            mContent.addView(mVideoTextView, mChildLp);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rect.isEmpty is true while width or height is zero or less, so the rectangles are seeded
        // on the first layout that gives the strip a size and maintained by update after that.
        if (mRect.isEmpty()) {
            int width = mContent.getWidth();
            int height = mContent.getHeight();
            int top = mContent.getTop();
            int left = mContent.getLeft();
            mRect.set(left, top, left + width, top + height);
            mPhotoRect.set(left, top, left + mSingleWidth, top + height);
            mVideoRect.set(left + mSingleWidth, top, left + mSingleWidth * 2, top + height);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Masked actions keep secondary-pointer events apart from the primary press and release;
        // the pointer cases do nothing here.
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;
                isSlide = false;
                isDownYes = false;
                // Accepts presses strictly inside the left cell, or past the right cell's start
                // and before mRect.right; with 100 px cells and right 300, x 50 and 250 pass,
                // while 150 and exactly 100 do not.
                if ((x >= 0 && x <= mRect.right &&
                        (mSingleWidth >= x || x >= mSingleWidth * 2)) &&
                        ((x > 0 && x < mSingleWidth) || (x > mSingleWidth * 2 && x < mRect.right))) {
                    isDownYes = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves in the middle third or outside the cell span are ignored; only the first
                // horizontal move past the slop after an accepted press marks a slide, and later
                // moves fall through.
                if (x >= mPhotoRect.left && x <= mVideoRect.right &&
                        (mSingleWidth >= x || x >= mSingleWidth * 2)) {
                    if (isDownYes && !isSlide) {
                        int moveDx = x - mLastX;
                        int dx = Math.abs(moveDx);
                        if (dx > MIN_SLOP) {
                            mLastX = x;
                            isSlide = true;
                            return true;
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // A release counts only inside the cell span and outside the middle third, and a
                // gesture that slid starts nothing.
                if (x >= mPhotoRect.left && x <= mVideoRect.right &&
                        (mSingleWidth >= x || x >= mSingleWidth * 2)) {
                    if (isDownYes && !isSlide) {
                        // A release outside the video cell asks for the video slide and one inside
                        // it for the photo slide; each helper then acts only when the strip is at
                        // its matching starting offset.
                        if (!mVideoRect.contains(x, y)) {
                            playVideoAnimation();
                        } else if (!mPhotoRect.contains(x, y)) {
                            playPhotoAnimation();
                        }
                    } else if (!isDownYes && !isSlide) {
                        // Without an accepted press, the strip's top is used as the slide start:
                        // outside the video cell it moves by one cell minus that value, inside by
                        // its negative, so mLeft ends at one cell or 0 either way.
                        int top = mContent.getTop();

                        if (!mVideoRect.contains(x, y)) {
                            int dx = mSingleWidth - top;
                            new SlideAnimation(top, dx).start();
                        } else if (!mPhotoRect.contains(x, y)) {
                            new SlideAnimation(top, -top).start();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        // Always consuming the event keeps this view receiving the rest of the gesture.
        return true;
    }

    public void playAnimation(boolean isInterchangeMode) {
        // Refreshes mContentLp from the inner layout, then slides only if the margin sits at the
        // expected end: back to 0 in interchange mode, out to one cell otherwise.
        mContentLp = (LayoutParams) mContent.getLayoutParams();
        if (isInterchangeMode) {
            if (mContentLp.leftMargin == mSingleWidth) {
                playPhotoAnimation();
            }
        } else {
            if (mContentLp.leftMargin == 0 ) {
                playVideoAnimation();
            }
        }
    }

    public void playVideoAnimation() {
        // Runs only while the strip's left edge is at 0; the slide ends with mLeft one cell, which
        // update reports as mode 1.
        if ( mContent.getLeft() == 0){
            new SlideAnimation(mContent.getLeft(), mSingleWidth).start();
        }
    }

    public void playPhotoAnimation() {
        // Runs only with the left edge one cell in; the slide ends with mLeft 0, which update
        // reports as mode 2.
        if (mContent.getLeft() == mSingleWidth) {
            new SlideAnimation(mContent.getLeft(), -mSingleWidth).start();
        }
    }

    /**
     * Moves the strip on screen with a TranslateAnimation, then commits the end position through
     * mLeft and update, since the animation itself does not change the layout.
     */
    private class SlideAnimation {
        private TranslateAnimation animation;
        private boolean isRun;

        /**
         * 模式滑动动画类
         *
         * @param initData 开始坐标
         * @param delta    移动坐标
         */
        public SlideAnimation(final float initData, final float delta) {
            // Type 1 is RELATIVE_TO_SELF and 0 is ABSOLUTE, so x goes from the current place to
            // delta pixels and y stays at 0.
            animation = new TranslateAnimation(1, 0f, 0, delta,
                    1, 0f, 1, 0.0f
            );
            animation.setDuration(200);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removes the finished animation, then sets mLeft to start plus delta, e.g. 0
                    // + 100 = 100, and applies it.
                    mContent.clearAnimation();
                    mLeft = (int) (initData+delta);
                    update();
                    isRun = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        public void start() {
            // isRun keeps this instance from restarting while it runs; onAnimationEnd clears it.
            if (!isRun) {
                isRun = true;
                mContent.startAnimation(animation);
            }
        }
    }
}
