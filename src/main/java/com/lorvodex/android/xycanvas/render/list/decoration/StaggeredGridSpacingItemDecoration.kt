/*
 * Spaces staggered grid items by splitting itemSpacing across both sides of each cell and adding
 * lineSpacing before every row but the first. The axes are swapped for horizontal lists.
 */
package com.lorvodex.android.xycanvas.render.list.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.render.list.ListConfig
import com.lorvodex.android.xycanvas.render.list.ListUtils

class StaggeredGridSpacingItemDecoration(private val listConfig: ListConfig) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager ?: return
        if (ListUtils.isVertical(layoutManager)) {
            // Half of itemSpacing on each side makes neighbors add up to a full gap, so
            // itemSpacing 10 gives 5 + 5 between columns. Positions below column are treated as
            // the first row and get no top gap.
            outRect.set(
                    listConfig.itemSpacing / 2,
                    if (itemPosition >= listConfig.column) listConfig.lineSpacing else 0,
                    listConfig.itemSpacing / 2,
                    0
            )
        } else {
            // Horizontal lists mirror this: lineSpacing is halved above and below, and items from
            // position column onward get a full itemSpacing on the left.
            outRect.set(
                    if (itemPosition >= listConfig.column) listConfig.itemSpacing else 0,
                    listConfig.lineSpacing / 2,
                    0,
                    listConfig.lineSpacing / 2
            )
        }
    }
}
