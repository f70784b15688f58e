/*
 * Builds a vertical list of tappable rows, one per GuideQuery, and forwards each tap through
 * onGuideQueryClick. Each call to setGuideQueries rebuilds the rows from scratch. An empty list
 * hides the whole view.
 */
package com.qualenex.diandian.godcamera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ViewGodCameraGuideQueryBinding
import com.qualenex.diandian.godcamera.bean.GuideQuery

class GodCameraGuideQueryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Passing this as the parent attaches the inflated layout directly to this LinearLayout.
     */
    private val binding = ViewGodCameraGuideQueryBinding.inflate(LayoutInflater.from(context), this)

    var onGuideQueryClick: ((GuideQuery) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setGuideQueries(queries: List<GuideQuery>) {
        val container = binding.queryContainer
        // Old rows are cleared before the empty check, so repeated calls replace the rows and an
        // empty list leaves nothing behind.
        container.removeAllViews()
        if (queries.isEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val inflater = LayoutInflater.from(context)
        // Converts 8dp to pixels, e.g. density 2.75 gives 22px.
        val marginPx = (8 * resources.displayMetrics.density).toInt()
        queries.forEachIndexed { index, query ->
            val itemView = inflater.inflate(R.layout.item_god_camera_guide_query_item, container, false)
            // The first row keeps its layout margin, so the extra spacing appears only between
            // rows.
            if (index > 0) {
                val params = itemView.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = marginPx
                itemView.layoutParams = params
            }
            (itemView.findViewById<TextView>(R.id.tv_guide_query_text)).text = query.content
            // Each row captures its own lastClickTime, so the debounce applies per row and does
            // not block taps on a different row.
            var lastClickTime = 0L
            itemView.setOnClickListener {
                // Ignore repeated taps within 200 ms
                val now = System.currentTimeMillis()
                if (now - lastClickTime < 200L) return@setOnClickListener
                lastClickTime = now
                // The callback is read at tap time, so assigning onGuideQueryClick after
                // setGuideQueries still works.
                onGuideQueryClick?.invoke(query)
            }
            container.addView(itemView)
        }
    }
}
