/*
 * Fallback binder for answer items of an unsupported kind: it inflates its layout and shows it
 * unchanged. bindData has an empty body, so what appears comes entirely from the layout. The
 * holder extends plain RecyclerView.ViewHolder rather than ChatBaseViewHolder, so it has no select
 * icon or select mode.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatAnswerUnsupportedLayoutBinding
import com.qualenex.diandian.model.ChatAnswerUnsupported

class ChatAnswerUnsupportedViewBinder : ItemViewBinder<ChatAnswerUnsupported, ChatAnswerUnsupportedViewBinder.ChatAnswerUnsupportedViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAnswerUnsupportedViewHolder {
        val binding = ChatAnswerUnsupportedLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerUnsupportedViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerUnsupportedViewHolder,
        item: ChatAnswerUnsupported
    ) {
       holder.bindData(item)
    }

    class ChatAnswerUnsupportedViewHolder(private val binding: ChatAnswerUnsupportedLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Nothing from the item is read, so every unsupported item looks the same.
         */
        fun bindData(data: ChatAnswerUnsupported) {

        }
    }
}
