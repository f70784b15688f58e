/*
 * Feeds a RecyclerView with one tile per attachment, followed by an optional add tile.
 * setAttachments rebuilds the item list and redraws everything only when the new list differs from
 * the current one. Each item kind maps to its own view type, layout and holder. The remove and
 * retry callbacks receive an attachment id, and the add callback takes no argument.
 */
package com.lorvodex.dots.component.input.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.component.R
import com.lorvodex.dots.input.api.AttachmentInput

class DefaultImageAttachmentAdapter(
    private val onRemove: (String) -> Unit,
    private val onRetry: (String) -> Unit,
    private val onAdd: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<DefaultImageAttachmentItem> = emptyList()

    /**
     * Example: two attachments with showAdd true yield [Image, Image, Add], so getItemCount
     * returns 3 and position 2 is the add tile.
     */
    fun setAttachments(attachments: List<AttachmentInput>, showAdd: Boolean) {
        val nextItems = buildList {
            attachments.forEach { attachment ->
                add(DefaultImageAttachmentItem.Image(attachment))
            }
            if (showAdd) {
                add(DefaultImageAttachmentItem.Add)
            }
        }
        // A list equal element by element to the current one returns early and skips the full
        // refresh.
        if (items == nextItems) return
        items = nextItems
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is DefaultImageAttachmentItem.Image -> VIEW_TYPE_IMAGE
            DefaultImageAttachmentItem.Add -> VIEW_TYPE_ADD
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than VIEW_TYPE_IMAGE gets the add holder.
        return if (viewType == VIEW_TYPE_IMAGE) {
            DefaultImageAttachmentViewHolder(
                itemView = inflater.inflate(R.layout.dots_input_bar_attachment_image, parent, false),
                onRemove = onRemove,
                onRetry = onRetry,
            )
        } else {
            DefaultAddAttachmentViewHolder(
                itemView = inflater.inflate(R.layout.dots_input_bar_attachment_add, parent, false),
                onAdd = onAdd,
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is DefaultImageAttachmentItem.Image -> {
                (holder as DefaultImageAttachmentViewHolder).bind(item.attachment)
            }
            DefaultImageAttachmentItem.Add -> {
                (holder as DefaultAddAttachmentViewHolder).bindClickListener()
            }
        }
    }

    override fun getItemCount(): Int = items.size

    private companion object {
        private const val VIEW_TYPE_IMAGE: Int = 0
        private const val VIEW_TYPE_ADD: Int = 1
    }
}
