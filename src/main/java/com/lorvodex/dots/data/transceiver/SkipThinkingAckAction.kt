/*
 * Runs on a successful skip-thinking reply, releasing the in-flight marker and logging the
 * acknowledged status.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamUserSkipThinkingResponse

class SkipThinkingAckAction(
    private val transceiver: DotsStreamTransceiver,
    private val processId: String,
    private val thinkingMsgId: String,
    private val response: DotsStreamUserSkipThinkingResponse,
) : () -> Unit {
    override fun invoke() {
        // The marker is cleared only while it still equals this processId, so a marker set for
        // another process is left in place.
        if (transceiver.skipThinkingInFlightProcessId == processId) {
            transceiver.skipThinkingInFlightProcessId = ""
        }
        transceiver.log.infoWithTag(
            "DotsStreamChain",
            "skipThinking ack, thinkingMsgId=$thinkingMsgId, processId=$processId, status=${response.status}"
        )
    }
}
