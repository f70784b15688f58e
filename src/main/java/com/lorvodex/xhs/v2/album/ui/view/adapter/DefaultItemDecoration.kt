/*
 * Adds equal gaps between the cells of a grid with spanCount columns and optionally along the
 * outer edges. It splits each horizontal gap between the two cells beside it. spanCount must be
 * non-zero, because the column is worked out with position % spanCount.
 */
package com.lorvodex.xhs.v2.album.ui.view.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.robust.PatchProxy

class DefaultItemDecoration(var spanCount: Int = 0, var spacing: Int = 0, var includeEdge: Boolean = false) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (
            PatchProxy.proxyVoid4Para(
                outRect, view, parent, state, this, DefaultItemDecoration::class.java, 6834
            )
        ) {
            return
        }

        // item position
        val position = parent.getChildAdapterPosition(view)
        // item column
        val column = position % spanCount

        // With spanCount 3 and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
        // 20, 30, so inner gaps and both edges are each 30.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            outRect.top = spacing
            outRect.bottom = spacing
        } else {
            // With spanCount 3 and spacing 30, left is 0, 10, 20 and right is 20, 10, 0; this
            // branch leaves bottom unchanged.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = spacing
        }
    }
}
