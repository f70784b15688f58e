/*
 * Sets item offsets for a StaggeredGridLayoutManager grid so the gaps between columns come out
 * even. The column comes from the view's span index, and full-span items get zero offsets.
 * includeEdge picks between two layouts: outer margins with half spacing above and below each
 * item, or inner gaps only, with top spacing after the first row.
 */
package com.qualenex.diandian.viewholder.itemdecoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lorvodex.robust.PatchProxy

class StaggeredGridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (PatchProxy.proxyVoid4Para(outRect, view, parent, state, this, StaggeredGridSpacingItemDecoration::class.java, 40110)) {
            return
        }
        // Views without staggered layout params get no offsets from this decoration.
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return

        // 占满整行的不加间距
        if (params.isFullSpan) {
            outRect.set(0, 0, 0, 0)
            return
        }

        val column = params.spanIndex

        if (includeEdge) {
            // With spanCount 2 and spacing 20, column 0 gets left 20 and right 10, and column 1
            // gets left 10 and right 20, so each inner gap totals 20.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.top = spacing / 2
            outRect.bottom = spacing / 2
        } else {
            // With spanCount 2 and spacing 20, column 0 gets left 0 and right 10, and column 1
            // gets left 10 and right 0.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount

            // 只有前 spanCount 个 item 不加顶部间距
            val position = parent.getChildAdapterPosition(view)
            // A view whose position is NO_POSITION (-1) also falls below spanCount and gets no top
            // spacing.
            if (position >= spanCount) {
                outRect.top = spacing
            }
            // 底部完全不加间距
            outRect.bottom = 0
        }
    }
}
