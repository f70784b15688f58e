/*
 * Shows a blank spacer row whose height can be set for each item.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.diandian.databinding.ItemEmptyViewLayoutBinding
import com.qualenex.diandian.model.ItemEmpty

class EmptyViewDelegate : ItemViewDelegate<ItemEmpty, EmptyViewDelegate.ViewHolder>() {

    class ViewHolder(val binding: ItemEmptyViewLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding =
            ItemEmptyViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemEmpty) {
        // A viewHeight of zero or less leaves the height unchanged: either the layout's own value
        // or one set by an earlier bind of this recycled holder. requestLayout makes a new height
        // take effect.
        if (item.viewHeight > 0) {
            holder.binding.emptyView.layoutParams.height = item.viewHeight
            holder.binding.emptyView.requestLayout()
        }
    }
}
