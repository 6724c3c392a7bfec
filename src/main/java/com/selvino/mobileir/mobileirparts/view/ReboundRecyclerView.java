/*
 * Adds a stretch effect at a RecyclerView's scroll edges by growing padding while the finger keeps
 * pulling past the edge. The first move of each gesture records a reference position. Each later
 * move grows the padding on the pulled edge by a quarter of the travel, and up or cancel restores
 * the padding captured at construction. oritation picks whether the vertical or the horizontal
 * axis is handled. In horizontal mode, the edge being pulled is reported through
 * getScrollHorizontally.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *  rcv拉回去和滑出去
 */
public class ReboundRecyclerView extends RecyclerView {
    private static final int DEFAULT_DEVIDE = 4;//拉伸显示比例1/4
    private static final int MOVE_VERTIFY = 10;//挪动多少时拉回去和滑出去的容差值
    private int oritation;//方向  0竖直、1水平
    private boolean firstTouch = true;//用于判断是否是第一次触碰view
    /**
     * Rewritten after a move of at least MOVE_VERTIFY, so it holds the last reference position and
     * each stretch step is measured from it.
     */
    private float downTouch;//move事件手指离开最初位置的距离，以此判断拉伸的偏移量
    private int scrollHorizontalIndex = -1;//水平方向是否已经完全滑动：-1到头右滑 1到头左滑 0还可以继续滑
    /**
     * Padding read at construction, including any set from XML, is the baseline every reset
     * returns to. Padding changed later by callers is not picked up.
     */
    private int paddingTop;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;

    public int getOritation() {
        return oritation;
    }
    public void setOritation(int oritation) {
        // Any value other than 0 or 1 is stored as 0, the vertical mode.
        if(oritation != 0 && oritation != 1) oritation = 0;
        this.oritation = oritation;
    }

    public ReboundRecyclerView(Context context) {
        this(context,null);
    }

    public ReboundRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReboundRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
    }

    /*
     * 当view达到滑动边界后，直接move rcv接收不到，可以通过padding实现rcv重设置自己的大小来反馈拉伸效果
     *
     * */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()){
            //可以在up事件中执行拉回去的动画
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //直接reset rcv padding
                if(oritation == 0){
                    // Only the padding on the handled axis is reset, and the other axis keeps its
                    // current values.
                    setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);
                }else if(oritation == 1){
                    setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                }
                // Lets the next gesture's first move record a fresh reference point.
                firstTouch = true;
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            //在此判断是否已经达到划动边界，达到后处理重设padding实现拉伸效果
            case MotionEvent.ACTION_MOVE:
                float currentTouch = 0;
                if(firstTouch){
                    if(oritation == 0){
                        downTouch = e.getY();
                    }else if(oritation == 1){
                        downTouch = e.getX();
                    }
                    firstTouch = false;
                    // This first move is not passed to RecyclerView, so it neither scrolls nor
                    // stretches.
                    return false;
                }

                if(oritation == 0){//竖直rcv判断（或者是grid竖直方向）
                    currentTouch = e.getY();
                    // At the top edge, pulling down by at least MOVE_VERTIFY adds a quarter of the
                    // travel to the top padding; for example, a 40 px pull adds 10 px. Pushing
                    // back up by the same tolerance resets the padding to the baseline.
                    if(!canScrollVertically(-1)){//可以判断为是否到顶,此处可判断是否到了顶边
                        if(currentTouch-downTouch>=MOVE_VERTIFY){//当手指下滑时
                            // The cast applies before the division, so integer division truncates:
                            // 13 px of travel adds 3 px.
                            int tranistionMove = (int) (currentTouch-downTouch)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(),getPaddingTop()+tranistionMove,getPaddingRight(),getPaddingBottom());
                        }else if(currentTouch-downTouch<=-MOVE_VERTIFY){//当手指（实际view）上滑时，重置padding
                            setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);
                        }
                    }else if(!canScrollVertically(1)){//可以判断为是否到底
                        if(downTouch-currentTouch>=MOVE_VERTIFY){//上滑
                            int tranistionMove = (int) (downTouch-currentTouch)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom()+tranistionMove);
                        }else if(downTouch-currentTouch<=-MOVE_VERTIFY){//手指下滑
                            setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);
                        }
                    }else {//其他位置 重置为初始化padding 保证只有在到顶和到底时才进行拉回和滑出控制
                        // Between the edges, any stretch is cleared at once.
                        setPadding(getPaddingLeft(),paddingTop,getPaddingRight(),paddingBottom);

                    }

                }else if(oritation == 1){//水平rcv判断
                    currentTouch = e.getX();
                    // The x axis follows the same rules and also records which edge is pulled: -1
                    // at the left edge, 1 at the right, 0 between them.
                    if(!canScrollHorizontally(-1)){//可以判断为是否到左边,此处可判断是否到了左边界
                        if(currentTouch-downTouch>=MOVE_VERTIFY){//当手指右滑时
                            scrollHorizontalIndex = -1;
                            int tranistionMove = (int) (currentTouch-downTouch)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft()+tranistionMove,getPaddingTop(),getPaddingRight(),getPaddingBottom());
                        }else if(currentTouch-downTouch<=-MOVE_VERTIFY){//当手指左滑时，重置padding
                            setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                        }
                    }else if(!canScrollHorizontally(1)){//可以判断为是否到右边
                        if(downTouch-currentTouch>=MOVE_VERTIFY){//左滑
                            scrollHorizontalIndex =1;
                            int tranistionMove = (int) (downTouch-currentTouch)/DEFAULT_DEVIDE;
                            setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight()+tranistionMove,getPaddingBottom());
                        }else if(downTouch-currentTouch<=-MOVE_VERTIFY){//右滑
                            setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                        }
                    }else {//其他位置 重置为初始化padding 保证只有在左右到头时才进行拉回和滑出效果控制
                        scrollHorizontalIndex = 0;
                        setPadding(paddingLeft,getPaddingTop(),paddingRight,getPaddingBottom());
                    }
                }
                // The point only advances once the finger has moved at least MOVE_VERTIFY, so a
                // slow drag accumulates until it stretches.
                if(Math.abs(currentTouch-downTouch)>=MOVE_VERTIFY) downTouch = currentTouch;
                break;
        }
        // Every event except a gesture's first move still reaches RecyclerView, so normal
        // scrolling continues alongside the padding changes.
        return super.onTouchEvent(e);
    }
    /*
     *   获取横向rcv是否滑到左右边界
     *   -1到头右滑 1到头左滑 0可继续滑
     *
     * */
    public int getScrollHorizontally(){
        // Starts at -1 and changes only in horizontal mode. It updates when a pull at an edge
        // reaches MOVE_VERTIFY or when a move happens between the edges.
        return scrollHorizontalIndex;
    }

}
