/*
 * Renders ChatDivider items by inflating the divider layout and writing each item's content into
 * its single text view.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatDividerLayoutBinding
import com.qualenex.diandian.model.ChatDivider

/**
 * ChatDividerViewBinder 用于渲染分割线视图
 */
class ChatDividerViewBinder : ItemViewBinder<ChatDivider, ChatDividerViewBinder.ChatAnswerVideoViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAnswerVideoViewHolder {
        val binding = ChatDividerLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerVideoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerVideoViewHolder, item: ChatDivider) {
        // Every bind overwrites the text, so a recycled holder never shows the previous divider's
        // content, and a null content shows as empty text.
        holder.binding.textView.text = item.content
    }

    // 定义ViewHolder类
    class ChatAnswerVideoViewHolder(val binding: ChatDividerLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
