/*
 * Renders a revert-tips row showing one line of text. The item's hint is used when it is non-null
 * and non-empty. Otherwise a string resource is formatted with the number of entries in msgId.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerRevertLayoutBinding
import com.qualenex.diandian.model.ChatAnswerRevertTips

class ChatAnswerRevertTipsViewBinder :
    ItemViewBinder<ChatAnswerRevertTips, ChatAnswerRevertTipsViewBinder.ChatAnswerRevertViewHolder>() {

    override fun onBindViewHolder(
        holder: ChatAnswerRevertViewHolder,
        item: ChatAnswerRevertTips
    ) {
        // For example, a null or empty hint with three entries in msgId formats
        // chat_answer_revert_tips with 3.
        holder.binding.textView.text = if (item.hint?.isNotEmpty() == true) {
            item.hint
        } else {
            holder.itemView.context.getString(
                R.string.chat_answer_revert_tips,
                item.msgId.size
            )
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerRevertViewHolder {
        val binding = ChatAnswerRevertLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerRevertViewHolder(binding)
    }

    class ChatAnswerRevertViewHolder(val binding: ChatAnswerRevertLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
