/*
 * Binds a chat answer holding a list of videos into one of two layouts: one large cover with a
 * source line, or a row of up to three overlapping small covers with a count label.
 * onBindViewHolder first calls bindItem so the holder's data is current. It then sizes the covers,
 * switches visibility by video count, loads cover images through bindCover and finally applies the
 * horizontal offsets. Click listeners are attached once in the holder's init and read data when
 * tapped, so they always act on the most recently bound item.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerVideoLayoutBinding
import com.qualenex.diandian.model.ChatAnswerVideo

class ChatAnswerVideoViewBinder : ItemViewBinder<ChatAnswerVideo, ChatAnswerVideoViewBinder.ChatAnswerVideoViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater, parent: ViewGroup
    ): ChatAnswerVideoViewHolder {
        val binding = ChatAnswerVideoLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerVideoViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAnswerVideoViewHolder, item: ChatAnswerVideo) {

        // Must come before anything that depends on data, because onVideoClicked looks the tapped
        // video up in data rather than in the item passed here.
        holder.bindItem(item)

        updateCoverSizes(holder, item.videoList.size)

        // Each branch sets every view it toggles, because a reused holder can still show the
        // layout of a different count. With an empty list no branch runs, and those views keep
        // their previous state.
        if (item.videoList.size == 1) {
            holder.binding.videoSingleContainer.visibility = View.VISIBLE
            holder.binding.videoMultiLayout.visibility = View.GONE
            holder.binding.labelNum.visibility = View.GONE
            holder.binding.rtvSource.visibility = View.VISIBLE
            bindCover(holder, item, 0, true)
            item.videoList.firstOrNull()?.let {
                // A missing source or nickname is left out rather than shown as "null".
                holder.binding.rtvSource.text = listOfNotNull(
                    it.source?.from, it.source?.author?.nickname?.let { name -> "@$name" }
                ).joinToString(" ")
            }
        } else if (item.videoList.size == 2) {
            holder.binding.videoSingleContainer.visibility = View.GONE
            holder.binding.videoMultiLayout.visibility = View.VISIBLE
            holder.binding.videoCover3.visibility = View.GONE
            holder.binding.blurViewBg3.visibility = View.GONE
            holder.binding.videoPlay3.visibility = View.GONE
            holder.binding.labelNum.visibility = View.GONE
            holder.binding.rtvSource.visibility = View.GONE
            bindCover(holder, item, 0, false)
            bindCover(holder, item, 1, false)
        } else if (item.videoList.size >= 3) {
            holder.binding.videoSingleContainer.visibility = View.GONE
            holder.binding.videoMultiLayout.visibility = View.VISIBLE
            holder.binding.videoCover3.visibility = View.VISIBLE
            holder.binding.blurViewBg3.visibility = View.VISIBLE
            holder.binding.videoPlay3.visibility = View.VISIBLE
            holder.binding.labelNum.visibility = View.VISIBLE
            // The label shows the full count, so with 5 videos it reads "5" while only three
            // covers are drawn.
            holder.binding.labelNum.text = item.videoList.size.toString()
            holder.binding.rtvSource.visibility = View.GONE
            bindCover(holder, item, 0, false)
            bindCover(holder, item, 1, false)
            bindCover(holder, item, 2, false)
        }

        updateCoverOffsets(holder, item.videoList.size)
    }

    fun bindCover(
        holder: ChatAnswerVideoViewHolder,
        item: ChatAnswerVideo,
        index: Int,
        isSingle: Boolean
    ) {
        // A missing index gives an empty URI instead of an exception, so the image view is cleared
        // rather than left showing a previous cover.
        val videoItem = item.videoList.getOrNull(index)
        val cover = videoItem?.cover ?: ""
        if (isSingle) {
            holder.binding.videoCoverSingle.setImageURI(cover)
        } else {
            // Indexes above 2 have no view and are ignored.
            when (index) {
                0 -> holder.binding.videoCover1.setImageURI(cover)
                1 -> holder.binding.videoCover2.setImageURI(cover)
                2 -> holder.binding.videoCover3.setImageURI(cover)
            }
        }
    }

    /**
     * 根据当前视频数量更新各封面的尺寸：
     * - 1 个：封面边长为屏幕宽度的一半。
     * - 其他数量：封面边长为（屏幕宽度 - 64dp）/ 3。
     */
    fun updateCoverSizes(holder: ChatAnswerVideoViewHolder, count: Int) {
        val screenWidth = holder.binding.root.resources.displayMetrics.widthPixels
        val density = holder.binding.root.resources.displayMetrics.density
        // Example: width 1080px at density 3 gives a 192px margin. A single cover is then 1080/2 =
        // 540px, and the multi-video covers are (1080 - 192)/3 = 296px each.
        val totalMarginPx = 64 * density
        val coverWidthPx = when (count) {
            1 -> (screenWidth / 2f).toInt()
            else -> ((screenWidth - totalMarginPx) / 3f).toInt()
        }
        // Any count other than 1, including 0, sizes videoCover1.
        if (count == 1) setSquareSize(coverWidthPx, holder.binding.videoCoverSingle)
        else setSquareSize(coverWidthPx, holder.binding.videoCover1)
        if (count >= 2) setSquareSize(coverWidthPx, holder.binding.videoCover2)
        if (count >= 3) setSquareSize(coverWidthPx, holder.binding.videoCover3)
    }

    /**
     * 根据当前视频数量更新封面间的偏移：
     * - 至少 2 个：第二张封面及其背景、播放图标左移 8dp。
     * - 至少 3 个：第三张封面及其背景、播放图标、数字标签左移 16dp，否则这些偏移清零。
     */
    fun updateCoverOffsets(holder: ChatAnswerVideoViewHolder, count: Int) {
        val density = holder.binding.root.resources.displayMetrics.density
        // At density 3 this is 24px, and the third cover shifts 48px. The third cover moves twice
        // as far, so each of the two gaps shrinks by 8dp.
        val smallOffsetPx = 8 * density

        if (count >= 2) {
            holder.binding.videoCover2.translationX = -smallOffsetPx
            holder.binding.blurViewBg2.translationX = -smallOffsetPx
            holder.binding.videoPlay2.translationX = -smallOffsetPx
        }
        if (count >= 3) {
            val bigOffsetPx = -2 * smallOffsetPx
            holder.binding.videoCover3.translationX = bigOffsetPx
            holder.binding.blurViewBg3.translationX = bigOffsetPx
            holder.binding.videoPlay3.translationX = bigOffsetPx
            holder.binding.labelNum.translationX = bigOffsetPx
        } else {
            holder.binding.videoCover3.translationX = 0f
            holder.binding.blurViewBg3.translationX = 0f
            holder.binding.videoPlay3.translationX = 0f
            holder.binding.labelNum.translationX = 0f
        }
    }

    companion object {
        /** 动态设置 View 的方形尺寸（宽高相同） */
        @JvmStatic
        fun setSquareSize(sizePx: Int, view: View) {
            // Assumes the view already has layout parameters, as views inflated from the binding
            // do. requestLayout makes the new size take effect on the next pass.
            val params = view.layoutParams
            params.width = sizePx
            params.height = sizePx
            view.requestLayout()
        }
    }

    class ChatAnswerVideoViewHolder(val binding: ChatAnswerVideoLayoutBinding) :
        ChatBaseViewHolder<ChatAnswerVideo>(binding.root) {

        init {
            // Hands the selection icon and its container to the base holder.
            selectIcon = binding.givSelect
            selectView = binding.clLayout
            // 单视频点击
            setCoverClickListener(binding.videoSingleContainer, 0)
            // 多视频：分别监听每张封面
            setCoverClickListener(binding.videoCover1, 0)
            // videoCover1 and the single container both map to index 0, because only one of them
            // is visible at a time.
            setCoverClickListener(binding.videoCover2, 1)
            setCoverClickListener(binding.videoCover3, 2)
        }

        /**
         * 给封面View设置点击监听，带防重复点击（200ms内只触发一次）。
         */
        private fun setCoverClickListener(view: View, index: Int) {
            // Each cover captures its own timestamp, so the debounce applies per view. For
            // example, taps at 1000ms and 1150ms on the same cover fire once, and a tap at 1250ms
            // fires again.
            var lastClickTime = 0L
            view.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    val now = System.currentTimeMillis()
                    if (now - lastClickTime < 200) return
                    lastClickTime = now
                    onVideoClicked(index)
                }
            })
        }

        /** 返回本 holder 中各视频封面相关的子 View 列表 */
        override fun getSelectableViews(): List<View> {
            // Looks up the same views the binding holds, by their layout ids.
            return listOf(
                itemView.findViewById(R.id.video_single_container),
                itemView.findViewById(R.id.video_cover_1),
                itemView.findViewById(R.id.video_cover_2),
                itemView.findViewById(R.id.video_cover_3)
            )
        }

        fun bindItem(item: ChatAnswerVideo) {
            super.bind(item)
            data = item
        }

        fun onVideoClicked(index: Int) {
            // If data is null this test fails, and getOrNull on a null list gives null, so nothing
            // happens.
            if (this.data?.isSelectedMode == true) {
                enterSelectMode()
            } else {
                val videoItem = data?.videoList?.getOrNull(index)
                if (videoItem != null) {
                    MainService.startVideoActivity(binding.root.context, videoItem)
                    // Tracking is recorded only after a video was actually started.
                    UBATrackerUtils.videoPlayerShow(getMessageId(), "video_component")
                }
            }
        }
    }
}
