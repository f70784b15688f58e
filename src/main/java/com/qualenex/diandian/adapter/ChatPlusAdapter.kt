/*
 * Supplies an AdapterView with one row per ChatPlusItem, showing its image resource as the icon
 * and its title as text. Rows are inflated once and reused: a holder with the two looked-up views
 * is stored in the row's tag and read back on reuse, so findViewById runs only for newly inflated
 * rows.
 */
package com.qualenex.diandian.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ChatPlusItem
import com.qualenex.diandian.view.ChatPlusViewPresenter
import java.util.ArrayList

class ChatPlusAdapter(private val context: Context, private val itemList: ArrayList<ChatPlusItem>) :
    BaseAdapter() {

    private var presenter: ChatPlusViewPresenter? = null

    override fun getCount(): Int = itemList.size

    override fun getItem(position: Int): Any = itemList[position]

    /**
     * Ids are positions, so they shift whenever items are inserted or removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = itemList[position]
        val holder: ViewHolder
        var finalConvertView = convertView

        if (finalConvertView == null) {
            finalConvertView = View.inflate(context, R.layout.item_chat_plus, null)
            holder = ViewHolder().apply {
                iconView = finalConvertView.findViewById(R.id.iv_icon)
                titleView = finalConvertView.findViewById(R.id.tv_title)
            }
            finalConvertView.tag = holder
        } else {
            holder = finalConvertView.tag as ViewHolder
        }

        // Both views are set on every call, for new and reused rows alike, so a recycled row never
        // keeps a previous item's icon or title.
        holder.iconView?.setImageResource(item.image)
        holder.titleView?.text = item.title
        return finalConvertView!!
    }

    fun setPresenter(presenter: ChatPlusViewPresenter) {
        this.presenter = presenter
    }

    class ViewHolder {
        var iconView: ImageView? = null
        var titleView: TextView? = null
    }
}
