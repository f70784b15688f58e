/*
 * Shows the videos of one chat message as cells of a grid and sizes each cell from itemSize.
 * setVideos keeps the full incoming list in mergeImages and shows at most six entries in videos;
 * numberNum holds how many were cut off. The sixth cell shows that count as "+N". A list with
 * exactly one video draws its cell at double size. Tapping a cell that has a videoUrl posts a
 * ClickVideoEvent on CommonBus with the id given to setMessageId, so setMessageId should run
 * before clicks are expected.
 */
package com.qualenex.diandian.viewholder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.qualenex.common.eventbus.CommonBus
import com.lorvodex.utils.XYUtilsCenter
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemGlideVideoViewLayoutBinding
import com.qualenex.diandian.event.ClickVideoEvent
import com.qualenex.diandian.model.Video

/**
 * 用于展示消息中的视频列表
 */
class VideoAdapter(private val itemSize: Int) :
    RecyclerView.Adapter<VideoAdapter.VideoViewHolder>() {
    // 只有1个视频
    var hasOneVideo: Boolean = false
    // 聚合后的数字
    var numberNum: Int = 0
    // 视频之间的间隔
    val itemSpacing =
        XYUtilsCenter.getContext().resources.getDimensionPixelSize(R.dimen.dp_4)

    /**
     * Holds the entries actually shown, never more than maxVideos; getItemCount, binding and
     * clicks all read this list.
     */
    private val videos: MutableList<Video> = mutableListOf()
    /**
     * Keeps the whole last list passed to setVideos, including entries beyond six, so the next
     * call can be compared against it.
     */
    private val mergeImages: MutableList<Video> = mutableListOf()
    // 最多展示的图片数量
    private val maxVideos = 6
    // 消息ID
    private var messageId: String? = null

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        // With itemSize 100 and itemSpacing 8, the single cell becomes 208 by 208, the area of two
        // cells plus the gap between them.
        if (hasOneVideo) {
            // 如果只有一个视频
            holder.binding.clRoot.layoutParams.apply {
                width = (itemSize * 2) + itemSpacing
                height = (itemSize * 2) + itemSpacing
            }

            holder.binding.ivImage.layoutParams.apply {
                width = (itemSize * 2) + itemSpacing
                height = (itemSize * 2) + itemSpacing
            }


        } else {
            // Both sizes are set again on every bind because holders are recycled, and one that
            // was once sized for a single video would otherwise stay at double size.
            holder.binding.ivImage.layoutParams.apply {
                width = itemSize
                height = itemSize
            }

            holder.binding.clRoot.layoutParams.apply {
                width = itemSize
                height = itemSize
            }

        }

        // 请求重新布局
        holder.binding.ivImage.requestLayout()

        val videoInfo = videos[position]

        // 加载图片
        if (videoInfo.id != 0) {
            holder.binding.ivImage.setImageURIWithPlaceholder(videoInfo.cover)
            holder.binding.ivIcon.show()
        } else {
            // A zero id, as on the grid placeholder, draws a plain white cell with no icon.
            holder.binding.ivImage.setImageResId(R.color.white)
            holder.binding.ivIcon.hide()
        }

        // 判断是否到最大数量
        if (position == maxVideos - 1 && numberNum > 0) {
            holder.binding.tvImageSum.show()
            holder.binding.tvImageSum.text = "+$numberNum"
        } else {
            // Hiding is needed in the other case so a recycled holder does not keep an old count.
            holder.binding.tvImageSum.hide()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // The cell size is also handed to the layout binding as its itemSize variable.
        val binding = ItemGlideVideoViewLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        ).apply {
            // 设置尺寸
            this.itemSize = this@VideoAdapter.itemSize
        }
        val viewHolder = VideoViewHolder(binding)

        // The listener is attached once per holder, and the position is looked up when the tap
        // happens, so it stays correct after the holder is rebound to another item.
        binding.ivImage.setOnClickListener {
            onVideoClicked(viewHolder, it)
        }

        return viewHolder
    }

    override fun getItemCount(): Int = videos.size

    /**
     * Returns early when the new list has the same size and the same ids in the same order, even
     * if other fields differ.
     */
    fun setVideos(newVideos: List<Video>) {
        if (mergeImages.size == newVideos.size &&
            mergeImages.zip(newVideos).all { (old, new) ->
                old.id == new.id
            }
        ) return // 相同就不更新
        hasOneVideo = newVideos.size == 1
        mergeImages.clear()
        mergeImages.addAll(newVideos)
        numberNum = 0
        var currentList: List<Video> = newVideos
        // With 8 videos numberNum becomes 2 and only the first 6 are shown; with 6 or fewer
        // numberNum stays 0 and no label appears.
        if (newVideos.size > maxVideos) {
            numberNum = newVideos.size - maxVideos
            currentList = newVideos.subList(0, maxVideos)
        }
        this.videos.clear()
        this.videos.addAll(currentList)
        // A full refresh is used because the single-video size and the overflow label can change
        // for every cell.
        notifyDataSetChanged()
    }

    private fun onVideoClicked(holder: VideoViewHolder, view: View) {
        val position = holder.adapterPosition
        // NO_POSITION occurs when the holder's item has been removed or a layout pass is pending.
        if (position == RecyclerView.NO_POSITION) return
        val video = videos[position]
        // Entries with an empty videoUrl, such as the grid placeholder, ignore taps.
        if (video.videoUrl.isEmpty()) {
            return
        }

        // If setMessageId was never called, the event is posted with an empty id.
        val clickVideoEvent = ClickVideoEvent(messageId ?: "")
        CommonBus.post(clickVideoEvent)


    }

    // 设置消息ID
    fun setMessageId(messageId: String) {
        this.messageId = messageId
    }

    class VideoViewHolder(val binding: ItemGlideVideoViewLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

}
