/*
 * Binds ChatAnswerNoView items to an inflated layout that has nothing to fill in.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatDefaultLayoutBinding
import com.qualenex.diandian.model.ChatAnswerNoView

class ChatDefaultViewBinder : ItemViewBinder<ChatAnswerNoView, ChatDefaultViewBinder.ChatDefaultViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatDefaultViewHolder {
        val binding = ChatDefaultLayoutBinding.inflate(inflater, parent, false)
        return ChatDefaultViewHolder(binding)
    }

    /**
     * The bind step sets nothing, so every such item shows the layout exactly as inflated, and a
     * recycled holder needs no reset.
     */
    override fun onBindViewHolder(holder: ChatDefaultViewHolder, item: ChatAnswerNoView) {
    }

    class ChatDefaultViewHolder(val binding: ChatDefaultLayoutBinding) : RecyclerView.ViewHolder(binding.root)

}
