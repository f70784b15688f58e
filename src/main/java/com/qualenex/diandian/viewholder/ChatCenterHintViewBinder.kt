/*
 * Shows a ChatCenterHint item as a centered hint row in a MultiType RecyclerView list.
 * onCreateViewHolder inflates the hint layout once per holder and keeps its binding.
 * onBindViewHolder runs on every reuse and replaces the hint text with the item's message.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatCommonHintLayoutBinding
import com.qualenex.diandian.model.ChatCenterHint

class ChatCenterHintViewBinder : ItemViewBinder<ChatCenterHint, ChatCenterHintViewBinder.ChatCenterHintViewHolder>() {

    class ChatCenterHintViewHolder(val binding: ChatCommonHintLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ChatCenterHintViewHolder, item: ChatCenterHint) {

        val binding = holder.binding

        binding.hintText.text = item.message

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatCenterHintViewHolder {
        // attachToParent is false because RecyclerView adds the row itself. Passing parent still
        // lets the XML layout params resolve against it.
        val binding = ChatCommonHintLayoutBinding.inflate(inflater, parent, false)
        return ChatCenterHintViewHolder(binding)
    }
}
