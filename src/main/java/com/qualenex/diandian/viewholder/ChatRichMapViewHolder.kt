/*
 * Holds the map card's view binding and offers the whole item view as its only selectable view.
 */
package com.qualenex.diandian.viewholder

import android.view.View
import com.qualenex.diandian.databinding.ChatAnswerRichMapRnViewBinding
import com.qualenex.diandian.model.ChatMapModel

class ChatRichMapViewHolder(val binding: ChatAnswerRichMapRnViewBinding) :
    ChatBaseViewHolder<ChatMapModel>(binding.getRoot()) {


    override fun getSelectableViews(): List<View> {
        return listOf(
            itemView
        )
    }
}
