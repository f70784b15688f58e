/*
 * Renders one image attachment tile. It loads the thumbnail from the "uri" attribute, shows
 * overlays according to the preparation status, and routes remove and retry taps to callbacks
 * keyed by attachment id.
 */
package com.lorvodex.dots.component.input.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.component.R
import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.PreparationStatus
import com.lorvodex.widgets.XYImageView

class DefaultImageAttachmentViewHolder(
    itemView: View,
    private val onRemove: (String) -> Unit,
    private val onRetry: (String) -> Unit,
) : RecyclerView.ViewHolder(itemView) {
    private val thumbnailView: XYImageView = itemView.findViewById(R.id.dots_input_bar_thumbnailIv)
    private val uploadingOverlay: View = itemView.findViewById(R.id.dots_input_bar_uploadingOverlay)
    private val uploadFailedOverlay: View = itemView.findViewById(R.id.dots_input_bar_uploadFailedOverlay)
    private val imageCloseButton: View = itemView.findViewById(R.id.dots_input_bar_imageCloseBtn)

    fun bind(attachment: AttachmentInput) {
        attachment.attributes["uri"]?.takeIf(String::isNotBlank)?.let { uri ->
            // 仅在 URI 非空白时加载缩略图。
            thumbnailView.setImageURI(uri)
        }
        // PREPARING shows only the uploading overlay and FAILED shows only the failed overlay; any
        // other status hides both.
        uploadingOverlay.visibility = if (attachment.status == PreparationStatus.PREPARING) View.VISIBLE else View.GONE
        uploadFailedOverlay.visibility = if (attachment.status == PreparationStatus.FAILED) View.VISIBLE else View.GONE
        // Passing null for items that have not failed removes a retry handler that a recycled
        // holder may still carry from an earlier binding.
        uploadFailedOverlay.setOnClickListener(
            if (attachment.status == PreparationStatus.FAILED) {
                View.OnClickListener { onRetry(attachment.id) }
            } else {
                null
            },
        )
        // The remove handler is set again on every bind, so it always carries the id of the
        // attachment currently shown.
        imageCloseButton.setOnClickListener {
            onRemove(attachment.id)
        }
    }
}
