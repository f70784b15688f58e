/*
 * Shows a saved image as a card in a MultiType list. The binder inflates the card layout and
 * passes each item to its ViewHolder. The holder keeps that item so the listeners set up once in
 * init act on whichever item was bound last. A long press sends the item's IDs to the adapter's
 * listener, and a tap opens the image preview and logs a click. Binding loads the first cover and
 * logs an impression.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.load
import com.qualenex.diandian.MainService
import com.qualenex.diandian.adapter.CollectListAdapter
import com.qualenex.diandian.databinding.ItemCollectImageBinding
import com.qualenex.diandian.model.CollectImageItem

class CollectImageItemViewBinder : ItemViewBinder<CollectImageItem, CollectImageItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemCollectImageBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CollectImageItem) {
        holder.bind(item)
    }

    class ViewHolder(private val binding: ItemCollectImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Only bind sets this, and the listeners read it on each event, so a reused holder acts on
         * its current item. It stays null until the first bind.
         */
        private var item: CollectImageItem? = null

        init {
            // If the owning adapter is not a CollectListAdapter, or its listener is null, nothing
            // is called, yet the press is still consumed.
            binding.root.setOnLongClickListener {
                (bindingAdapter as? CollectListAdapter)?.itemClickListener?.invoke(
                    itemView,
                    bindingAdapterPosition,
                    item?.collectId,
                    item?.chatId,
                    item?.sessionId,
                    item?.targetType?:0,
                    item?.targetId?:"",
                    item?.msgId?:""
                )
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                true
            }

            binding.root.setOnClickListener {
                // The preview opens at index 0 with every cover. If covers is null, the tap does
                // nothing and no click is tracked.
                item?.covers?.let { images ->
                    MainService.startGodCameraPreviewActivity(
                        itemView.context,
                        images,
                        0,
                        item?.msgId?:""
                    )
                    // 埋点：收藏列表 图片卡片
                    UBATrackerUtils.collectCardClick(item?.collectId?:"",bindingAdapterPosition,item?.messageType?.joinToString(",")?:"")
                    UBATrackerUtils.dotsNewCollectionListItemClick(item?.msgId?:"")
                }
            }
        }

        /**
         * This runs on every rebind, so an impression is logged each time. A messageType of
         * ["a","b"] is sent as "a,b", and null is sent as "".
         */
        fun bind(data: CollectImageItem) {
            this.item = data
            data.covers?.firstOrNull()?.let { image ->
                binding.imageView.load(image.url)
            }

            // 埋点：收藏列表 图片卡片
            UBATrackerUtils.collectCardImpression(data.collectId?:"",bindingAdapterPosition,data.messageType?.joinToString(",")?:"")
        }
    }
}
