/*
 * Receives MessagesChangeEvent emissions and decides whether the list should jump. It updates the
 * pending or index counters, then hands the event and a MessageChangesApplier to submitEventOf. A
 * supported patch hook result takes over the whole emit.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.qualenex.diandian.nordador.util.log
import com.lorvodex.chat_agent.message.MessagesChangeEvent
import com.lorvodex.dots.message.DotsHintMessage
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

class MessageChangesCollector(private val element: NordaDorContentMsgListElement) : FlowCollector<MessagesChangeEvent> {
    override suspend fun emit(event: MessagesChangeEvent) {
        // The patch hook takes the continuation of this call.
        val patchProxyResult = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(event, continuation, this, MessageChangesCollector::class.java, 78557)
        }
        if (patchProxyResult.isSupported) return else {
            log.d("MsgListElement", "[InitEnter] msgEvent received: size=${event.messages.size} tag=${event.tag}")
            val isAppend = event is MessagesChangeEvent.Append
            val isAutoHintAppend = isAppend && (event as MessagesChangeEvent.Append).message is DotsHintMessage
            // Every non-hint event jumps. A hint append jumps only while isBusyOf is true, so a
            // hint that arrives while idle is appended without scrolling.
            val shouldJump = !isAutoHintAppend || NordaDorContentMsgListElement.Companion.isBusyOf(element)
            // A hint append records its message count as pending, for example 5 for five messages.
            // Any other event passes its count and tag to applyIndexUpdateOf.
            if (isAutoHintAppend) NordaDorContentMsgListElement.Companion.setPendingCount(element, event.messages.size)
            else NordaDorContentMsgListElement.Companion.applyIndexUpdateOf(element, event.messages.size, event.tag)
            NordaDorContentMsgListElement.Companion.onEventReceivedOf(element, event)
            NordaDorContentMsgListElement.Companion.submitEventOf(element, event, MessageChangesApplier(element, event, shouldJump))
        }
    }
}
