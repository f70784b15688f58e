/*
 * Runs when a skip-thinking request fails. It releases the in-flight marker only if the marker
 * still names this processId, then logs the ids with the code and a possibly null info.
 */
package com.lorvodex.dots.data.transceiver

class SkipThinkingFailureAction(
    private val transceiver: DotsStreamTransceiver,
    private val processId: String,
    private val thinkingMsgId: String,
    private val code: Int,
    private val info: String?,
) : () -> Unit {
    override fun invoke() {
        if (transceiver.skipThinkingInFlightProcessId == processId) {
            transceiver.skipThinkingInFlightProcessId = ""
        }
        transceiver.log.errorWithTag(
            "DotsStreamChain",
            "skipThinking failed, thinkingMsgId=$thinkingMsgId, processId=$processId, code=$code, info=$info"
        )
    }
}
