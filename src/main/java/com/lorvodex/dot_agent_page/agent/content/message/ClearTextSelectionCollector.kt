/*
 * Collects Unit signals and passes each one to awaitReadyOf on the held element, unless the patch
 * hook's result is supported and takes over the call.
 */
package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

class ClearTextSelectionCollector(private val element: NordaDorContentMsgListElement) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The patch hook takes the continuation of this call.
        val patchProxyResult = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(value, continuation, this, ClearTextSelectionCollector::class.java, 77273)
        }
        // A supported patch result ends emit without touching the element; otherwise control goes
        // straight to awaitReadyOf with the stored element.
        if (patchProxyResult.isSupported) return else NordaDorContentMsgListElement.Companion.awaitReadyOf(element)
    }
}
