/*
 * Shows a chat answer holding several generated images as a horizontal, scrollable row of cards
 * inside a multi-type list. The outer binder inflates the layout and, on each bind, checks the
 * status first, then binds the holder, fills the inner adapter, refreshes retry guide queries and
 * reports exposure once per message id. Taps on a card pass through a debounced listener in the
 * inner adapter up to the holder, which builds the preview list and opens the preview screen. The
 * retry guide observer is registered while the row is attached to the window and unregistered when
 * it is detached.
 */
package com.qualenex.diandian.godcamera.viewbinder

import android.app.Activity
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.lihang.ShadowLayout
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.MainActivity2
import com.qualenex.diandian.databinding.ChatAnswerGodCameraScrollImageLayoutBinding
import com.qualenex.diandian.godcamera.bean.GodCameraImageResult
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.godcamera.view.GodCameraImageItemView
import com.qualenex.diandian.godcamera.view.GodCameraRetryGuideObserver
import com.qualenex.diandian.model.ChatAnswerGodCameraScrollResult
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.utils.ImageSaveUtils
import com.qualenex.diandian.viewholder.ChatBaseViewHolder

/**
 * 佛系相机滚动图片结果 ViewBinder
 *
 * 功能：
 * - 左右滑动展示多张图片
 * - 每张图片可单独下载
 * - 点击图片进入预览页面
 */
class ChatAnswerGodCameraScrollImageViewBinder : ItemViewBinder<ChatAnswerGodCameraScrollResult, ChatAnswerGodCameraScrollImageViewBinder.Holder>() {

    companion object

    /**
     * Owns the inner adapter, the exposure de-duplication state and the retry guide observer for
     * one row, so they are reused when the row is recycled.
     */
    class Holder(val binding: ChatAnswerGodCameraScrollImageLayoutBinding) : ChatBaseViewHolder<ChatAnswerGodCameraScrollResult>(binding.root) {

        companion object {}

        /**
         * Card taps come back here with the adapter position and the card view, which is later
         * used as the shared element of the preview transition.
         */
        private val scrollAdapter = ScrollImageAdapter { index, imageItemView ->
            openImagePreview(index, imageItemView)
        }
        /**
         * Message id of the last reported exposure, so rebinding the same message does not report
         * it again.
         */
        private var lastMsgId: String = ""
        internal val retryGuideObserver: GodCameraRetryGuideObserver

        init {
            binding.rvScroll.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            binding.rvScroll.adapter = scrollAdapter
            // Items after the first get an 8 dp gap on their left, so no gap appears before the
            // first card.
            binding.rvScroll.addItemDecoration(HorizontalSpacingDecoration(8))
            // 滑动时不让父容器拦截触摸事件
            binding.rvScroll.setOnTouchListener { v, _ ->
                v.parent?.requestDisallowInterceptTouchEvent(true)
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // while the parent is kept from stealing the gesture.
                false
            }
            // 设置 anchorView
            anchorView = binding.rvScroll

            selectIcon = binding.givSelect
            selectView = binding.clContent
            // Each lambda reads data when it is called. It reflects the latest bound item and
            // yields empty values when nothing is bound.
            retryGuideObserver = GodCameraRetryGuideObserver(
                holder = this,
                guideQueryView = binding.guideQueryView,
                getGuideQueries = { data?.guideQuery.orEmpty() },
                getSessionType = { sessionType },
                getMsgId = { data?.msgId.orEmpty() },
                getImageUrls = { data?.images.orEmpty().map { it.effectiveDownloadUrl } }
            )
        }

        /**
         * Only the rv_scroll view is returned, and listOfNotNull yields an empty list if that id
         * is absent from the layout.
         */
        override fun getSelectableViews(): List<View> {
            // 让整个 rv 区域都可以作为多选的 anchorView
            return listOfNotNull(itemView.findViewById<View>(R.id.rv_scroll))
        }

        /**
         * 打开图片预览
         */
        private fun openImagePreview(index: Int, imageItemView: GodCameraImageItemView) {
            val data = data ?: return

            // 多选模式下不打开预览
            if (data.isSelectedMode) {
                // In multi-select mode a tap enters select mode and the preview screen never
                // opens.
                enterSelectMode()
                return
            }

            val context = binding.root.context
            // The preview launch needs an Activity, so a row whose context is not one silently
            // does nothing.
            val activity = context as? Activity ?: return
            val imageView = imageItemView.findViewById<ImageView>(R.id.iv_image) ?: return

            // 构建预览图片列表
            val imageMessages = data.images.map { result ->
                ChatImageMessage(
                    id = result.id,
                    imageId = result.imageId,
                    url = result.url,
                    downloadUrl = result.downloadUrl,
                    action = result.action
                )
            }

            // This guard matters because coerceIn(0, lastIndex) below would throw on an empty
            // list, where the range is 0..-1.
            if (imageMessages.isEmpty()) return

            // getOrNull keeps tracking from failing on a stale index, and the image id then falls
            // back to an empty string.
            val clickedImageResult = data.images.getOrNull(index)
            GodCameraTracker.trackPhotoClick(sessionType)
            GodCameraTracker.trackImageDetailPreviewClick(
                imageId = clickedImageResult?.imageId ?: "",
                messageId = data.msgId,
                sugType = data.peditMode,
                templateId = "",
                sessionType = sessionType,
                entranceImagePreview = "chat_page"
            )

            imageItemView.hideAfterDelay()

            // The position is clamped into the list bounds, for example index 5 with 3 images
            // opens image 2.
            MainService.startGodCameraPreviewActivity(
                activity,
                images = imageMessages,
                pos = index.coerceIn(0, imageMessages.lastIndex),
                sessionId = sessionId,
                msgIds = listOf(data.msgId),
                sharedView = imageView,
                botMsgId = getMessageId(),
                isGroupChat = activity is MainActivity2,
                peditMode = data.peditMode,
            )
        }

        /**
         * 上报曝光埋点
         */
        fun trackExposure(data: ChatAnswerGodCameraScrollResult) {
            // A given message id is reported only once for as long as it stays the last one seen
            // by this holder.
            if (lastMsgId == data.msgId) return
            lastMsgId = data.msgId

            // 上报结果曝光及图片个数
            GodCameraTracker.trackResultGenerated(
                count = data.images.size.toLong(),
                messageId = data.msgId,
                sessionType = sessionType,
                sugType = data.peditMode
            )
        }

        /**
         * Replaces the inner adapter contents with this message's images and remembers the id used
         * for download tracking.
         */
        fun bindImages(data: ChatAnswerGodCameraScrollResult) {
            scrollAdapter.updateImages(data.images, data.msgId)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(ChatAnswerGodCameraScrollImageLayoutBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, item: ChatAnswerGodCameraScrollResult) {
        val binding = holder.binding
        val root = binding.root

        // When applyStatusVisibility returns true, the rest of the bind is skipped for this
        // status.
        if (root.applyStatusVisibility(item.status)) return

        holder.bind(item)
        holder.bindImages(item)
        holder.retryGuideObserver.refreshGuideQueries()
        // Called on every bind, but trackExposure drops repeats for the same message id.
        holder.trackExposure(item)
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        // Registration is paired with unregistration on detach, so each observer is active only
        // while its row is on screen.
        holder.retryGuideObserver.registerObserver()
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        super.onViewDetachedFromWindow(holder)
        holder.retryGuideObserver.unregisterObserver()
    }

    /**
     * 横向间距装饰器
     */
    private class HorizontalSpacingDecoration(private val spacingDp: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val density = view.resources.displayMetrics.density
            val spacingPx = (spacingDp * density).toInt()
            // Example: at density 2.75 the 8 dp spacing becomes 22 px, applied to every item
            // except position 0.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.left = spacingPx
            }
        }
    }

    /**
     * 横向滚动图片适配器
     */
    private class ScrollImageAdapter(private val onImageClick: (Int, GodCameraImageItemView) -> Unit) : RecyclerView.Adapter<ScrollImageAdapter.ImageViewHolder>() {

        companion object {}

        /**
         * The adapter keeps its own list and clears it before adding, so items from a previous
         * message never remain.
         */
        private val images = mutableListOf<GodCameraImageResult>()
        private var msgId: String = ""

        fun updateImages(newImages: List<GodCameraImageResult>, msgId: String) {
            images.clear()
            images.addAll(newImages)
            this@ScrollImageAdapter.msgId = msgId
            // The whole row is rebound, which also refreshes the position captured by each click
            // listener.
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = images.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val context = parent.context
            val density = context.resources.displayMetrics.density

            // Each card is the item view wrapped in a ShadowLayout built in code instead of
            // inflated from XML.
            val imageItemView = GodCameraImageItemView(context)
            val shadowLayout = ShadowLayout(context).apply {
                addView(imageItemView, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                ))
                r(0)
                q((22 * density).toInt())
                t(ContextCompat.getColor(context, R.color.dian_dian_download_guide_card_shadow))
                u((4.85f * density).toInt())
                v(0f)
                w(1.94f * density)
            }

            val paddingPx = (4.85f * density).toInt()
            // Card width is the image width plus padding on both sides, for example at density 3
            // it is 777 + 2 × 14 = 805 px.
            val imageViewWidthPx = (259 * density).toInt()
            shadowLayout.layoutParams = ViewGroup.LayoutParams(
                imageViewWidthPx + paddingPx * 2,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            return ImageViewHolder(shadowLayout, imageItemView)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            val item = images[position]
            // Debounce state is local to each bind, so a rebind resets it, and it is shared only
            // by the listener below.
            var lastClickTime = 0L

            holder.imageItemView.bind(item) {
                GodCameraTracker.trackImageDownloadClick(messageId = msgId)
                val applicationContext = holder.itemView.context.applicationContext
                // The application context is used so the save is not tied to a card view that may
                // be recycled.
                ImageSaveUtils.downloadAndSaveImageWithToast(applicationContext, item.effectiveDownloadUrl)
            }

            // 200ms 内的重复点击忽略
            holder.imageItemView.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                // Example: taps at 1000 ms and 1150 ms differ by 150, so the second one is
                // ignored.
                if (currentTime - lastClickTime < 200) return@setOnClickListener
                lastClickTime = currentTime
                // The position captured at bind time is passed on, and it stays valid because
                // every update rebinds all items.
                onImageClick(position, holder.imageItemView)
            }
        }

        /**
         * Keeps a direct reference to the inner item view because the holder root is the shadow
         * wrapper.
         */
        class ImageViewHolder(
            shadowLayout: ShadowLayout,
            val imageItemView: GodCameraImageItemView
        ) : RecyclerView.ViewHolder(shadowLayout)
    }
}
