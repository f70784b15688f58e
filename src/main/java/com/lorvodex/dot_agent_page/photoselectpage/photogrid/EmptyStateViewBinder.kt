/*
 * Renders the EmptyStateItem marker as a single full-width, fixed-height, centered hint text built
 * in code rather than from a layout file. Binding does nothing because the marker carries no data,
 * so every empty row looks the same.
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

class EmptyStateViewBinder : ItemViewBinder<EmptyStateItem, EmptyStateViewBinder.VH>() {

    class VH(itemView: View, val emptyTv: TextView) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): VH {
        val context = group.context
        /**
         * 240 dp is converted to pixels and truncated by toInt, so a density of 2.0 gives a 480 px
         * tall block.
         */
        val totalHeight = (240 * context.resources.displayMetrics.density).toInt()
        val emptyTv = TextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, totalHeight
            )
            gravity = Gravity.CENTER
            setTextSize(15f)
            setTextColor(Color.parseColor("#999999"))
            text = context.getString(R.string.search_agent_photo_empty_hint)
        }

        /**
         * The TextView serves as the row root and is also the held reference, with no wrapper
         * layout.
         */
        return VH(emptyTv, emptyTv)
    }

    override fun onBindViewHolder(vh: VH, item: EmptyStateItem) {
        // 静态状态，无需绑定动态数据
    }
}
