/*
 * Handles a stream error while keeping the target message's existing content. A network error
 * element built by the handler is appended through updateMessage, and then the remaining terminal
 * Thinking messages are removed. Unlike ErrorBatch, it keeps the message's id slot, type and
 * elements.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/** 错误：经 updateMessage 向目标消息追加错误元素（保留既有内容），并移除残留 Thinking。 */
class ErrorUpdateBatch(
    private val targetAiMessage: DotsAIMessage,
    private val mode: MessageWriteMode,
    private val otherTerminalThinkingIds: List<String>,
    private val handler: DotsPageStreamDataHandler,
) : Lambda<Unit>(1), Function1<MessagesBatchScope, Unit> {
    override fun invoke(scope: MessagesBatchScope) {
        if (PatchProxy.proxyVoid1Para(scope, this, ErrorUpdateBatch::class.java, 72123)) return
        scope.updateMessage(targetAiMessage.id, mode) {
            addElement(handler.buildNetworkErrorElement())
        }
        // Removal runs after the update, within the same batch scope.
        otherTerminalThinkingIds.forEach(scope::removeMessage)
    }
}
