/*
 * Shows feedback attachment thumbnails, each with a remove button that reports its item back
 * through onRemove. Each holder sets its remove listener once and stores the last item bound to
 * it, so the listener acts on the attachment currently shown. Videos are loaded with Glide from
 * the local file and show a play icon; images are set from the local path and hide that icon.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.databinding.ItemFeedbackAttachmentBinding
import com.qualenex.diandian.model.FeedbackAttachmentItem
import java.io.File

class FeedbackAttachmentViewBinder(
    private val onRemove: (FeedbackAttachmentItem) -> Unit
) : ItemViewBinder<FeedbackAttachmentItem, FeedbackAttachmentViewBinder.ViewHolder>() {

    class ViewHolder(
        private val binding: ItemFeedbackAttachmentBinding,
        private val onRemove: (FeedbackAttachmentItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This is null before the first bind, so a remove tap at that point does nothing.
         */
        private var boundItem: FeedbackAttachmentItem? = null

        init {
            binding.ivRemove.setOnClickListener {
                boundItem?.let(onRemove)
            }
        }

        fun bind(data: FeedbackAttachmentItem) {
            boundItem = data
            // Both branches set the play icon's visibility, so a recycled holder never keeps the
            // previous item's state.
            if (data.isVideo) {
                Glide.with(binding.givImage)
                    .load(File(data.localPath))
                    .into(binding.givImage)
                binding.ivVideoPlay.show()
            } else {
                binding.givImage.setImageURI(data.localPath)
                binding.ivVideoPlay.hide()
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemFeedbackAttachmentBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, onRemove)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: FeedbackAttachmentItem
    ) {
        holder.bind(item)
    }
}
