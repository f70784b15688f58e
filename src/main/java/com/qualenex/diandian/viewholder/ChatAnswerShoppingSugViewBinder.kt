/*
 * Renders a shopping suggestion as a tappable text row. Each bind sets the text and a click
 * listener. A tap logs the text and message id, then passes the whole item to the optional
 * listener given to the binder. Nothing happens beyond the log when no listener is set.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatAnswerShoppingSugLayoutBinding
import com.qualenex.diandian.model.ChatAnswerShoppingSug
import com.lorvodex.xhs.log.XHSLog

class ChatAnswerShoppingSugViewBinder(
    private val itemClickListener: ((ChatAnswerShoppingSug) -> Unit)? = null
) : ItemViewBinder<ChatAnswerShoppingSug, ChatAnswerShoppingSugViewBinder.ChatAnswerShoppingSugViewHolder>() {

    /**
     * This is an inner class so that each holder can reach the binder's itemClickListener without
     * being handed its own copy.
     */
    inner class ChatAnswerShoppingSugViewHolder(val binding: ChatAnswerShoppingSugLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        
        fun bindData(item: ChatAnswerShoppingSug) {
            binding.sugText.text = item.text
            // The listener is replaced on each bind, so a recycled row always reports the item it
            // currently shows.
            binding.root.setOnClickListener {
                XHSLog.infoAppLog(TAG, "onSugItemClick: text='${item.text}', msgId=${item.msgId}")
                itemClickListener?.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerShoppingSugViewHolder {
        val binding = ChatAnswerShoppingSugLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerShoppingSugViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatAnswerShoppingSugViewHolder,
        item: ChatAnswerShoppingSug
    ) {
        holder.bindData(item)
    }

    companion object {
        private const val TAG = "dian-ShoppingSugVB"
    }
}
