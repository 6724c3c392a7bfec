package com.imagewheel

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import com.imagewheel.adapters.AbstractWheelAdapter
import wheelstub.ScrollingWheel

/**
 * Stand-in for the WheelView of the image wheel library the app names com.imagewheel (no registry
 * serves it), written from EqualLineColorDialog's calls: a vertical wheel whose rows are the views
 * of its adapter. It scrolls with drags and flings, settles on a row and tells its scrolling
 * listeners when turning starts and ends; setCurrentItem moves it without telling.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollingWheel(context, attrs) {
    private var adapter: AbstractWheelAdapter? = null
    private val rowViews = SparseArray<View>()
    private val scrollingListeners = ArrayList<OnWheelScrollListener>()
    private var scalePercent = 0

    var currentItem: Int
        get() = selectedIndex
        set(value) = moveTo(value)

    fun setViewAdapter(adapter: AbstractWheelAdapter?) {
        this.adapter = adapter
        rowViews.clear()
        moveTo(Math.round(position))
        requestLayout()
    }

    /** How much smaller (in percent of its size) a row gets per row away from the centre; 0 keeps all rows alike. */
    fun setScale(percent: Int) {
        scalePercent = percent
        invalidate()
    }

    fun addScrollingListener(listener: OnWheelScrollListener) {
        scrollingListeners.add(listener)
    }

    override fun rowCount(): Int = adapter?.getItemsCount() ?: 0

    override fun rowHeight(): Float {
        if (rowCount() == 0) return DEFAULT_ROW_DP * resources.displayMetrics.density
        val h = rowView(0).measuredHeight
        return if (h > 0) h.toFloat() else DEFAULT_ROW_DP * resources.displayMetrics.density
    }

    override fun onScrollStarted() {
        for (l in ArrayList(scrollingListeners)) l.onScrollingStarted(this)
    }

    override fun onSettled(index: Int) {
        for (l in ArrayList(scrollingListeners)) l.onScrollingFinished(this)
    }

    /** The row's view, measured to the wheel's width and its own height. */
    private fun rowView(index: Int): View {
        var view = rowViews.get(index)
        if (view == null) {
            view = adapter!!.getItem(index, null, null) ?: View(context)
            rowViews.put(index, view)
        }
        val width = Math.max(measuredWidth - paddingLeft - paddingRight, 0)
        if (view.measuredWidth != width || view.isLayoutRequested) {
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        return view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = Math.ceil((rowHeight() * VISIBLE_ROWS).toDouble()).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        for (i in 0 until rowViews.size()) rowViews.valueAt(i).requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        if (rowCount() == 0) return
        val rowHeight = rowHeight()
        val centerY = height / 2f
        forEachVisibleRow { index, offset ->
            val view = rowView(index)
            val scale = Math.max(0.2f, 1f - scalePercent / 100f * Math.abs(offset))
            val rowCenter = centerY + offset * rowHeight
            canvas.save()
            canvas.scale(scale, scale, width / 2f, rowCenter)
            canvas.translate(paddingLeft.toFloat(), rowCenter - view.measuredHeight / 2f)
            view.draw(canvas)
            canvas.restore()
        }
    }

    companion object {
        private const val VISIBLE_ROWS = 5
        private const val DEFAULT_ROW_DP = 48
    }
}
