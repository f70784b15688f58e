/*
 * Renders the LoadingFooterItem marker as a default ProgressBar that spans the row width with
 * vertical padding, and binds nothing per item.
 */
package com.lorvodex.dot_agent_page.photoselectpage.photogrid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder

class LoadingFooterViewBinder : ItemViewBinder<LoadingFooterItem, LoadingFooterViewBinder.VH>() {

    class VH(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): VH {
        val density = group.context.resources.displayMetrics.density
        /**
         * 12 dp is converted to pixels and truncated, so a density of 3.0 gives 36 px of padding
         * at the top and bottom.
         */
        val verticalPadding = (12 * density).toInt()

        val progressBar = ProgressBar(group.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, verticalPadding, 0, verticalPadding)
        }
        return VH(progressBar)
    }

    /**
     * Left empty because the marker holds no state to show.
     */
    override fun onBindViewHolder(vh: VH, item: LoadingFooterItem) {
    }
}
