package com.imagewheel.adapters

import android.view.View
import android.view.ViewGroup

/**
 * Stand-in for the adapter base of the image wheel library the app names com.imagewheel (no
 * registry serves it): the rows of a com.imagewheel.WheelView, each a view (the app's
 * ColorWheelAdapter inflates an image per colour).
 */
abstract class AbstractWheelAdapter {
    abstract fun getItemsCount(): Int

    /** The view of row index, reusing convertView when it is given. */
    abstract fun getItem(index: Int, convertView: View?, parent: ViewGroup?): View?
}
