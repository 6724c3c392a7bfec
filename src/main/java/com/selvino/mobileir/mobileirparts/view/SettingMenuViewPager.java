/*
 * Wraps ViewPager with a flag that can switch off its touch handling.
 */
package com.selvino.mobileir.mobileirparts.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SettingMenuViewPager extends ViewPager{
    /**
     * When true, both touch methods return false without calling ViewPager, so swipes neither
     * change pages nor are taken from child views. setScrollable writes its argument straight into
     * this flag.
     */
    private boolean noScroll = false;
    public SettingMenuViewPager(@NonNull Context context) {
        super(context);
    }

    public SettingMenuViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(noScroll){
            return false;
        }else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(noScroll){
            return false;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setScrollable(boolean scrollable){
        this.noScroll = scrollable;
    }
}
