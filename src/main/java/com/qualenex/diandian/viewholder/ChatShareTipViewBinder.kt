/*
 * Shows a fixed share tip card: each holder inflates the layout and nothing is bound, so every
 * ChatShareTipData item looks the same.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatShareTipLayoutBinding
import com.qualenex.diandian.model.ChatShareTipData

/**
 * 分享提示卡片
 */
class ChatShareTipViewBinder
    : ItemViewBinder<ChatShareTipData, ChatShareTipViewBinder.ChatShareTipViewHolder>() {


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatShareTipViewHolder {
        val binding =
            ChatShareTipLayoutBinding.inflate(inflater, parent, false)
        return ChatShareTipViewHolder(binding)
    }

    // The item's fields are never read, so changes to ChatShareTipData do not reach this card.
    override fun onBindViewHolder(holder: ChatShareTipViewHolder, item: ChatShareTipData) {
        // 无需绑定数据
    }


    class ChatShareTipViewHolder(val binding: ChatShareTipLayoutBinding) :
        RecyclerView.ViewHolder(binding.getRoot())
}
