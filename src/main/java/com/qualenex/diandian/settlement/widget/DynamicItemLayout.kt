/*
 * Lays out as many adapter-supplied item views as fit in one row and drops the rest. The rebuild
 * happens inside onMeasure. It runs when the measured width, the adapter's data list or the
 * divider width differs from the cached renderShot. layoutItems then asks the adapter for every
 * view, measures each one at its natural size and adds those that fit, and reports the added data
 * through onVisibleDataChanged. setAdapter and setDividerWidth only change state and request
 * layout; the next measure pass does the work.
 */
package com.qualenex.diandian.settlement.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.qualenex.diandian.settlement.pay.utils.ensureLayoutParams

class DynamicItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) , Callback {

    /**
     * Adapters supply data through dataList and build views in getView; the layout registers
     * itself as the callback of whichever adapter is current.
     */
    abstract class Adapter<Data> {
        private var callback: Callback? = null
        fun setCallback(callback: Callback?) {
            this.callback = callback
        }
        open fun onVisibleDataChanged(visibleDataList: List<Data>) {}
        var dataList: List<Data> = listOf()
        abstract fun getView(position: Int, data: Data, layout: DynamicItemLayout): View
    }

    /**
     * Holds the width, data list and divider width from the last rebuild; onMeasure compares
     * against these to skip passes where nothing changed.
     */
    private var renderShot = RenderShot(0, emptyList(), 0)

    private var adapter: Adapter<Any>? = null

    @Suppress("UNCHECKED_CAST")
    fun setAdapter(adapter: Adapter<*>) {
        // Clears the old adapter's callback before replacing it, and resets renderShot so the next
        // measure rebuilds even if the width and data match the previous adapter's.
        this.adapter?.setCallback(null)
        this.adapter = adapter as Adapter<Any>
        this.adapter?.setCallback(this)
        renderShot = RenderShot(0, emptyList(), 0)
        refreshLayout()
    }

    fun setDividerWidth(width: Int) {
        val dividerDrawableWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            width.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
        dividerDrawable = createDividerDrawable(dividerDrawableWidth)
        refreshLayout()
    }

    private fun createDividerDrawable(width: Int): GradientDrawable {
        val dividerDrawable = GradientDrawable()
        // Only the width matters: it becomes intrinsicWidth, which layoutItems and onMeasure read
        // as the divider spacing.
        dividerDrawable.setSize(width, 1)
        return dividerDrawable
    }

    /**
     * The widthMeasureSpec parameter holds a plain pixel size here, not a packed spec.
     */
    private fun layoutItems(widthMeasureSpec: Int) {
        this.removeAllViews()
        val adapterDelegate = adapter ?: return
        var allowWidth = 0
        var addedCount = 0
        val dividerWidth = dividerDrawable?.intrinsicWidth ?: 0
        val visibleData = mutableListOf<Any>()
        adapterDelegate.dataList.forEachIndexed { index, data ->
            val itemView = adapterDelegate.getView(index, data, this)
            if (itemView.visibility == View.GONE) {
                return@forEachIndexed
            }

            itemView.ensureLayoutParams()
            // Zero specs are UNSPECIFIED, so each item is measured at its natural width.
            measureChild(itemView, 0, 0)
            val itemWidth = itemView.measuredWidth
            // The first visible item is always added, even if it is wider than the available width
            if (addedCount == 0 || allowWidth + itemWidth + ((itemView.layoutParams as? MarginLayoutParams)?.marginStart ?: 0) <= widthMeasureSpec) {
                // Example: width 300, items 120 px wide, no margins, divider 8. The first item
                // makes 128, the second fits because 248 ≤ 300 and makes 256, and the third needs
                // 376 and is skipped. Later, narrower items are still tried, so they can fill the
                // gap.
                allowWidth += itemWidth + ((itemView.layoutParams as? MarginLayoutParams)?.marginStart ?: 0) + ((itemView.layoutParams as? MarginLayoutParams)?.marginEnd ?: 0) + dividerWidth
                visibleData.add(data)
                addView(itemView)
                addedCount++
            }
        }
        // Called on every rebuild, with an empty list when no item was added.
        adapterDelegate.onVisibleDataChanged(visibleData)
    }

    fun refreshLayout() {
        // Only requests a new pass; onMeasure decides whether the views are actually rebuilt.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMeasureSize = MeasureSpec.getSize(widthMeasureSpec)
        // A zero width, as under an UNSPECIFIED spec, or a missing adapter leaves the current
        // children untouched.
        if (widthMeasureSize > 0 && adapter != null) {
            // Re-layout only when width, data or divider changed since the last pass
            if (!(renderShot.allowWidth == widthMeasureSize
                        && renderShot.data == adapter?.dataList
                        && renderShot.divider == (dividerDrawable?.intrinsicWidth ?: 0))
            ) {
                layoutItems(widthMeasureSize)
                // The data is compared with ==, so assigning an equal dataList does not trigger a
                // rebuild.
                renderShot = RenderShot(widthMeasureSize, adapter!!.dataList, dividerDrawable?.intrinsicWidth ?: 0)
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
