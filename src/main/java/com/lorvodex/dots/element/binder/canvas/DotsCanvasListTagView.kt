/*
 * Rebuilds a horizontal row of single-line tag labels each time setTags is called, one TextView
 * per tag in list order, with a 4dp start margin between neighbours.
 */
package com.lorvodex.dots.element.binder.canvas

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Row of tag labels under a canvas list item's title.
 */
class DotsCanvasListTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = HORIZONTAL
    }

    /** Replaces the labels with one per tag, in order. */
    fun setTags(tags: List<String>) {
        // Clears the labels from the previous call so a rebind never adds to old tags; an empty
        // list leaves the row empty.
        removeAllViews()
        // 4dp in pixels, truncated by toInt.
        val gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        tags.forEachIndexed { index, tag ->
            val label = TextView(context).apply {
                text = tag
                // Sized in dp rather than sp, so the labels ignore the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                maxLines = 1
            }
            val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Only labels after the first get the gap, so the row starts flush with its edge.
            if (index > 0) params.marginStart = gap
            addView(label, params)
        }
    }
}
