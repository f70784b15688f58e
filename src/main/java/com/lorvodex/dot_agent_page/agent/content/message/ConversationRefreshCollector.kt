/*
 * Reacts to each Unit signal: if the element is not expanded, it turns collect mode on and jumps
 * to the latest message. A supported patch hook result skips both steps.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

class ConversationRefreshCollector(private val element: NordaDorContentMsgListElement) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The patch hook takes the continuation of this call.
        val patchProxyResult = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(value, continuation, this, ConversationRefreshCollector::class.java, 78634)
        }

        if (patchProxyResult.isSupported) return else {
            // Collect mode is switched on first and jumpToLatestOf runs after it; an expanded
            // element gets neither step.
            if (!NordaDorContentMsgListElement.Companion.isExpanded(element)) {
                NordaDorContentMsgListElement.Companion.setCollectMode(element, true)
                NordaDorContentMsgListElement.Companion.jumpToLatestOf(element)
            }
        }
    }
}
