/*
 * Shows one input image thumbnail with its upload state: an error icon when the upload failed, a
 * spinning loading icon while it is loading, and neither once it has succeeded. Tapping the remove
 * icon takes the item out of the MultiTypeAdapter's list and posts a RemoveImageEvent on
 * CommonBus. Tapping the error icon passes the bound image's local path to retryUpload. Each
 * holder remembers its last bound item for the retry click, and it creates its rotation animator
 * once and reuses it across binds.
 */
package com.qualenex.diandian.viewholder

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.databinding.ItemInputImageLayoutBinding
import com.qualenex.diandian.event.RemoveImageEvent
import com.qualenex.diandian.model.InputImageItem
import com.qualenex.diandian.model.UploadState
import com.lorvodex.utils.rx.CommonBus

/**
 * Every holder this binder creates shares the same retryUpload callback.
 */
class InputImageViewBinder(
    private val retryUpload: (String) -> Unit
) : ItemViewBinder<InputImageItem, InputImageViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: InputImageItem) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemInputImageLayoutBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, retryUpload)
    }

    class ViewHolder(
        private val binding: ItemInputImageLayoutBinding,
        private val retryUpload: (String) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * This is set on each bind so the error click retries the image currently shown. It is
         * null before the first bind, and then a click does nothing.
         */
        private var currentItem: InputImageItem? = null
        /**
         * The animator is created on the first Loading bind and kept for the holder's lifetime.
         * Cancelling it leaves it in place for reuse.
         */
        private var animator: ObjectAnimator? = null

        init {
            binding.removeIcon.setOnClickListener {
                val adapter = bindingAdapter
                if (adapter != null) {
                    // The position can be NO_POSITION while an update is pending, and the guard
                    // below ignores the click in that case.
                    val position = bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION && adapter is MultiTypeAdapter) {
                        // The removed item is read before the list is replaced. If the entry is
                        // not an InputImageItem, the event carries an empty path and null ids.
                        val removed = adapter.items.getOrNull(position) as? InputImageItem
                        val removedImageModel = removed?.imageModel
                        // The list is copied, not changed in place. For example, with three items
                        // and position 1, newList keeps items 0 and 2, so the event's isEmpty flag
                        // is false.
                        val newList = adapter.items.toMutableList().apply { removeAt(position) }
                        adapter.items = newList
                        // The notify call comes after the new list is assigned, so the adapter's
                        // item count already matches the removal.
                        adapter.notifyItemRemoved(position)
                        CommonBus.post(
                            RemoveImageEvent(
                                position,
                                newList.isEmpty(),
                                removedImageModel?.localFilePath.orEmpty(),
                                removedImageModel?.productMsgId,
                                removedImageModel?.productId
                            )
                        )
                    }
                }
            }

            binding.errorIcon.setOnClickListener {
                currentItem?.let { item ->
                    retryUpload(item.imageModel.localFilePath)
                }
            }
        }

        fun bind(item: InputImageItem) {
            currentItem = item
            // 更新图片
            binding.image.setImageURI(item.imageModel.localFilePath)

            // 根据状态更新UI
            when (item.state) {
                UploadState.Failed -> showFailed()
                UploadState.Loading -> showLoading()
                UploadState.Success -> showSuccess()
            }
        }

        private fun showFailed() {
            binding.errorIcon.show()
            binding.loadingIcon.hide()
            cancelAnimation()
        }

        private fun showLoading() {
            binding.errorIcon.hide()
            binding.loadingIcon.show()
            if (animator == null) {
                // The icon turns from 0 to 360 degrees each second at a constant speed and
                // restarts without end, which gives a steady spin.
                animator = ObjectAnimator.ofFloat(binding.loadingIcon, "rotation", 0f, 360f).apply {
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    interpolator = LinearInterpolator()
                }
            }
            // This runs on every Loading bind, including rebinds of a holder that is already
            // loading.
            animator?.start()
        }

        private fun showSuccess() {
            binding.errorIcon.hide()
            binding.loadingIcon.hide()
            cancelAnimation()
        }

        private fun cancelAnimation() {
            // Cancelling stops the spin at its current angle and does not reset the icon's
            // rotation.
            animator?.cancel()
        }
    }
}
