package com.qualenex.diandian.viewholder.itemdecoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.diandian.R

/**
 * Spacing between the welcome questions that WelcomeViewDelegate lays out in a flexbox column:
 * every question but the first keeps a gap above it.
 */
class WelcomeFlexItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        if (position > 0) {
            outRect.top = view.resources.getDimensionPixelSize(R.dimen.dp_8)
        }
    }
}
