package com.lorvodex.dot_agent_page.agent.content.message

import com.lorvodex.dots.manager.DotsStatusManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.flow.FlowCollector

/**
 * For each status, checks whether to reveal the content, and reloads it whenever the status is
 * IDLE.
 */
class RevealDataStatusCollector(private val element: NordaDorContentMsgListElement) : FlowCollector<DotsStatusManager.DataStatus> {
    override suspend fun emit(status: DotsStatusManager.DataStatus) {
        // The patch hook takes the continuation of this call.
        val patchProxyResult = suspendCoroutineUninterceptedOrReturn<PatchProxyResult> { continuation ->
            PatchProxy.proxy2Para(status, continuation, this, RevealDataStatusCollector::class.java, 78048)
        }

        if (patchProxyResult.isSupported) return else {
            val isIdle = status == DotsStatusManager.DataStatus.IDLE

            // IDLE marks the coordinator's data ended and any other status marks it streaming; a
            // write that changes nothing declines the reveal.
            if (
                if (isIdle) NordaDorContentMsgListElement.revealCoordinatorOf(element).markEnded()
                else NordaDorContentMsgListElement.revealCoordinatorOf(element).markStreaming()
            ) NordaDorContentMsgListElement.Companion.revealOf(element)

            // The reload comes after the reveal check, so on IDLE any reveal happens before the
            // reload.
            if (isIdle) NordaDorContentMsgListElement.Companion.reloadContent(element)
        }
    }
}
