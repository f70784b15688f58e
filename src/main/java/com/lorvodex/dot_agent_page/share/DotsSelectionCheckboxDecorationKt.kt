/*
 * Helpers shared with the checkbox decoration. They classify a message as selectable, disabled or
 * hidden, and fetch the message behind an adapter position in a RecyclerView whose adapter exposes
 * a multi-type item list.
 */
package com.lorvodex.dot_agent_page.share

import androidx.recyclerview.widget.RecyclerView
import com.lorvodex.dots.element.input.DotsInputElement
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.dots.message.DotsMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.dots.util.findMultiTypeAdapter

/**
 * Determine checkbox state for a message.
 */
internal fun resolveCheckboxState(message: DotsMessage): SelectionCheckboxState {
    return when (message) {
        is DotsInputMessage -> {
            val inputElements = message.inputElements
            // An input message with no elements has nothing failed, so it is SELECTABLE.
            if (inputElements.any { it.status == DotsInputElement.Status.FAILED }) SelectionCheckboxState.DISABLED
            else SelectionCheckboxState.SELECTABLE
        }

        is DotsAIMessage -> {
            when (message.messageType) {
                // Selectable kinds
                DotsMessageType.AI_PLANNING.type,
                DotsMessageType.AI_INTERRUPT.type,
                DotsMessageType.AI_AUDIT.type,
                DotsMessageType.AI_FOLLOW_UP.type,
                DotsMessageType.AI_OPTION_FOLLOW_UP.type,
                DotsMessageType.AI_ANSWER.type,
                DotsMessageType.AI_ANSWER_SINGLE.type,
                DotsMessageType.AI_SUBSCRIPTION.type,
                -> SelectionCheckboxState.SELECTABLE

                // Disabled kinds
                DotsMessageType.AI_THINKING.type,
                DotsMessageType.AI_SUGGEST.type,
                DotsMessageType.AI_ERROR.type,
                DotsMessageType.AI_GSB.type,
                -> SelectionCheckboxState.DISABLED

                else -> SelectionCheckboxState.SELECTABLE
            }
        }

        else -> SelectionCheckboxState.HIDDEN
    }
}

/**
 * Get message at the given adapter position from the RecyclerView.
 */
internal fun getMessageAt(view: RecyclerView, position: Int): DotsMessage? {
    // Returns null when no multi-type adapter is found, when the position is out of range, or when
    // the item is not a DotsMessage. Callers treat null as "skip this row".
    val adapter = view.adapter.findMultiTypeAdapter() ?: return null
    return adapter.items.getOrNull(position) as? DotsMessage
}

/**
 * Uses only the per-message rule; the round lookup that the decoration adds in getCheckboxState is
 * not applied here.
 */
internal fun isSelectable(message: DotsMessage): Boolean {
    return resolveCheckboxState(message) == SelectionCheckboxState.SELECTABLE
}
