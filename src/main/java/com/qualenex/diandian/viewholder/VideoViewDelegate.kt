/*
 * Binds a chat message's video list to a nested three-column grid. onCreateViewHolder gives each
 * holder a GridLayoutManager and a VideoAdapter whose cell width is fixed at creation.
 * onBindViewHolder copies the message's videos and adds a placeholder when there are exactly four.
 * It then passes the list and the message id to that adapter.
 */
package com.qualenex.diandian.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.qualenex.common.utils.ScreenUtils
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemImageViewRootLayoutBinding
import com.qualenex.diandian.model.ItemVideo
import com.qualenex.diandian.model.Video

/**
 * 显示Chat界面消息-RecyclerView中的视频列表消息
 */
class VideoViewDelegate: ItemViewDelegate<ItemVideo, VideoViewDelegate.ViewHolder>() {

    /**
     * Subtracts the dp_99 dimension from the screen width and splits the rest into three; with
     * 1080 px and 297 px this gives 261, and integer division drops any remainder.
     */
    fun calculateItemWidth(): Int {
        val screenWidth = ScreenUtils.getScreenWidth()
        val marginTop = XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_99)
        val spans = 3
        return (screenWidth - marginTop) / spans
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ItemVideo) {
        // A copy is used so that adding the placeholder does not change the message's own list.
        val videoList = item.videoData.videos.toMutableList()
        // Four videos a, b, c, d become a, b, placeholder, c, d; in three columns the first row is
        // a, b, blank and the second is c, d.
        if (videoList.size == 4) {
            // 如果只有四张图，就要在第二张图后面添加一张占位，才能居中
            videoList.add(2, createPlaceholderVideo())
        }

        with(holder.binding) {
            // The adapter is set in onCreateViewHolder, so holders made by this delegate pass this
            // check.
            val adapter = recyclerView.adapter
            if (adapter is VideoAdapter) {
                adapter.setVideos(videoList)
                // 设置消息ID
                adapter.setMessageId(item.messageId)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        val binding = ItemImageViewRootLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )

        // 使用GridLayoutManager
        val layoutManager = GridLayoutManager(context, 3)
        binding.recyclerView.layoutManager = layoutManager

        // 计算宽
        val itemWidth = calculateItemWidth()
        // The width is computed once per holder, so a later change in screen width is not applied
        // to existing holders.
        binding.recyclerView.adapter = VideoAdapter(itemWidth)

        return ViewHolder(binding)
    }

    // 占位视频
    fun createPlaceholderVideo(): Video {
        // Id 0 makes VideoAdapter draw a white cell without an icon, and the empty videoUrl makes
        // taps on it do nothing.
        return Video("", "", 0, "", "", "", "")
    }

    class ViewHolder(val binding: ItemImageViewRootLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)
}
