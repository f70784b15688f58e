package com.lorvodex.dots.element.binder.canvas

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal canvas strip layout manager that reports the height of its tallest laid-out child
 * whenever that height changes, so the page can re-measure the strip.
 */
class DotsDynamicHeightLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
) : LinearLayoutManager(context, orientation, reverseLayout) {

    private var heightListener: ((height: Int) -> Unit)? = null
    private var lastHeight = -1

    fun setHeightListener(listener: (height: Int) -> Unit) {
        heightListener = listener
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        var maxHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            maxHeight = maxOf(maxHeight, getDecoratedMeasuredHeight(child))
        }
        // Only a changed, non-zero height is reported, so a re-layout it triggers settles.
        if (maxHeight > 0 && maxHeight != lastHeight) {
            lastHeight = maxHeight
            heightListener?.invoke(maxHeight)
        }
    }
}
