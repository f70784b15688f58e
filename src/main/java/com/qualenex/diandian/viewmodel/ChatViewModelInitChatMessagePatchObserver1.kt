package com.qualenex.diandian.viewmodel

import com.qualenex.diandian.event.ChatMessagePatchEvent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards each collected patch event to the view model.
 */
class ChatViewModelInitChatMessagePatchObserver1(
    private val model: ChatViewModel
) : FlowCollector<ChatMessagePatchEvent> {
    override suspend fun emit(value: ChatMessagePatchEvent) {
        // A Flow calls emit sequentially, so each event is fully handled before the next one is
        // collected.
        model.applyChatMessagePatch(value)
    }
}
