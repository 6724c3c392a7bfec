package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import com.contrarywind.adapter.WheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import wheelstub.ScrollingWheel

/**
 * Stand-in for WheelView of the com.contrarywind wheel picker library (no registry serves it),
 * written from this app's calls: a vertical wheel showing its adapter's items as text, the centre
 * one between two divider lines in the centre colour. It scrolls with drags and flings (wrapping
 * round when cyclic), settles on an item and tells the OnItemSelectedListener its index;
 * setCurrentItem moves it without telling.
 */
class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollingWheel(context, attrs) {

    enum class DividerType { FILL, WRAP }

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            moveTo(Math.round(position))
            requestLayout()
        }

    var currentItem: Int
        get() = selectedIndex
        set(value) = moveTo(value)

    private var listener: OnItemSelectedListener? = null
    private var lineSpacingMultiplier = 1.6f
    private var textColorOut = 0xFFA8A8A8.toInt()
    private var textColorCenter = 0xFF2A2A2A.toInt()
    private var dividerType = DividerType.FILL
    private var drawCenterBack = true
    private var orientation = 0

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val dividerPaint = Paint().apply { color = 0xFFD5D5D5.toInt() }
    private val centerBackPaint = Paint().apply { color = 0x14000000 }

    init {
        wraps = true
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    fun setCyclic(cyclic: Boolean) {
        wraps = cyclic
        moveTo(selectedIndex)
    }

    /** Text size in sp. */
    fun setTextSize(size: Float) {
        textPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        requestLayout()
        invalidate()
    }

    /** Row height as a multiple of the text size. */
    fun setLineSpacingMultiplier(multiplier: Float) {
        lineSpacingMultiplier = multiplier
        requestLayout()
        invalidate()
    }

    fun setTextColorOut(color: Int) {
        textColorOut = color
        invalidate()
    }

    fun setTextColorCenter(color: Int) {
        textColorCenter = color
        invalidate()
    }

    fun setDividerColor(color: Int) {
        dividerPaint.color = color
        invalidate()
    }

    /** FILL: divider lines across the whole width; WRAP: as wide as the widest item. */
    fun setDividerType(type: DividerType) {
        dividerType = type
        invalidate()
    }

    /** Whether the band between the dividers gets a light background. */
    fun setDrawCenterBack(draw: Boolean) {
        drawCenterBack = draw
        invalidate()
    }

    /**
     * The device orientation the screen turns its controls to. The wheel is turned through its
     * rotation property, which keeps drawing and touches in the wheel's own frame, so it only
     * keeps the value and redraws.
     */
    fun setOrientation(orientation: Int) {
        this.orientation = orientation
        invalidate()
    }

    override fun rowCount(): Int = adapter?.getItemsCount() ?: 0

    override fun rowHeight(): Float = textPaint.textSize * lineSpacingMultiplier

    override fun onSettled(index: Int) {
        listener?.onItemSelected(index)
    }

    private fun itemText(index: Int): String = adapter?.getItem(index)?.toString() ?: ""

    private fun widestText(): Float {
        var widest = 0f
        for (i in 0 until rowCount()) widest = Math.max(widest, textPaint.measureText(itemText(i)))
        return widest
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = widestText() + textPaint.textSize * 2 + paddingLeft + paddingRight
        val height = rowHeight() * VISIBLE_ROWS + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(Math.ceil(width.toDouble()).toInt(), widthMeasureSpec),
                resolveSize(Math.ceil(height.toDouble()).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (rowCount() == 0) return
        val rowHeight = rowHeight()
        val centerY = height / 2f
        val top = centerY - rowHeight / 2f
        val bottom = centerY + rowHeight / 2f
        if (drawCenterBack) canvas.drawRect(0f, top, width.toFloat(), bottom, centerBackPaint)
        val lineHalf = if (dividerType == DividerType.WRAP) widestText() / 2f + textPaint.textSize / 2f else width / 2f
        canvas.drawLine(width / 2f - lineHalf, top, width / 2f + lineHalf, top, dividerPaint)
        canvas.drawLine(width / 2f - lineHalf, bottom, width / 2f + lineHalf, bottom, dividerPaint)
        val textOffset = -(textPaint.descent() + textPaint.ascent()) / 2f
        forEachVisibleRow { index, offset ->
            textPaint.color = if (Math.abs(offset) < 0.5f) textColorCenter else textColorOut
            canvas.drawText(itemText(index), width / 2f, centerY + offset * rowHeight + textOffset, textPaint)
        }
    }

    companion object {
        private const val VISIBLE_ROWS = 7
    }
}
