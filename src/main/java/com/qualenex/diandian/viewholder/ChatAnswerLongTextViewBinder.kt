/*
 * Binds a ChatAnswerLongText item by showing its content in a text view. Tapping the view-all
 * control hands the hosting activity, the item's msgId and that same text view to
 * MainService.showContent.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.MainService
import com.qualenex.diandian.databinding.ChatAnswerLongTextLayoutBinding
import com.qualenex.diandian.model.ChatAnswerLongText

class ChatAnswerLongTextViewBinder :
    ItemViewBinder<ChatAnswerLongText, ChatAnswerLongTextViewBinder.ChatAnswerLongTextViewHolder>() {

    class ChatAnswerLongTextViewHolder(
        val binding: ChatAnswerLongTextLayoutBinding,
    ) : ChatBaseViewHolder<ChatAnswerLongText>(binding.root) {
        override fun getSelectableViews(): List<View> {
            return listOf(itemView)
        }

        fun bindItem(itemData: ChatAnswerLongText) {
            super.bind(itemData)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerLongTextViewHolder {
        val binding: ChatAnswerLongTextLayoutBinding =
            ChatAnswerLongTextLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerLongTextViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerLongTextViewHolder, item: ChatAnswerLongText) {
        holder.bindItem(item)
        holder.binding.content.text = item.content
        // The listener is set again on every bind so that a reused holder acts on the item it
        // currently shows, not an earlier one.
        holder.binding.viewAll.setOnClickListener {
            onContentClick(holder, item, it)
        }
    }

    private fun onContentClick(
        holder: ChatAnswerLongTextViewHolder,
        item: ChatAnswerLongText,
        view: View,
    ) {
        // The row's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        val activity = holder.itemView.context as Activity
        MainService.showContent(activity, item.msgId, holder.binding.content)
    }

}
