/*
 * Runs at the end of a stream and removes every message whose id is in terminalThinkingIds from
 * the batch scope, in list order.
 */
package com.lorvodex.dots.data.handler

import com.lorvodex.chat_agent.message.MessagesBatchScope
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/** 流结束：移除残留的 terminal Thinking 消息。 */
class EndBatch(private val terminalThinkingIds: List<String>) : Lambda<Unit>(1), Function1<MessagesBatchScope, Unit> {
    override fun invoke(scope: MessagesBatchScope) {
        if (PatchProxy.proxyVoid1Para(scope, this, EndBatch::class.java, 72103)) return
        // An empty list makes this batch do nothing.
        terminalThinkingIds.forEach(scope::removeMessage)
    }
}
