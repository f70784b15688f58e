/*
 * Lays out a row of small round images loaded from url strings, each pinned to the parent's
 * top-start corner and pushed right by a start margin.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.constraintlayout.widget.ConstraintLayout
import com.qualenex.common.view.GlideImageView

class ObservationIconView : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr) {
    }

    /**
     * Shows one round icon per url, left to right, each overlapping the one before by a quarter.
     */
    fun setData(list: List<String>) {
        // Clears earlier icons so each call replaces the row instead of appending to it.
        removeAllViews()
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        list.forEachIndexed { index, url ->
            val icon = GlideImageView(context)
            val params = LayoutParams(size, size)
            params.startToStart = LayoutParams.PARENT_ID
            params.topToTop = LayoutParams.PARENT_ID
            // Each icon starts three quarters of a size after the one before; at 2x density size
            // is 32 px, so the icon at index 2 gets a 48 px margin and overlaps its neighbour by 8
            // px.
            params.marginStart = index * size * 3 / 4
            addView(icon, params)
            icon.setCircleImageURI(url)
        }
    }
}
