/*
 * Shows a saved video as a card, using the image card's layout with its play icon shown. The
 * binder inflates the layout and hands each item to a ViewHolder. The holder keeps the item, and
 * the listeners set up once in init read it. A long press sends the item's IDs to the adapter's
 * listener, and a tap plays the first video and logs a click. Binding loads the first video's url
 * into the image view and logs an impression.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.load
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.adapter.CollectListAdapter
import com.qualenex.diandian.databinding.ItemCollectImageBinding
import com.qualenex.diandian.model.CollectVideoItem

class CollectVideoItemViewBinder : ItemViewBinder<CollectVideoItem, CollectVideoItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemCollectImageBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CollectVideoItem) {
        holder.bind(item)
    }

    class ViewHolder(private val binding: ItemCollectImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Only bind sets this, so the listeners always use the current item, even after the holder
         * is reused.
         */
        private var item: CollectVideoItem? = null

        init {
            // This does nothing if the adapter is not a CollectListAdapter or has no listener. The
            // press is consumed either way.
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
                // Consuming the long press here stops the tap handler from also running.
                true
            }

            binding.root.setOnClickListener {
                // Only the first video is played. With no videos, the tap opens nothing and logs
                // nothing.
                item?.videos?.firstOrNull()?.let { video ->
                    MainService.startVideoActivity(
                        itemView.context,
                        video
                    )

                    // 埋点：收藏列表 视频卡片
                    UBATrackerUtils.collectCardClick(item?.collectId?:"",bindingAdapterPosition,item?.messageType?.joinToString(",")?:"")
                    UBATrackerUtils.dotsNewCollectionListItemClick(item?.msgId?:"")
                }
            }
        }

        fun bind(data: CollectVideoItem) {
            this.item = data
            // The play icon is shown on every bind, and it is what sets this card apart from the
            // image card that shares the layout.
            binding.playIcon.show()
            data.videos?.firstOrNull()?.let { video ->
                binding.imageView.load(video.url)
            }
            // This logs an impression on each bind, with messageType joined by commas, or "" when
            // it is null.
            UBATrackerUtils.collectCardImpression(data.collectId?:"",bindingAdapterPosition,data.messageType?.joinToString(",")?:"")
        }
    }
}
