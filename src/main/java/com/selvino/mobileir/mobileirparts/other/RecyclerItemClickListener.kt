/*
 * Turns touches on a RecyclerView into item taps, long presses and a corner tap on one item, and
 * reports them to an optional listener. Every intercepted event is fed to the gesture detector. A
 * tap counts only when it lands on a child and the detector sees a single tap up.
 */
package com.selvino.mobileir.mobileirparts.other

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class RecyclerItemClickListener(context: Context, recyclerView: RecyclerView, private val mListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {
    internal var mGestureDetector: GestureDetector = GestureDetector(context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    // Returning true is what makes onTouchEvent in onInterceptTouchEvent report a
                    // tap.
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    val childView = recyclerView.findChildViewUnder(e.x, e.y)
                    if (childView != null && mListener != null) {
                        mListener.onLongItemClick(childView, recyclerView.getChildLayoutPosition(childView))
                    }
                }
            })

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // This branch is for the child at layout position 9, tapped in the top quarter of the
            // list and the rightmost fifteenth of its width. For example, with a width of 1500, x
            // must exceed 1400.
            if (e.y < view.height / 4 && e.x > view.width - view.width / 15 && view.getChildLayoutPosition(childView) == 9) {
                mListener.onPaletteCustomImage(9)
            } else {
                mListener.onItemClick(childView, view.getChildLayoutPosition(childView))
            }
            // Returning true claims the gesture for this listener, whose onTouchEvent does
            // nothing.
            return true
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {

    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onLongItemClick(view: View?, position: Int)

        fun onPaletteCustomImage(position: Int)
    }

}
