/*
 * Supplies rows for a BaseAdapter-backed menu, each showing a title and a check mark. A row is
 * checked when its isEnabled equals the adapter-wide selectedState, so the same flag marks either
 * the enabled or the disabled items. Rows reuse convertView but look up their child views on every
 * call.
 */
package com.qualenex.diandian.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.diandian.R

/**
 * 记忆功能菜单适配器
 */
class MemoryFeatureMenuAdapter(
    private var context: Context,
    private var selectedState: Boolean,
    private var items: List<MenuItem>
) : BaseAdapter()  {

    data class MenuItem(
        var title: String,
        var isEnabled: Boolean
    )

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * The position doubles as the id, so ids follow list order rather than items.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled row when one is given. Otherwise it inflates a new row without
        // attaching it to the parent.
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.item_theme_menu, parent, false)

        val item = items[position]
        val tvTitle = view.findViewById<TextView>(R.id.tv_menu_title)
        val ivCheck = view.findViewById<ImageView>(R.id.iv_menu_check)

        tvTitle.text = item.title

        // 根据选中状态显示对勾
        if (item.isEnabled == selectedState) {
            ivCheck.visibility = View.VISIBLE
        } else {
            ivCheck.visibility = View.GONE
        }

        return view
    }
}
