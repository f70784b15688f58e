/*
 * Renders a ChatTime row in a MultiType list, showing the item's time as text formatted by
 * TimeUtils.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.utils.TimeUtils
import com.qualenex.diandian.databinding.ChatTimeLayoutBinding
import com.qualenex.diandian.model.ChatTime

class ChatTimeViewBinder : ItemViewBinder<ChatTime, ChatTimeViewBinder.ChatAnswerVideoViewHolder>() {


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup

    ): ChatAnswerVideoViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding: ChatTimeLayoutBinding =
            ChatTimeLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerVideoViewHolder(binding)
    }


    override fun onBindViewHolder(
        holder: ChatAnswerVideoViewHolder,
        item: ChatTime
    ) {
        // This runs on every bind, so recycled holders always get the current item's text.
        holder.binding.tvTime.text = TimeUtils.formatTimeStamp(item.time)
    }

    /**
     * The holder keeps the binding so binds reach tvTime without looking up views again.
     */
    class ChatAnswerVideoViewHolder(val binding: ChatTimeLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
