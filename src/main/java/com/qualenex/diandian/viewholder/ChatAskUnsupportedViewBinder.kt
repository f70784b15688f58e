/*
 * Binds the row for a ChatAskUnsupported chat item in a multitype list, and the item's only
 * per-item setting is a top margin taken from the item. The binder inflates the layout and wraps
 * it in the holder, and on bind it hands the item to bindUnsupported. Each method first asks
 * PatchProxy and returns early when the proxy reports the call handled.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.setMarginTop
import com.qualenex.diandian.databinding.ChatAskUnsupportedLayoutBinding
import com.qualenex.diandian.model.ChatAskUnsupported
import com.lorvodex.robust.PatchProxy

open class ChatAskUnsupportedViewBinder : ItemViewBinder<ChatAskUnsupported, ChatAskUnsupportedViewBinder.ChatAskUnsupportedViewHolder>() {
    open class ChatAskUnsupportedViewHolder(
            val binding: ChatAskUnsupportedLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        fun bindUnsupported(unsupported: ChatAskUnsupported) {
            if (PatchProxy.proxyVoid1Para(unsupported, this, ChatAskUnsupportedViewHolder::class.java, 37441)) {
                return
            }
            // 设置顶部间距
            binding.roundLayout.setMarginTop(unsupported.marginTop)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAskUnsupportedViewHolder {
        val patchProxy = PatchProxy.proxy2Para(inflater, parent, this, ChatAskUnsupportedViewBinder::class.java, 36519)
        if (patchProxy.isSupported) {
            return patchProxy.result as ChatAskUnsupportedViewHolder
        }
        // attachToParent is false because RecyclerView adds the row to parent itself.
        val binding = ChatAskUnsupportedLayoutBinding.inflate(inflater, parent, false)
        return ChatAskUnsupportedViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAskUnsupportedViewHolder, unsupported: ChatAskUnsupported) {
        if (PatchProxy.proxyVoid2Para(holder, unsupported, this, ChatAskUnsupportedViewBinder::class.java, 36518)) {
            return
        }
        // The holder reapplies the margin on every bind, so a recycled holder never keeps the
        // margin of the item it showed before.
        holder.bindUnsupported(unsupported)
    }
}
