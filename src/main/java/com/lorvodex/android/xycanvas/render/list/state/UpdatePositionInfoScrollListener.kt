/*
 * A scroll listener that, on every scroll event, finds the first visible item of one list and its
 * pixel offset. It then passes both to the PositionHandler under the given canvas node, so the
 * handler keeps the latest position.
 */
package com.lorvodex.android.xycanvas.render.list.state

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.render.list.ListUtils

class UpdatePositionInfoScrollListener(
    private val canvasNode: CanvasNode,
    private val positionHandler: PositionHandler,
    private val layoutManager: RecyclerView.LayoutManager?,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        layoutManager ?: return
        // For layout managers other than linear and staggered grid, index 0 is recorded.
        val visibleItemIndex = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.findFirstVisibleItemPosition()
            is StaggeredGridLayoutManager -> {
                // For staggered grids the smallest first-visible position across all spans is
                // used, which is the earliest item shown in any span.
                layoutManager.findFirstVisibleItemPositions(IntArray(layoutManager.spanCount)).min()
            }

            else -> 0
        }

        var offset = 0
        // The offset is the item's top, or its left for horizontal lists, relative to the start
        // padding, and is negative when the item is partly scrolled off; e.g. top 5 with padding
        // 20 gives -15. If no holder is found, it stays 0.
        val first = recyclerView.findViewHolderForLayoutPosition(visibleItemIndex)
        if (first != null) {
            offset = if (ListUtils.isVertical(layoutManager)) {
                first.itemView.top - recyclerView.paddingTop
            } else {
                first.itemView.left - recyclerView.paddingLeft
            }
        }

        positionHandler.recordPosition(
            canvasNode,
            PositionInfo(visibleItemIndex = visibleItemIndex, scrollOffset = offset)
        )
    }
}
