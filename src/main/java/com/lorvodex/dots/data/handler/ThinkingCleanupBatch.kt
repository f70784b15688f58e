/*
 * Applies one batch of message edits: it removes the optional orphaned thinking message, then the
 * superseded skipped, terminal and listed ids in that order, and finally adds newMessage with the
 * given write mode.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.MessageWriteMode
import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.message.DotsAIMessage

/** 批量移除孤立/被替代/终态思考及待删消息；未挂起时写入新消息。 */
private class ThinkingCleanupBatch(
    private val orphanedThinking: DotsAIMessage?,
    private val supersededSkippedThinkingIds: List<String>,
    private val terminalThinkingIds: List<String>,
    private val messageIdsToRemove: List<String>,
    private val shouldHold: Boolean,
    private val newMessage: DotsAIMessage,
    private val mode: MessageWriteMode,
) : (MessagesBatchScope) -> Unit {
    override fun invoke(scope: MessagesBatchScope) {
        orphanedThinking?.let { scope.removeMessage(it.id) }
        supersededSkippedThinkingIds.forEach { id -> scope.removeMessage(id) }
        terminalThinkingIds.forEach { id -> scope.removeMessage(id) }
        messageIdsToRemove.forEach { id -> scope.removeMessage(id) }
        // When shouldHold is true the batch only removes, and newMessage is not written by this
        // batch.
        if (!shouldHold) scope.addMessage(newMessage, mode)
    }
}
