/*
 * Holds the inflated map row binding for ChatMapViewBinder and reports the whole row as its only
 * selectable view.
 */
package com.qualenex.diandian.viewholder

import android.view.View
import com.qualenex.diandian.databinding.ChatAnswerMapRnViewBinding
import com.qualenex.diandian.model.ChatMapModel

class ChatMapViewHolder (val binding: ChatAnswerMapRnViewBinding) :
    ChatBaseViewHolder<ChatMapModel>(binding.root) {

    override fun getSelectableViews(): List<View> {
        return listOf(itemView)
    }

}
