package com.lorvodex.widgets.recyclerviewwidget.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/*
 * 最后一项不绘制分割线的ItemDecoration
 */
open class NoLastDeviderDecoration : RecyclerView.ItemDecoration() {

    /**
     * Sentinel for mStartPosition; any value outside 0 until childCount - 1 also falls back to 0
     * in onDraw.
     */
    companion object {
        const val NO_POSITION = -1 //未指定开始位置
    }

    var mDividerHeight = 0 //分割线高度
    var mDividerPadding = Rect() //分割线左右两边padding
    var mStartPosition = 0 //分割线开始Position
    /**
     * Must be assigned before the first onDraw, or the lateinit access throws.
     */
    lateinit var mDividerPaint: Paint //分割线画笔

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Space is reserved under every item, the last one included; only the drawing skips it.
        outRect.bottom = mDividerHeight
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left =
            if (mDividerPadding.left > 0) parent.paddingLeft + mDividerPadding.left else parent.paddingLeft
        val right = if (mDividerPadding.right > 0) parent.width - parent.paddingRight - mDividerPadding.right else parent.width - parent.paddingRight

        var start = 0
        // Indexes count attached children, not adapter positions. E.g. childCount 5,
        // mStartPosition 2 draws under children 2 and 3; mStartPosition 4 falls back to 0.
        if (mStartPosition != NO_POSITION && mStartPosition < childCount - 1 && mStartPosition >= 0) {
            start = mStartPosition
        }
        // Stopping at childCount - 1 leaves the last attached child without a line.
        for (i in start until childCount - 1) {
            val child = parent.getChildAt(i)
            canvas.drawRect(
                left.toFloat(),
                child.bottom.toFloat(),
                right.toFloat(),
                (child.bottom + mDividerHeight).toFloat(),
                mDividerPaint
            )
        }
    }
}
