/*
 * Each touch is measured from where it went down. A move that pulls right on the first page or
 * left on the last page shifts the whole pager instead of paging. Lifting or cancelling the touch
 * eases the pager back.
 */
package com.selvino.mobileir.mobileirparts.album.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that, dragged past its first or last page, follows the finger by half the distance
 * and springs back when released.
 */
public class ReboundViewPager extends ViewPager {
    private float downX;
    private boolean rebounding;

    public ReboundViewPager(Context context) {
        super(context);
    }

    public ReboundViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // For example, a drag of 120 px to the right on page 0 shifts the view by 60 px.
                int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
                if ((getCurrentItem() == 0 && dx > 0) || (getCurrentItem() == last && dx < 0)) {
                    rebounding = true;
                    setTranslationX(dx / 2);
                    // The move is consumed here, so ViewPager does not scroll as well.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rebounding) {
                    rebounding = false;
                    animate().translationX(0).setDuration(200).start();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
