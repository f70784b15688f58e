package com.lorvodex.dot_agent_page.share

import androidx.recyclerview.widget.RecyclerView

import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.util.findMultiTypeAdapter

/** Resolve a DotsMessage from an adapter position. */
internal fun RecyclerView.findMessageAt(position: Int): DotsMessage? {
    val adapter = this.adapter.findMultiTypeAdapter() ?: return null
    // getOrNull returns null for positions outside the item list instead of throwing.
    val item = adapter.items.getOrNull(position) ?: return null
    return item as? DotsMessage
}

/**
 * Base checkbox state of a message, derived from its type.
 */
internal fun DotsMessage.computeCheckboxState(): ShareCheckboxState {
    // DotsInputMessage: if any element failed, mark as DISABLED at message level
    if (this is DotsInputMessage) {
        // One failed element disables the whole message; an empty element list means SELECTABLE.
        return if (inputElements.any { it.status == DotsInputElement.Status.FAILED }) {
            ShareCheckboxState.DISABLED
        } else {
            ShareCheckboxState.SELECTABLE
        }
    }

    if (this is DotsAIMessage) {
        // AI types not listed below fall through to SELECTABLE.
        return when (messageType) {
            DotsMessageType.AI_PLANNING.type,
            DotsMessageType.AI_INTERRUPT.type,
            DotsMessageType.AI_AUDIT.type,
            DotsMessageType.AI_FOLLOW_UP.type,
            DotsMessageType.AI_OPTION_FOLLOW_UP.type,
            DotsMessageType.AI_ANSWER.type,
            DotsMessageType.AI_ANSWER_SINGLE.type,
            DotsMessageType.AI_SUBSCRIPTION.type -> ShareCheckboxState.SELECTABLE
            DotsMessageType.AI_THINKING.type,
            DotsMessageType.AI_SUGGEST.type,
            DotsMessageType.AI_ERROR.type,
            DotsMessageType.AI_GSB.type -> ShareCheckboxState.DISABLED
            else -> ShareCheckboxState.SELECTABLE
        }
    }

    // All other message kinds are HIDDEN: no checkbox, no offset and no translation.
    return ShareCheckboxState.HIDDEN
}

/** Extension: check if message is selectable (not DISABLED and not HIDDEN). */
internal fun DotsMessage.isSelectable(): Boolean {
    // Base state only; the round-based DISABLED rule in the decoration is not applied here.
    return computeCheckboxState() == ShareCheckboxState.SELECTABLE
}
