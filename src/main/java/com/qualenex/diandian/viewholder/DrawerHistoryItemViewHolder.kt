/*
 * Renders a merged chat history card, choosing an image layout by image count and labelling the
 * chat's source. A per-binder set of merged chat ids limits the archive impression to the first
 * bind of each id. Tapping the card logs a click and opens HistoryChatActivity with the merged
 * chat id, merged user id and a source name.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.HistoryChatActivity
import com.qualenex.diandian.databinding.ItemMergeHistoryViewBinding
import com.qualenex.diandian.model.HistoryContentItem

class DrawerHistoryItemViewHolder : ItemViewBinder<HistoryContentItem, DrawerHistoryItemViewHolder.ViewHolder>() {
    class ViewHolder(val binding: ItemMergeHistoryViewBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Holds merged chat ids already reported as impressions. It lives as long as this binder and
     * is never cleared here.
     */
    private val mergedChatIds = linkedSetOf<String>()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemMergeHistoryViewBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    protected fun bindImages(holder: ViewHolder, item: HistoryContentItem) {
        val imgCount = item.imageUrls.size
        // Zero or one image uses the large single container, and two or more use the stacked pair.
        // For example, three URLs show the first two and skip the third.
        when {
            imgCount <= 1 -> {
                // 单图或无图：大图容器
                holder.binding.imageNormalContainer.visibility = View.GONE
                holder.binding.imageUnNormalContainer.visibility = View.VISIBLE

                val url = if (imgCount == 1) item.imageUrls.first().url else null

                if (url != null) {
                    loadImage(holder.binding.unNormalImage, url)
                } else {
                    // With no images, the default drawable replaces whatever picture a recycled
                    // row still showed.
                    holder.binding.unNormalImage.setImageResId(R.drawable.topic_history_card_default_image)
                }

            }
            else -> {
                // 多图：显示普通容器（上下图）
                holder.binding.imageNormalContainer.visibility = View.VISIBLE
                holder.binding.imageUnNormalContainer.visibility = View.GONE

                // 上图：第一张
                val topUrl = item.imageUrls[0].url
                loadImage(holder.binding.middleImage, topUrl)

                // 下图：第二张
                val bottomUrl = item.imageUrls[1].url
                loadImage(holder.binding.bottomImage, bottomUrl)

            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, item: HistoryContentItem) {

        bindImages(holder, item)

        var textSource = "点点的"
        // Source 1 picks the alternate label, and any other value keeps the default. The label
        // goes to both text layouts, whichever container is visible.
        if (item.chatInfo.source == 1) {
            textSource ="小红书的"
        }
        holder.binding.topLeftLayout.tvFrom.text = textSource
        holder.binding.unNormalTextLayout.tvFrom.text = textSource

        if (!mergedChatIds.contains(item.chatInfo.mergedChatId)) {
            UBATrackerUtils.trackArchiveRecordImpression()
            mergedChatIds.add(item.chatInfo.mergedChatId)
        }


        // 点击事件
        holder.itemView.setOnClickListener { view ->
            UBATrackerUtils.trackArchiveRecordClick()

            // The listener is replaced on every bind and captures the current item. Its source
            // name follows the same source-equals-1 rule as the label.
            var chatSource = "点点"
            if (item.chatInfo.source == 1) {
                chatSource = "小红书"
            }

            HistoryChatActivity.start(
                view.context,
                item.chatInfo.mergedChatId,
                item.chatInfo.mergedUserId,
                chatSource
                )
        }
    }

    private fun loadImage(imageView: GlideImageView, url: String) {
        // Passes the URL unchanged to the view's setImageURI.
        imageView.setImageURI(url)
    }

    companion object


}
