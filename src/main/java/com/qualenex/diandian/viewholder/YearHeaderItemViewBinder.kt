/*
 * Binds a year header row in the multitype list. The inflated layout's root must itself be a
 * TextView, because onCreateViewHolder casts it directly and would throw otherwise. Binding then
 * just sets the item's year as that TextView's text.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.model.YearHeaderItem

class YearHeaderItemViewBinder : ItemViewBinder<YearHeaderItem, YearHeaderItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_drawer_year_header, parent, false)
        return ViewHolder(view as TextView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: YearHeaderItem) {
        holder.textView.text = item.year
    }

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
}
