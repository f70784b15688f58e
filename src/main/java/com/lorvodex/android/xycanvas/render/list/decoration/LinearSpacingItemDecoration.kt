/*
 * Adds a gap of lineSpacing after each list item along the scroll axis, and can paint that gap as
 * a colored bar. The constructor copies color and end insets from DecorationInfo into fields.
 * getItemOffsets reserves the space, and onDraw fills the same space using those fields, so both
 * must agree on which item is skipped. When decorationInfo is null, spacing is still reserved but
 * nothing is drawn.
 */
package com.lorvodex.android.xycanvas.render.list.decoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.data.DecorationInfo
import com.lorvodex.android.xycanvas.render.list.ListUtils

class LinearSpacingItemDecoration(
        private val lineSpacing: Int = 0,
        private val decorationInfo: DecorationInfo? = null
) : RecyclerView.ItemDecoration() {

    private var leftOrTopOffset: Int = 0
    private var rightOrBottomOffset: Int = 0
    /**
     * Defaults to true, so without decorationInfo the last item also gets no gap.
     */
    private var isLastHidden = true

    private val paint: Paint = Paint()

    init {
        decorationInfo?.let { style ->
            paint.isAntiAlias = true
            paint.color = style.colorInt
            // The leading and trailing insets shorten the bar. In a vertical list they trim its
            // left and right ends, and in a horizontal list its top and bottom.
            leftOrTopOffset = style.leadingPx
            rightOrBottomOffset = style.trailingPx
            isLastHidden = style.isLastHidden()
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val adapter = parent.adapter ?: return

        if (layoutManager != null) {
            // Compared with itemCount - 1, so with 5 items only position 4 is left without a gap
            // when isLastHidden is set.
            val childAdapterPosition = parent.getChildLayoutPosition(view)
            if (isLastHidden) {
                // the last item gets no spacing when it is hidden
                if (childAdapterPosition != adapter.itemCount - 1) {
                    // Vertical lists put the gap below the item and horizontal lists put it to the
                    // right; only that one side of outRect is set.
                    if (ListUtils.isVertical(layoutManager)) {
                        outRect.bottom = lineSpacing
                    } else {
                        outRect.right = lineSpacing
                    }
                }
            } else {
                if (ListUtils.isVertical(layoutManager))
                    outRect.bottom = lineSpacing
                else
                    outRect.right = lineSpacing
            }
        }

    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val layoutManager = parent.layoutManager
        val adapter = parent.adapter
        // Without style there is nothing to paint, and the gap reserved by getItemOffsets stays
        // empty.
        if (decorationInfo == null || layoutManager == null || adapter == null) {
            return
        }

        val vertical = ListUtils.isVertical(layoutManager)
        val viewCount = parent.childCount
        val itemCount = adapter.itemCount

        for (i in 0 until viewCount) {
            val child = parent.getChildAt(i)
            // The last item is skipped only when isLastHidden is set, matching the missing gap in
            // getItemOffsets.
            if (parent.getChildAdapterPosition(child) == itemCount - 1 && isLastHidden) {
                continue
            }
            var startX: Int
            var startY: Int
            var endX: Int
            var endY: Int
            if (vertical) {
                // The bar spans the parent width inside padding and insets. With width 400,
                // padding 0, insets 16 and spacing 2, it runs over x 16..384 and y
                // bottom..bottom+2.
                startX = parent.paddingLeft + leftOrTopOffset
                startY = child.bottom
                endX = parent.width - parent.paddingRight - rightOrBottomOffset
                endY = startY + lineSpacing
            } else {
                startX = child.right
                // The bar starts at the child's top plus the leading inset but ends at the
                // parent's bottom minus padding and the trailing inset.
                startY = child.top + leftOrTopOffset
                endX = startX + lineSpacing
                endY = parent.height - parent.paddingBottom - rightOrBottomOffset
            }
            c.drawRect(startX.toFloat(), startY.toFloat(), endX.toFloat(), endY.toFloat(), paint)
        }

    }
}
