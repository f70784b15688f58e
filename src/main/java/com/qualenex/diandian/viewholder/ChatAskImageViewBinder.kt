/*
 * Renders a user's question made of images inside a MultiType list. The binder inflates the layout
 * and hands each ChatAskImage to its view holder. The holder binds the base state, turns each
 * image into a local path or URL, and passes the list to an ImageRenderer. The renderer picks one
 * of three layouts by image count, adds a count badge past three images, and drives a state icon
 * that spins while loading and shows a failure mark on either failure status. Taps on the image
 * body go to selection or open an image preview, and taps on the state icon post a retry event for
 * the failed states. Every method first offers the call to PatchProxy and returns at once if
 * PatchProxy reports the call as handled.
 */
package com.qualenex.diandian.viewholder

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAskImageLayoutBinding
import com.qualenex.diandian.event.RetrySendEvent
import com.qualenex.diandian.model.ChatAskImage
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.QueryState
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.rx.CommonBus

/**
 * 提问的图片
 */
class ChatAskImageViewBinder() : ItemViewBinder<ChatAskImage, ChatAskImageViewBinder.ChatAskImageViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatAskImageViewHolder {
        // If PatchProxy reports support, its result is returned as the holder and inflation is
        // skipped.
        val result = PatchProxy.proxy2Para(inflater, parent, this, ChatAskImageViewBinder::class.java, 41431)
        if (result.isSupported) {
            return result.result as ChatAskImageViewHolder
        }
        // attachToParent is false because the RecyclerView adds item views to the list itself.
        val binding = ChatAskImageLayoutBinding.inflate(inflater, parent, false)
        return ChatAskImageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ChatAskImageViewHolder, item: ChatAskImage) {
        if (PatchProxy.proxyVoid2Para(
                holder,
                item,
                this,
                ChatAskImageViewBinder::class.java,
                41428
            )
        ) {
            return
        }
        // Binding is handed to the holder, so the binder keeps no per-item state.
        holder.bindData(item)
    }

    /**
     * 图片渲染器，负责处理多种布局和状态
     */
    class ImageRenderer(private val binding: ChatAskImageLayoutBinding) {

        /**
         * Created on the first start and reused after that, so one animator rotates this holder's
         * state icon across all rebinds.
         */
        private var rotationAnimator: ObjectAnimator? = null

        /**
         * 根据图片列表渲染不同的布局
         */
        fun showImages(urls: List<String>) {
            if (PatchProxy.proxyVoid1Para(
                    urls,
                    this,
                    ImageRenderer::class.java,
                    42181
                )
            ) {
                return
            }
            // Every view is hidden first so that a reused holder shows nothing left over from its
            // last item, for example a badge from a five-image item now bound to one image.
            hideAllImages()

            when (urls.size) {
                0 -> {
                    // 无图片时，所有ImageView已隐藏
                }
                1 -> {
                    // 单张图片布局
                    binding.image.show()
                    binding.image.setImageURI(urls[0])
                    // The single view carries the URL as its transition name, and the click
                    // handler passes this same view as transitionView when there is one image.
                    binding.image.transitionName = urls[0]
                }
                2 -> {
                    // 双张图片布局
                    binding.image1.show()
                    binding.image2.show()
                    binding.image1.setImageURI(urls[0])
                    binding.image2.setImageURI(urls[1])
                    // Only the first tile gets a transition name, since the preview is always
                    // opened at index 0.
                    binding.image1.transitionName = urls[0]
                }
                else -> {
                    // 三张及以上图片布局
                    binding.image1.show()
                    binding.image2.show()
                    binding.image3.show()
                    binding.image1.setImageURI(urls[0])
                    binding.image2.setImageURI(urls[1])
                    binding.image3.setImageURI(urls[2])
                    binding.image1.transitionName = urls[0]

                    // 如果有更多图片，显示数量徽章
                    if (urls.size > 3) {
                        binding.numberText.show()
                        binding.numberText.text = urls.size.toString()
                    }
                }
            }
        }

        /**
         * 隐藏所有图片视图
         */
        fun hideAllImages() {
            if (PatchProxy.proxyVoid0Para(
                    this,
                    ImageRenderer::class.java,
                    42185
                )
            ) {
                return
            }
            binding.image.hide()
            binding.image1.hide()
            binding.image2.hide()
            binding.image3.hide()
            // The badge is hidden here too, so showImages only needs to show it again when there
            // are more than three images.
            binding.numberText.hide()
        }

        /**
         * 根据查询状态更新加载图标显示
         */
        fun updateStatus(status: QueryState?, ifHideStateIcon: Boolean, isSelectMode: Boolean) {
            if (PatchProxy.proxyVoid3Para(
                    status,
                    ifHideStateIcon,
                    isSelectMode,
                    this,
                    ImageRenderer::class.java,
                    42182
                )
            ) {
                return
            }

            when {
                // Order matters: the hide flag and select mode outrank every status, so a failed
                // item in select mode shows no retry icon.
                ifHideStateIcon -> {
                    binding.stateIcon.hide()
                    stopLoadingAnimation()
                }

                isSelectMode -> {
                    binding.stateIcon.hide()
                    stopLoadingAnimation()
                }

                // A null status is handled the same as Default.
                status == QueryState.Default || status == null -> {
                    binding.stateIcon.hide()
                }

                // Both failure kinds use the same icon, and onRetryClick tells them apart when the
                // icon is tapped.
                status == QueryState.Failed || status == QueryState.ModelFailed -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_send_failed)
                    stopLoadingAnimation()
                }

                status == QueryState.Loading -> {
                    binding.stateIcon.show()
                    binding.stateIcon.setImageResource(R.drawable.icon_send_loading)
                    startLoadingAnimation()
                }
                status == QueryState.Success -> {
                    binding.stateIcon.hide()
                    stopLoadingAnimation()
                }
            }
        }

        /**
         * 开始加载动画（循环旋转）
         */
        fun startLoadingAnimation() {
            if (PatchProxy.proxyVoid0Para(
                    this,
                    ImageRenderer::class.java,
                    42187
                )
            ) {
                return
            }
            // With a one-second linear animation that restarts forever, the icon turns a full 360
            // degrees each second at a steady speed.
            if (rotationAnimator == null) {
                rotationAnimator = ObjectAnimator.ofFloat(binding.stateIcon, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            rotationAnimator?.start()
        }

        /**
         * 停止加载动画
         */
        fun stopLoadingAnimation() {
            if (PatchProxy.proxyVoid0Para(
                    this,
                    ImageRenderer::class.java,
                    42189
                )
            ) {
                return
            }
            // cancel leaves the icon at whatever angle it had reached, so the rotation is reset to
            // 0 to show the drawable upright.
            rotationAnimator?.cancel()
            binding.stateIcon.rotation = 0f
        }

        /**
         * 启用硬件加速
         */
        fun enableHardwareLayers() {
            if (PatchProxy.proxyVoid0Para(this, ImageRenderer::class.java, 42184)) {
                return
            }
            // The holder's init gives these same two tiles hardware layers.
            binding.image2.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.image3.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        }
    }

    class ChatAskImageViewHolder(   val binding: ChatAskImageLayoutBinding) :
        ChatBaseViewHolder<ChatAskImage>(binding.root) {

        /**
         * There is one renderer per holder and it shares the holder's binding, so its cached
         * animator follows the holder through recycling.
         */
        private val renderer = ImageRenderer(binding)

        /**
         * Listeners are set once here and read the current item through data at tap time, so they
         * follow whatever item is bound.
         */
        init {
            // 设置选择框
            selectView = binding.select
            // 设置消息体
            anchorView = binding.imageLayout

            // 点击事件处理（200ms 内的重复点击被忽略）
            binding.imageLayout.setOnClickListener(object : View.OnClickListener {
                // This field is kept per listener, so the 200 ms guard works per holder: after a
                // tap, a second tap at 150 ms is dropped and one at 250 ms goes through.
                var lastClickTime: Long = 0
                override fun onClick(v: View?) {
                    if (PatchProxy.proxyVoid1Para(v, this, javaClass, 42498)) {
                        return
                    }

                    val current = System.currentTimeMillis()
                    if (current - lastClickTime < 200) {
                        return
                    }
                    lastClickTime = current

                    // If no item has been bound yet, data is null, and the tap opens a preview
                    // with no images and an empty message id.
                    val itemData = data
                    if (itemData != null && itemData.isSelectedMode) {
                        // 选择模式下交给选择逻辑处理
                        enterSelectMode()
                    } else {
                        val context = binding.root.getContext()
                        // If the context is not an Activity, the tap does nothing.
                        val activity = context as? Activity
                        if (activity != null) {
                            // Each file entry is mapped field by field into the preview's message
                            // type.
                            val images = itemData?.images?.map { fileData ->
                                ChatImageMessage(
                                    id = fileData.id,
                                    url = fileData.url,
                                    localFilePath = fileData.localFilePath,
                                    extProperty = fileData.extProperty
                                )
                            } ?: emptyList()

                            val msgId = itemData?.msgId ?: ""

                            MainService.openImagePreview(
                                activity = activity,
                                images = images,
                                index = 0,
                                messageId = msgId,
                                transitionView = if (images.size == 1) {
                                    binding.image
                                } else {
                                    binding.image1
                                },
                                scene = "user_image",
                                pageSource = sessionType
                            )
                        }
                    }
                }
            })

            // 设置重试按钮点击事件
            binding.stateIcon.setOnClickListener { view -> onRetryClick(this, view) }

            // 为多图布局启用硬件加速图层
            binding.image2.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.image3.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        }

        override fun getSelectableViews(): List<View> {
            val result = PatchProxy.proxy0Para(
                this,
                ChatAskImageViewHolder::class.java,
                32428
            )
            if (result.isSupported) {
                return result.result as List<View>
            }

            // Only the image body is selectable, matching the view set as anchorView.
            return listOf(itemView.findViewById<ConstraintLayout>(R.id.cl_image_layout))
        }

        fun bindData(itemData: ChatAskImage) {
            if (PatchProxy.proxyVoid1Para(
                    itemData,
                    this,
                    ChatAskImageViewHolder::class.java,
                    32427
                )
            ) {
                return
            }
            // bind runs first and gives the item to the base holder before the views are updated.
            bind(itemData)

            // A non-null local path wins over the URL, so an entry that has both shows the local
            // file.
            val imagePaths = itemData.images.map { it.localFilePath ?: it.url }
            renderer.showImages(imagePaths)

            // hideRetryButton is passed as the ifHideStateIcon flag, which outranks every status.
            renderer.updateStatus(itemData.queryState, itemData.hideRetryButton, itemData.isSelectedMode)
        }

        companion object {
            /**
             * 处理重试按钮点击
             */
            private fun onRetryClick(holder: ChatAskImageViewHolder, view: View?) {
                // null is passed as the instance because this companion function has no receiving
                // holder.
                if (PatchProxy.proxyVoid2Para(
                        holder,
                        view,
                        null,
                        ChatAskImageViewHolder::class.java,
                        32429
                    )
                ) {
                    return
                }
                val status = holder.data?.queryState
                // Failed posts the event with false and ModelFailed posts it with true; any other
                // status, including Loading while its icon is visible, makes the tap do nothing.
                if (status == QueryState.Failed) {
                    // The position is read when the icon is tapped, and a null item gives an empty
                    // id.
                    val position = holder.getBindingAdapterPosition()
                    val itemData = holder.data
                    val itemId = itemData?.uuid ?: ""
                    val event = RetrySendEvent(position, itemId, false)
                    CommonBus.post(event)
                } else if (status == QueryState.ModelFailed) {
                    val position = holder.getBindingAdapterPosition()
                    val itemData = holder.data
                    val itemId = itemData?.uuid ?: ""
                    val event = RetrySendEvent(position, itemId, true)
                    CommonBus.post(event)
                }
            }

        }
    }
}
