/*
 * Binds a ChatPlaceholder item to a row inflated from ChatPlaceholderLayoutBinding that stays
 * visible but fully transparent. The row therefore takes its place in the layout without being
 * seen. The holder's init, the plain bind and the payload bind all set alpha to 0. The payload
 * overload ignores the payloads and does the same as the plain bind.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatPlaceholderLayoutBinding
import com.qualenex.diandian.model.ChatPlaceholder
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ChatPlaceholderViewBinder :
    ItemViewBinder<ChatPlaceholder, ChatPlaceholderViewBinder.ChatPlaceholderViewHolder>() {
    override fun onBindViewHolder(
        holder: ChatPlaceholderViewHolder,
        item: ChatPlaceholder
    ) {
        // When PatchProxy reports the call as handled it returns true, and the reset below is
        // skipped.
        if (PatchProxy.proxyVoid2Para(
                holder,
                item,
                this,
                ChatPlaceholderViewBinder::class.java,
                36777
            )
        ) return
        // Setting both values on each bind keeps a reused holder's view in place and invisible,
        // whatever state it was left in.
        holder.itemView.visibility = View.VISIBLE
        holder.itemView.alpha = 0f
    }

    override fun onBindViewHolder(
        holder: ChatPlaceholderViewHolder,
        item: ChatPlaceholder,
        payloads: List<Any>
    ) {
        if (PatchProxy.proxyVoid3Para(
                holder,
                item,
                payloads,
                this,
                ChatPlaceholderViewBinder::class.java,
                36778
            )
        ) return
        holder.itemView.visibility = View.VISIBLE
        holder.itemView.alpha = 0f
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatPlaceholderViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            inflater,
            parent,
            this,
            ChatPlaceholderViewBinder::class.java,
            36779
        )
        if (result.isSupported) {
            return result.result as ChatPlaceholderViewHolder
        }
        // Passing false for attachToParent leaves attaching the view to the RecyclerView.
        val binding = ChatPlaceholderLayoutBinding.inflate(inflater, parent, false)
        return ChatPlaceholderViewHolder(binding)
    }

    class ChatPlaceholderViewHolder(binding: ChatPlaceholderLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.alpha = 0f
        }
    }
}
