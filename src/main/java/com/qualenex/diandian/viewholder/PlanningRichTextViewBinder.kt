/*
 * Renders one planning rich-text message. A finished message is rendered as markdown in one step
 * through ChatParseUtils. A streaming message is shown progressively through a MarkdownTypewriter.
 * Partial binds whose payloads are all Strings are treated as text chunks to append, and any other
 * bind rebuilds the view from the item. currentId links the typewriter's callbacks to the message
 * now bound, so output meant for an earlier item is not written into a recycled view.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ItemPlanningRichTextBinding
import com.qualenex.diandian.model.PlanningContentItem
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.viewholder.render.MarkdownTypewriter

/**
 * When retryUpload is null, typewriter completion has no effect.
 */
class PlanningRichTextViewBinder(
    private val retryUpload: ((String) -> Unit)? = null
) : ItemViewBinder<PlanningContentItem.PlanningRichTextItem, PlanningRichTextViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: PlanningContentItem.PlanningRichTextItem) {
        holder.bind(item)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: PlanningContentItem.PlanningRichTextItem, payloads: List<Any>) {
        if (payloads.isNotEmpty()) {
            // A String payload is a streaming text chunk to append. Every payload is
            // appended in order, and any other payload falls back to a full bind.
            if (payloads.all { it is String }) {
                // For payloads ["a", "b"], appendText receives "a" and then "b". Passing item.id
                // lets updateText reset first if the chunk belongs to a different item.
                payloads.forEach { holder.updateText(item.id, it as String) }
            } else {
                // A mixed list such as ["a", 1] triggers a full bind, and the string chunks are
                // not appended on their own.
                holder.bind(item)
            }
        } else {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemPlanningRichTextBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, retryUpload)
    }

    class ViewHolder(
        private val binding: ItemPlanningRichTextBinding,
        private val retryUpload: ((String) -> Unit)?
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * This is null until the first bind or updateText, and it is compared with the id that
         * each typewriter callback carries.
         */
        private var currentId: String? = null

        private val mdTypewriter = MarkdownTypewriter(
            onTextChanged = { spanned, id, _, _, _, _, _ ->
                // Only render updates that belong to the currently bound message
                if (id == currentId) {
                    binding.content.setText(spanned)
                }
            },
            onComplete = {
                if (currentId != null) {
                    // currentId is read when completion happens, so the callback receives the id
                    // bound at that moment.
                    retryUpload?.invoke(currentId!!)
                }
            }
        )

        fun updateText(id: String, contentChunk: String) {
             // Reset the typewriter if the ID changed
             if (currentId != id) {
                 currentId = id
                 mdTypewriter.messageId = id
                 mdTypewriter.reset()
                 // The view is cleared so the previous message's text does not stay on screen
                 // before the new text is rendered.
                 binding.content.text = "" // Clear content
             }
             mdTypewriter.appendText(contentChunk)
        }

        fun bind(item: PlanningContentItem.PlanningRichTextItem) {
            currentId = item.id
            // messageId is set before the branch, so both paths tag typewriter output with the new
            // id.
            mdTypewriter.messageId = item.id
            // Rebind full content
            if (!item.isStreaming) {
                // If not streaming, render directly without the typewriter
                mdTypewriter.stopAndClear()
                // The typewriter is stopped and cleared first, and then the whole content is
                // rendered in one step.
                binding.content.text = with(ChatParseUtils) { item.content.renderMarkdown() }
            } else {
                if (item.content.isNotEmpty()) {
                    // The full content so far goes to the typewriter, and the view changes only
                    // through onTextChanged.
                    mdTypewriter.setText(item.content)
                } else {
                    // New empty stream
                    mdTypewriter.reset()
                    binding.content.text = ""
                }
            }
        }
    }
}
