/*
 * Binds a ChatAnswerNote item into a row showing a cover image, title, author avatar and nickname.
 * onBindViewHolder only forwards to the holder's bindItem, which runs the base bind and then fills
 * the row's views from the item.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatAnswerNoteLayoutBinding
import com.qualenex.diandian.model.ChatAnswerNote

class ChatAnswerNoteViewBinder : ItemViewBinder<ChatAnswerNote, ChatAnswerNoteViewBinder.ChatAnswerNoteViewHolder>() {

    /**
     * Holds the inflated binding so each bind can reach its views without looking them up again.
     */
    class ChatAnswerNoteViewHolder (
        val binding: ChatAnswerNoteLayoutBinding,
    ) : ChatBaseViewHolder<ChatAnswerNote>(binding.root) {
        /**
         * The base bind runs first, then the cover and title are always set.
         */
        fun bindItem(itemData: ChatAnswerNote) {
            super.bind(itemData)
            binding.coverView.setImageURI(itemData.cover)
            binding.titleView.text = itemData.title
            // Avatar and name are always set. A null author or avatar clears those views.
            binding.avatarView.setImageURI(itemData.author?.avatar.orEmpty())
            // A null author or nickname sets null text, which leaves the name view empty.
            binding.nameView.text = itemData.author?.nickname
        }

        override fun getSelectableViews(): List<View> {
            // The whole row is offered as the one selectable view.
            return listOf(itemView)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerNoteViewHolder {
        val binding: ChatAnswerNoteLayoutBinding =
            ChatAnswerNoteLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerNoteViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerNoteViewHolder, item: ChatAnswerNote) {
        holder.bindItem(item)
    }

}
