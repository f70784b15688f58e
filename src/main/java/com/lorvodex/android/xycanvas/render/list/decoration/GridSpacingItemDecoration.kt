package com.lorvodex.android.xycanvas.render.list.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.android.xycanvas.render.list.ListConfig
import com.lorvodex.android.xycanvas.render.list.ListUtils

/**
 * Splits itemSpacing between the cells of a row so that every inner gap is itemSpacing and the
 * outer edges get none. Positions below column are the first row and get no lineSpacing before them.
 */
class GridSpacingItemDecoration(private val listConfig: ListConfig) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val layoutManager = parent.layoutManager ?: return
        val column = listConfig.column.coerceAtLeast(1)
        val index = itemPosition % column
        if (ListUtils.isVertical(layoutManager)) {
            outRect.set(
                    index * listConfig.itemSpacing / column,
                    if (itemPosition >= column) listConfig.lineSpacing else 0,
                    listConfig.itemSpacing - (index + 1) * listConfig.itemSpacing / column,
                    0
            )
        } else {
            // Same rule with the axes swapped: column is the number of rows.
            outRect.set(
                    if (itemPosition >= column) listConfig.itemSpacing else 0,
                    index * listConfig.lineSpacing / column,
                    0,
                    listConfig.lineSpacing - (index + 1) * listConfig.lineSpacing / column
            )
        }
    }
}
