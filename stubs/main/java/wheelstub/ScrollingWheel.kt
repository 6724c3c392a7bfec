package wheelstub

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller

/**
 * Part of the stand-ins for two unserved wheel libraries (com.contrarywind.view.WheelView and
 * com.imagewheel.WheelView): a vertical wheel of rows that follows drags and flings, settles on
 * the nearest row and then reports that row's index. Subclasses say how many rows there are, how
 * high a row is, and draw them.
 */
abstract class ScrollingWheel(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /** The row at the centre, in rows; between rows while scrolling. */
    protected var position = 0f
    /** Whether the rows wrap round (the last is followed by the first). */
    protected var wraps = false

    private val scroller = OverScroller(context)
    private var velocityTracker: VelocityTracker? = null
    private val minFlingVelocity = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var lastY = 0f
    private var dragging = false
    private var flinging = false

    protected abstract fun rowCount(): Int
    protected abstract fun rowHeight(): Float
    protected abstract fun onSettled(index: Int)
    protected open fun onScrollStarted() {}

    /** The index the wheel shows (or settles on) at the centre. */
    protected val selectedIndex: Int get() = indexOfRow(Math.round(position)) ?: 0

    /** The adapter index shown on row, null for rows past the ends of a wheel that does not wrap. */
    protected fun indexOfRow(row: Int): Int? {
        val count = rowCount()
        if (count <= 0) return null
        return if (wraps) Math.floorMod(row, count) else if (row in 0 until count) row else null
    }

    /** Shows index at the centre at once, without reporting it. */
    protected fun moveTo(index: Int) {
        stopScrolling()
        val count = rowCount()
        position = (if (count > 0) index.coerceIn(0, count - 1) else index).toFloat()
        invalidate()
    }

    protected fun stopScrolling() {
        scroller.forceFinished(true)
        removeCallbacks(animation)
        flinging = false
    }

    /** Calls draw(index, offset) for each row in sight; offset is in rows from the centre. */
    protected inline fun forEachVisibleRow(draw: (index: Int, offset: Float) -> Unit) {
        val half = height / rowHeight() / 2f + 1f
        for (row in Math.floor((position - half).toDouble()).toInt()..Math.ceil((position + half).toDouble()).toInt()) {
            val index = indexOfRow(row) ?: continue
            draw(index, row - position)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || rowCount() <= 0 || rowHeight() <= 0f) return false
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                stopScrolling()
                lastY = event.y
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    dragging = true
                    onScrollStarted()
                }
                position = clamp(position + (lastY - event.y) / rowHeight())
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                tracker.computeCurrentVelocity(1000)
                val velocity = tracker.yVelocity
                tracker.recycle()
                velocityTracker = null
                if (!dragging) onScrollStarted()
                if (Math.abs(velocity) > minFlingVelocity) fling(-velocity) else settle()
            }
        }
        return true
    }

    private fun clamp(rows: Float): Float = if (wraps) rows else rows.coerceIn(0f, (rowCount() - 1).toFloat())

    private fun fling(velocity: Float) {
        val h = rowHeight()
        val start = (position * h).toInt()
        val (min, max) = if (wraps) Pair(Int.MIN_VALUE / 2, Int.MAX_VALUE / 2) else Pair(0, ((rowCount() - 1) * h).toInt())
        flinging = true
        scroller.fling(0, start, 0, velocity.toInt(), 0, 0, min, max)
        postOnAnimation(animation)
    }

    private fun settle() {
        flinging = false
        val h = rowHeight()
        val distance = Math.round((Math.round(position) - position) * h)
        if (distance == 0) {
            finishScroll()
        } else {
            scroller.startScroll(0, (position * h).toInt(), 0, distance, SETTLE_MILLIS)
            postOnAnimation(animation)
        }
    }

    private fun finishScroll() {
        val index = selectedIndex
        position = index.toFloat()
        dragging = false
        invalidate()
        onSettled(index)
    }

    private val animation = object : Runnable {
        override fun run() {
            if (scroller.computeScrollOffset()) {
                position = clamp(scroller.currY / rowHeight())
                invalidate()
                postOnAnimation(this)
            } else if (flinging) {
                settle()
            } else {
                finishScroll()
            }
        }
    }

    override fun onDetachedFromWindow() {
        stopScrolling()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SETTLE_MILLIS = 200
    }
}
