package com.selvino.mobileir.mobileirparts.album.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, dragged past its first or last page, follows the finger by half the distance
 * and springs back when released.
 */
public class ReboundViewPager extends ViewPager {
    private static final long REBOUND_TIME = 200;
    private float lastX;
    private float offset;

    public ReboundViewPager(Context context) {
        super(context);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        PagerAdapter adapter = getAdapter();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - lastX;
                lastX = ev.getRawX();
                boolean atFirst = getCurrentItem() == 0 && (dx > 0 || offset > 0);
                boolean atLast = adapter != null && getCurrentItem() == adapter.getCount() - 1 && (dx < 0 || offset < 0);
                if (atFirst || atLast) {
                    offset += dx / 2;
                    setTranslationX(offset);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (offset != 0) {
                    offset = 0;
                    animate().translationX(0).setDuration(REBOUND_TIME).start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
