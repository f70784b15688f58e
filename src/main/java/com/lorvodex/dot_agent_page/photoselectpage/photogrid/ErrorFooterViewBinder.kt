/*
 * Renders the ErrorFooterItem marker as a full-width, centered retry text built in code. Tapping
 * the row runs the retry callback passed to the constructor, which the grid adapter supplies.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R

class ErrorFooterViewBinder(
    private val onRetryClick: () -> Unit
) : ItemViewBinder<ErrorFooterItem, ErrorFooterViewBinder.VH>() {

    class VH(itemView: View, val retryTv: TextView) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): VH {
        val context = group.context
        /**
         * 12 dp is converted to pixels and truncated by toInt, so a density of 1.5 gives 18 px
         * above and below the text.
         */
        val verticalPadding = (12 * context.resources.displayMetrics.density).toInt()

        val retryText = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, verticalPadding, 0, verticalPadding)
            gravity = Gravity.CENTER
            setTextSize(14f)
            setTextColor(Color.parseColor("#FF6E85"))
            text = context.getString(R.string.search_agent_photo_load_error_retry)
        }

        return VH(retryText, retryText)
    }

    override fun onBindViewHolder(vh: VH, item: ErrorFooterItem) {
        // The listener is set on every bind, which replaces any earlier listener on a recycled
        // holder, and it calls onRetryClick on each tap.
        vh.retryTv.setOnClickListener { onRetryClick() }
    }
}
