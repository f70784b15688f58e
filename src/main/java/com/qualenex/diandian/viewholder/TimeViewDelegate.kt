/*
 * Shows a single timestamp row whose text comes entirely from TimeUtils.formatTimeStamp.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.utils.TimeUtils
import com.qualenex.diandian.databinding.ItemTimeViewLayoutBinding
import com.qualenex.diandian.model.ItemTime

class TimeViewDelegate : ItemViewDelegate<ItemTime, TimeViewDelegate.ViewHolder>() {

    /**
     * The holder keeps only the binding, since the bind step needs nothing else.
     */
    class ViewHolder constructor(val binding: ItemTimeViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        /**
         * Passing false leaves attaching the row view to the RecyclerView.
         */
        val binding = ItemTimeViewLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemTime) {
        // Formatting is left entirely to TimeUtils.formatTimeStamp, so the displayed form is defined
        // there.
        holder.binding.tvTime.text = TimeUtils.formatTimeStamp(item.time)
    }

}
