package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.dots.message.DotsMessageType
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/** 错误：替换目标为 AI_ERROR 消息 + 移除残留 Thinking。 */
class ErrorBatch(
    private val targetAiMessage: DotsAIMessage,
    private val handler: DotsPageStreamDataHandler,
    private val mode: MessageWriteMode,
    private val otherTerminalThinkingIds: List<String>,
) : Lambda<Unit>(1), Function1<MessagesBatchScope, Unit> {
    override fun invoke(scope: MessagesBatchScope) {
        if (PatchProxy.proxyVoid1Para(scope, this, ErrorBatch::class.java, 72108)) return
        // The new message keeps the target's id and replyTo, so replaceMessage swaps it into the
        // same slot. Its only element is the network error, and it is not streaming.
        val error = DotsAIMessage(
            id = targetAiMessage.id,
            replyTo = targetAiMessage.replyTo,
            messageType = DotsMessageType.AI_ERROR.type,
            initialElements = listOf(handler.buildNetworkErrorElement()),
            isStream = false,
        ).apply {
            // The constructor does not take this track info, so it is copied over afterwards.
            authenticToolTrackInfo = targetAiMessage.authenticToolTrackInfo
        }
        scope.replaceMessage(targetAiMessage.id, error, mode)
        // Leftover Thinking messages are removed only after the replacement.
        otherTerminalThinkingIds.forEach(scope::removeMessage)
    }
}
