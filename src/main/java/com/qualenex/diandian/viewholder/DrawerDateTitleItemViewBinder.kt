/*
 * Binds the date header rows of the drawer history list. Each holder inflates the time layout, and
 * binding copies the item's title into its one text view. It has no listeners and keeps no state
 * between binds.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ItemHistoryTimeBinding
import com.qualenex.diandian.model.DateTitleItem

class DrawerDateTitleItemViewBinder : ItemViewBinder<DateTitleItem, DrawerDateTitleItemViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemHistoryTimeBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DateTitleItem) {
        holder.binding.topicTime.text = item.title
    }

    class ViewHolder(val binding: ItemHistoryTimeBinding) : RecyclerView.ViewHolder(binding.root)
}
