/*
 * Shows a chat answer that carries generated camera images as one image cell in a MultiType list.
 * On each bind the binder first collapses deleted messages and stops there; otherwise the holder
 * shows the first image with a download action, wires a debounced tap that opens a full-screen
 * preview, refreshes retry guide queries and logs a result-shown event. The guide observer reads
 * the holder's current data through lambdas and is registered only while the item view is attached
 * to the window.
 */
package com.qualenex.diandian.godcamera.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerGodCameraSingleImageLayoutBinding
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import com.qualenex.diandian.godcamera.view.GodCameraRetryGuideObserver
import com.qualenex.diandian.model.ChatAnswerGodCameraSingleResult
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.utils.ImageSaveUtils
import com.qualenex.diandian.viewholder.ChatBaseViewHolder

class ChatAnswerGodCameraSingleImageViewBinder :
    ItemViewBinder<ChatAnswerGodCameraSingleResult, ChatAnswerGodCameraSingleImageViewBinder.Holder>() {

    override fun onBindViewHolder(holder: Holder, item: ChatAnswerGodCameraSingleResult) {
        val binding = holder.binding
        // A deleted status sets the root to GONE with zero height and returns true, so the rest of
        // the bind is skipped.
        if (binding.root.applyStatusVisibility(item.status)) return
        holder.bind(item)
        holder.bindSingleImage(item)
        // Runs after the image is bound because the observer's lambdas read the holder's data and
        // session type when they are called, not when they were created.
        holder.retryGuideObserver.refreshGuideQueries()
        holder.trackImageShow(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(ChatAnswerGodCameraSingleImageLayoutBinding.inflate(inflater, parent, false))
    }

    class Holder(val binding: ChatAnswerGodCameraSingleImageLayoutBinding) :
        ChatBaseViewHolder<ChatAnswerGodCameraSingleResult>(binding.root) {

        /**
         * Tracks the last message id that was logged, so rebinding the same message in this holder
         * does not log it again.
         */
        private var lastMsgIdShown: String = ""

        override fun getSelectableViews(): List<View> =
            listOfNotNull(itemView.findViewById<View?>(R.id.single_image))

        init {
            anchorView = binding.singleImage
            selectIcon = binding.givSelect
            selectView = binding.clContent
        }

        /**
         * When data is null the lambdas fall back to empty lists and an empty message id.
         */
        internal val retryGuideObserver = GodCameraRetryGuideObserver(
            holder = this,
            guideQueryView = binding.guideQueryView,
            getGuideQueries = { data?.guideQuery ?: emptyList() },
            getSessionType = { sessionType },
            getMsgId = { data?.msgId ?: "" },
            getImageUrls = { data?.images?.map { it.effectiveDownloadUrl } ?: emptyList() }
        )

        fun bindSingleImage(item: ChatAnswerGodCameraSingleResult) {
            // Only the first image is shown, even if the result holds several.
            val first = item.images.firstOrNull()
            if (first != null) {
                binding.singleImage.bind(first) {
                    GodCameraTracker.trackImageDownloadClick(item.msgId)
                    ImageSaveUtils.downloadAndSaveImageWithToast(
                        binding.singleImage.context.applicationContext,
                        first.effectiveDownloadUrl
                    )
                }
            }
            // Ignore repeated clicks within 200 ms.
            var lastClickTime = 0L
            // A new listener with a fresh timestamp is set on each bind. With accepted clicks at
            // 1000 ms, a click at 1150 ms is ignored and does not move the timestamp, so a click
            // at 1250 ms is accepted.
            binding.singleImage.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClickTime < 200L) return@setOnClickListener
                lastClickTime = now
                openImagePreview(0, item)
            }
        }

        private fun openImagePreview(position: Int, item: ChatAnswerGodCameraSingleResult) {
            // In selection mode a tap enters select mode instead of opening the preview.
            if (item.isSelectedMode) {
                enterSelectMode()
                return
            }
            val context = binding.root.context as? Activity ?: return
            val imageView = binding.singleImage.findViewById<ImageView>(R.id.iv_image) ?: return
            val previewImages = item.images.map { image ->
                ChatImageMessage(image.id, image.imageId, url = image.url, downloadUrl = image.downloadUrl, action = image.action)
            }
            // This check also keeps the coerceIn below valid: with no images lastIndex is -1, and
            // a range from 0 to -1 would throw.
            if (previewImages.isEmpty()) return
            val targetUrl = item.images.getOrNull(position)
            GodCameraTracker.trackPhotoClick(sessionType)
            GodCameraTracker.trackImageDetailPreviewClick(
                targetUrl?.imageId ?: "", item.msgId, item.peditMode, "", sessionType, "chat_page"
            )
            binding.singleImage.hideAfterDelay()
            MainService.startGodCameraPreviewActivity(
                context = context,
                images = previewImages,
                pos = position.coerceIn(0, previewImages.lastIndex),
                sessionId = sessionId,
                msgIds = listOf(item.msgId),
                sharedView = imageView,
                sessionType = sessionType,
                peditMode = item.peditMode
            )
        }

        fun trackImageShow(item: ChatAnswerGodCameraSingleResult) {
            // A holder logs again if it moves to another message and later comes back to this one.
            if (lastMsgIdShown == item.msgId) return
            lastMsgIdShown = item.msgId
            GodCameraTracker.trackResultGenerated(
                count = item.images.size.toLong(),
                messageId = item.msgId,
                sessionType = sessionType,
                sugType = item.peditMode
            )
        }
    }

    override fun onViewAttachedToWindow(holder: Holder) {
        super.onViewAttachedToWindow(holder)
        // Must stay paired with the unregister on detach so a recycled holder never keeps two
        // registrations.
        holder.retryGuideObserver.registerObserver()
    }

    override fun onViewDetachedFromWindow(holder: Holder) {
        super.onViewDetachedFromWindow(holder)
        holder.retryGuideObserver.unregisterObserver()
    }
}
