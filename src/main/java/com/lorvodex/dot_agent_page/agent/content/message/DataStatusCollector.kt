/*
 * Turns each DotsStatusManager.DataStatus emission into element actions. While the element is
 * expanded, any non-IDLE status pins it, and an IDLE status jumps to the latest message. A
 * supported patch hook result skips both actions.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

class DataStatusCollector(private val element: NordaDorContentMsgListElement) : FlowCollector<DotsStatusManager.DataStatus> {
    override suspend fun emit(status: DotsStatusManager.DataStatus) {
        // The patch hook takes the continuation of this call.
        val patchProxyResult = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(status, continuation, this, DataStatusCollector::class.java, 78922)
        }
        if (patchProxyResult.isSupported) return else {
            // Both checks run on every status, so an IDLE status on an expanded element jumps but
            // does not pin, and a non-IDLE status on a collapsed element does nothing.
            if (NordaDorContentMsgListElement.Companion.isExpanded(element) && status != DotsStatusManager.DataStatus.IDLE) {
                NordaDorContentMsgListElement.Companion.setPinned(element, true)
            }
            if (status == DotsStatusManager.DataStatus.IDLE) NordaDorContentMsgListElement.Companion.jumpToLatestOf(element)
        }
    }
}
