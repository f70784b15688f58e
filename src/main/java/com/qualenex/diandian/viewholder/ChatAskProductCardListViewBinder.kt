/*
 * Binds a chat item that holds a list of product cards to the image layout used for asked images,
 * and reuses ChatAskImageViewBinder's image renderer. onCreateViewHolder inflates the binding, and
 * onBindViewHolder passes the item to bindData. bindData stores the item through bind, collects
 * the cards' non-empty image URLs and renders them with the item's query status. The click
 * handlers are set up once in init and read the item back through data, so each tap acts on
 * whatever item was bound last.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.databinding.ChatAskImageLayoutBinding
import com.qualenex.diandian.event.RetrySendEvent
import com.qualenex.diandian.model.ChatAskProductCardList
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.QueryState
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.rx.CommonBus

class ChatAskProductCardListViewBinder : ItemViewBinder<ChatAskProductCardList,
        ChatAskProductCardListViewBinder.ChatAskProductCardListViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAskProductCardListViewHolder {
        // Each PatchProxy call in this file runs first. When its result is supported, that result
        // replaces the method's own body.
        val result = PatchProxy.proxy2Para(
            inflater,
            parent,
            this,
            ChatAskProductCardListViewBinder::class.java,
            37641
        )
        if (result.isSupported) {
            return result.result as ChatAskProductCardListViewHolder
        }
        // The view is inflated without being attached to parent, because the RecyclerView attaches
        // the holder's root itself.
        val binding = ChatAskImageLayoutBinding.inflate(inflater, parent, false)
        return ChatAskProductCardListViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ChatAskProductCardListViewHolder,
        item: ChatAskProductCardList
    ) {
        if (PatchProxy.proxyVoid2Para(
                holder,
                item,
                this,
                ChatAskProductCardListViewBinder::class.java,
                37640
            )
        ) {
            return
        }
        holder.bindData(item)
    }

    class ChatAskProductCardListViewHolder(
        val binding: ChatAskImageLayoutBinding
    ) : ChatBaseViewHolder<ChatAskProductCardList>(binding.root) {

        /**
         * The renderer is created once per holder and kept across every bind, so showImages and
         * updateStatus redraw the same views when the holder is reused.
         */
        val imageRenderer = ChatAskImageViewBinder.ImageRenderer(binding)

        init {
            // The inherited selectIcon and anchorView are assigned in the constructor, before any
            // bind call.
            selectIcon = binding.select
            anchorView = binding.imageLayout
            // The listener captures this value and it lives as long as the holder, so the click
            // spacing carries over when the holder is rebound to another item.
            var lastClickTime = 0L
            binding.imageLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (PatchProxy.proxyVoid1Para(v, this, javaClass, 36732)) {
                        return
                    }
                    // Ignore clicks that follow the previous one within 200 ms
                    val currentTime = System.currentTimeMillis()
                    if (currentTime - lastClickTime < 200L) return
                    lastClickTime = currentTime
                    val viewHolder = this@ChatAskProductCardListViewHolder
                    // In select mode a tap only calls enterSelectMode, and no preview opens.
                    if (viewHolder.data?.isSelectedMode == true) {
                        viewHolder.enterSelectMode()
                        return
                    }
                    // The preview needs an Activity. If the context is not one, the tap does
                    // nothing.
                    val activity = binding.root.context as? Activity ?: return
                    val productCards = viewHolder.data?.productCards.orEmpty()
                    val urls = viewHolder.collectImageUrls(productCards)
                    if (urls.isEmpty()) return
                    val imageMessages = urls.map { url -> ChatImageMessage(url = url) }
                    // The preview always starts at index 0. With one URL the transition starts
                    // from binding.image; otherwise it starts from binding.image1. For example,
                    // two cards with URLs give two ChatImageMessage pages and use binding.image1.
                    MainService.openImagePreview(activity, imageMessages, 0, viewHolder.data?.msgId.orEmpty(), transitionView = if (imageMessages.size == 1) binding.image else binding.image1, enableSave = true, enableDelete = false, pageSource = viewHolder.sessionType)
                }
            })

            binding.stateIcon.setOnClickListener { v ->
                val viewHolder = this@ChatAskProductCardListViewHolder
                if (PatchProxy.proxyVoid2Para(
                        viewHolder,
                        v,
                        null,
                        ChatAskProductCardListViewHolder::class.java,
                        42692
                    )
                ) {
                    return@setOnClickListener
                }
                // Only Failed and ModelFailed post a RetrySendEvent, and the two differ only in
                // isModelFailed. Any other state, or null data, ignores the tap. The adapter
                // position is read when the tap happens, not when the item was bound.
                when (viewHolder.data?.queryState) {
                    QueryState.Failed -> {
                        CommonBus.post(
                            RetrySendEvent(
                                adapterPosition = viewHolder.getBindingAdapterPosition(),
                                uuid = viewHolder.data?.uuid.orEmpty(),
                                isModelFailed = false
                            )
                        )
                    }

                    QueryState.ModelFailed -> {
                        CommonBus.post(
                            RetrySendEvent(
                                adapterPosition = viewHolder.getBindingAdapterPosition(),
                                uuid = viewHolder.data?.uuid.orEmpty(),
                                isModelFailed = true
                            )
                        )
                    }

                    else -> {}
                }
            }
            imageRenderer.enableHardwareLayers()
        }

        override fun getSelectableViews(): List<View> {
            val result = PatchProxy.proxy0Para(this, ChatAskProductCardListViewHolder::class.java, 42690)
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as List<View>
            }
            // The image layout is the only view reported as selectable.
            return listOf<View>(binding.imageLayout)
        }

        fun bindData(item: ChatAskProductCardList){
            if (PatchProxy.proxyVoid1Para(item, this, ChatAskProductCardListViewHolder::class.java, 42689)) {
                return
            }
            // bind(item) runs before rendering; the click handlers read the item back through
            // data.
            bind(item)
            // URLs come from the newly bound item, so cards without a usable image URL are left
            // out of what is shown.
            imageRenderer.showImages(collectImageUrls(item.productCards))
            imageRenderer.updateStatus(item.queryState, item.hideRetryButton, item.isSelectedMode)
        }

        private fun collectImageUrls(productCards: List<ProductCard>): List<String> {
            val result = PatchProxy.proxy1Para(
                productCards,
                this,
                ChatAskProductCardListViewHolder::class.java,
                42691
            )
            if (result.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return result.result as List<String>
            }
            // Card order is kept. A card with a null image, a null url or an empty url is skipped,
            // so three cards where one has no image and one has an empty url yield a one-element
            // list.
            val urls = ArrayList<String>()
            productCards.forEach { productCard ->
                val url = productCard.image?.url?.takeIf { it.isNotEmpty() }
                if (!url.isNullOrEmpty()) {
                    urls.add(url)
                }
            }
            return urls
        }
    }
}
