/*
 * On every message-list change, recomputes regenerate visibility from the view model's current
 * element. The event's contents are never read, so any change triggers the same recomputation.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

import com.lorvodex.chat_agent.message.MessagesChangeEvent

import kotlinx.coroutines.flow.FlowCollector

@JvmInline
internal value class MessageChangeCollector(private val model : DotsInteractionViewModel) : FlowCollector<MessagesChangeEvent> {
    override suspend fun emit(value: MessagesChangeEvent) = onMessagesChanged(value)

    private fun onMessagesChanged(event : MessagesChangeEvent) {
        model._regenerateVisible.value = model.computeRegenerateVisible(model.currentElement.value)
    }
}
