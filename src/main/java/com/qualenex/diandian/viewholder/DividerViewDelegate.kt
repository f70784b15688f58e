/*
 * Shows a divider row whose only bound data is its content text; the holder keeps the binding, so
 * each bind just sets that text.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.diandian.databinding.ItemDividerViewLayoutBinding
import com.qualenex.diandian.model.ItemDivider

class DividerViewDelegate : ItemViewDelegate<ItemDivider, DividerViewDelegate.ViewHolder>() {

    class ViewHolder(val binding: ItemDividerViewLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        /**
         * Inflated without attaching to the parent, since RecyclerView adds the row itself.
         */
        val binding =
            ItemDividerViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemDivider) {
        holder.binding.contentText.text = item.content
    }
}
