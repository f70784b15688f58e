/*
 * Runs after a streamed chunk and removes stale Thinking messages from the batch scope. The
 * orphaned message goes first if present, then each superseded skipped id, then each terminal id.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.dots.message.DotsAIMessage
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/** 移除孤儿 Thinking 消息、被取代的已跳过 Thinking 以及 terminal Thinking。 */
class StreamChunkedBatch(
    private val orphanedThinking: DotsAIMessage?,
    private val supersededSkippedThinkingIds: List<String>,
    private val terminalThinkingIds: List<String>,
) : Lambda<Unit>(1), Function1<MessagesBatchScope, Unit> {
    override fun invoke(scope: MessagesBatchScope) {
        if (PatchProxy.proxyVoid1Para(scope, this, StreamChunkedBatch::class.java, 72181)) return
        // A null orphanedThinking skips this removal, and an empty id list below removes nothing.
        orphanedThinking?.let { scope.removeMessage(it.id) }
        supersededSkippedThinkingIds.forEach(scope::removeMessage)
        terminalThinkingIds.forEach(scope::removeMessage)
    }
}
