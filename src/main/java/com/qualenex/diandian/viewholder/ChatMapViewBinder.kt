/*
 * Connects ChatMapModel items to rows of a MultiType list. onCreateViewHolder inflates the map row
 * layout into a ChatMapViewHolder, and onBindViewHolder logs the item's rnLink and passes that
 * link to the row's map view.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatAnswerMapRnViewBinding
import com.qualenex.diandian.model.ChatMapModel
import com.lorvodex.xhs.log.XHSLog

/**
 * Binds each ChatMapModel item by loading its rnLink into the map view held by the row.
 */
class ChatMapViewBinder : ItemViewBinder<ChatMapModel, ChatMapViewHolder>() {

    companion object {}

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatMapViewHolder {
        val binding = ChatAnswerMapRnViewBinding.inflate(inflater, parent, false)
        return ChatMapViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatMapViewHolder, item: ChatMapModel) {
        XHSLog.infoAppLog("ChatMapViewBinder"," onBindViewHolder url=${item.rnLink}")
        // This runs on every bind, including when a recycled row is reused for another item, so
        // the map view always receives the link of the item now bound.
        holder.binding.chatAnswerMapRnView.createRnWithUrl(item.rnLink)
    }
}
