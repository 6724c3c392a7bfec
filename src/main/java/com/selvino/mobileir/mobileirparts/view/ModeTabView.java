/*
 * Shows a horizontal strip of text tabs and keeps the selected tab centred in the view. The first
 * child is laid out centred, and a change of selection moves the content with a Scroller by the
 * distance between tab centres, animated frame by frame through computeScroll. Swipes longer than
 * DELTA step one tab left or right, and short taps jump to the tapped tab. Both paths go through
 * scrollToNext, which recolours the two tabs and notifies the listener. currentIndex and the
 * scroll offset must change together, because tap hit-testing adds the scroll offset to the touch
 * position.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.selvino.mobileir.mobileirparts.R;

/**
 * 模式选择View
 */

public class ModeTabView extends ViewGroup {
    private String TAG = "CameraModeTabView";
    private OnTabSelectedListener mListener;
    /**
     * Minimum horizontal travel in pixels between down and up for a gesture to count as a swipe
     * rather than a tap.
     */
    private int DELTA = 50;
    private int DURATION = 300;
    /**
     * Set in onLayout. Until the first layout it is zero, so scrollToRight and tap hit-testing do
     * nothing.
     */
    private int mChildCount;
    private int screenWidth;
    private int currentIndex = 0;
    private long lastClickTime;
    private Scroller scroller;

    private CharSequence[] mTabArrays;
    private int mNormalColor = Color.GRAY;
    private int mSelectedColor = Color.BLACK;
    private int mTextSize = 12;

    private Context mContext;

    public ModeTabView(Context context) {
        this(context, null);
    }

    public ModeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ModeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        scroller = new Scroller(context);
        if(attrs!=null){
            // Tab labels, colours and text size come only from these attributes. Each label
            // becomes one TextView child in initTabView.
            TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.moveTab, 0, 0);
            mNormalColor = ta.getColor(2,Color.GRAY);
            mSelectedColor = ta.getColor(3,Color.BLACK);
            mTextSize = ta.getInt(4,mTextSize);
            mTabArrays = ta.getTextArray(1);
            ta.recycle();
        }
        initTabView();
    }

    private void initTabView(){
        int length = mTabArrays.length;
        for (int i = 0; i < length; i++) {
            TextView textView = new TextView(mContext);
            textView.setTextColor(i == currentIndex ? mSelectedColor:mNormalColor);
            textView.setPadding(26, 24, 26, 62);
            textView.setTextSize(mTextSize);
            textView.setText(mTabArrays[i]);
            addView(textView);
        }
        Log.v(TAG,"initTabView mTextSize="+mTextSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // A 0 spec is UNSPECIFIED with size 0, so each tab takes its natural text size plus
            // padding. The view's own height then follows the first tab.
            getChildAt(i).measure(0, 0);
        }
        height = getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : height;
        setMeasuredDimension(screenWidth, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mChildCount = getChildCount();
        int sideMargin = 0;
        for (int i = 0; i < mChildCount; i++) {
            View child = getChildAt(i);
            // The tag holds the child's index so switchToTarget can turn a hit view back into a
            // position.
            child.setTag(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (i == 0) {
                //for position item in the middle of screen
                //first, calculate the this childView position
                sideMargin = (screenWidth - childWidth) / 2;
            }
            child.layout(sideMargin, 0, sideMargin + childWidth, childHeight);
            // Children sit edge to edge. For example, a 100 px first tab in a 500 px wide view
            // starts at 200, and the next tab starts at 300.
            sideMargin += childWidth;
        }
    }

    @Override
    public void computeScroll() {
        // Moves the content one animation step per frame and keeps invalidating until the Scroller
        // reports the animation is finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    private int prevIndex;
    private int nextIndex;

    public void scrollToLeft() {
        if (currentIndex > 0) {
            prevIndex = currentIndex - 1;
            nextIndex = currentIndex;
            // Holds the sum, not the mean, of the two widths, and half of it is the distance
            // between their centres. With widths 80 and 120, the centres are 40 and 140 from the
            // first tab's left edge, and round(200/2) gives 100.
            float averageWidth = getChildAt(prevIndex).getWidth() + getChildAt(nextIndex).getWidth();

            int distance = Math.round(averageWidth / 2.0f);

            scroller.startScroll(getScrollX(), 0, -distance, 0, DURATION);
            // Arguments are (old, new): the current tab is recoloured as normal and the previous
            // one as selected.
            scrollToNext(nextIndex, prevIndex);
            currentIndex--;
            invalidate();
        }
    }

    public void scrollToRight() {
        if (currentIndex < mChildCount - 1) {
            prevIndex = currentIndex;
            nextIndex = currentIndex + 1;

            float averageWidth = getChildAt(prevIndex).getWidth() + getChildAt(nextIndex).getWidth();

            int distance = Math.round(averageWidth / 2.0f);

            scroller.startScroll(getScrollX(), 0, distance, 0, DURATION);
            scrollToNext(prevIndex, nextIndex);
            currentIndex++;
            invalidate();
        }
    }

    /**
     * Colours prevIndex normal and nextIndex selected, then reports nextIndex to the listener. A
     * child that getChildAt cannot return is skipped for colouring, but the listener is still
     * called.
     */
    public final void scrollToNext(int prevIndex, int nextIndex) {
        TextView prevView = (TextView) getChildAt(prevIndex);
        if (prevView != null) {
            prevView.setTextColor(mNormalColor);
        }
        TextView nextView = (TextView) getChildAt(nextIndex);
        if (nextView != null) {
            nextView.setTextColor(mSelectedColor);
        }
        if(mListener!=null){
            mListener.onTabSelected(getChildAt(nextIndex),nextIndex);
        }
    }


    private float mPointDownX = 0;
    private float mPointUpX = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mPointDownX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mPointUpX = ev.getX();
                // A finger moving left by more than DELTA brings in the tab to the right. A
                // smaller movement either way is treated as a tap at the down position.
                if (mPointDownX - mPointUpX > DELTA) {
                    scrollToRight();
                } else if (mPointUpX - mPointDownX > DELTA) {
                    scrollToLeft();
                } else switchToTarget(mPointDownX);
                break;
        }
        // Returning true for every event keeps the DOWN consumed, so the matching UP is delivered
        // here.
        return true;
    }

    private void switchToTarget(float x) {
        long curTime = System.currentTimeMillis();
        // Taps within 500 ms of the last accepted tap are ignored. The timestamp updates only when
        // a tap passes this gate, even if the tap hits no tab.
        if (curTime - lastClickTime > 500) {
            // Adding the scroll offset converts the touch x to content coordinates. With a scroll
            // of 100, a tap at 50 tests x 150 against the child bounds.
            View targetView = getTargetView(x + getScrollX());
            View midView = getChildAt(currentIndex);
            if (targetView != null && midView != null && midView != targetView) {
                // The difference is taken centre to centre, so the tapped tab ends up where the
                // current tab was. It is negative when the tapped tab lies to the left.
                int distance = (targetView.getLeft() + targetView.getWidth() / 2) - (midView.getLeft() + midView.getWidth() / 2);

                scroller.startScroll(getScrollX(), 0, distance, 0, DURATION);
                scrollToNext(currentIndex, (int) targetView.getTag());

                currentIndex = (int) targetView.getTag();

                invalidate();
            }
            lastClickTime = curTime;
        }
    }

    private View getTargetView(float x) {
        for (int i = 0; i < mChildCount; i++) {
            View v = getChildAt(i);
            if (x >= v.getLeft() && x <= v.getRight()) return v;
        }
        return null;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener l){
        this.mListener = l;
    }

    public interface OnTabSelectedListener{
        void onTabSelected(View view, int position);
    }
}
