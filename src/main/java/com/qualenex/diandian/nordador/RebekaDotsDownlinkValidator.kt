/*
 * Decides for each downlink stream frame whether to drop it, accept it, accept it as async, attach
 * it directly or buffer it. Checks run in a fixed order: session, async mode, input state, then
 * request and reply ids. The first check that returns wins, so a session mismatch drops even an
 * async frame.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.data.transceiver.DefaultDotsDownlinkValidator
import com.lorvodex.dots.data.transceiver.DownlinkDecision
import com.lorvodex.dots.data.transceiver.DownlinkInfo
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse
import com.lorvodex.robust.PatchProxy

/**
 * Rebeka 专用的下行消息校验器。
 *
 * skipSessionCheck = true：不比对 sessionId。
 * skipSessionCheck = false：帧中 sessionId 非空时，与当前 sessionId 比对。
 */
class RebekaDotsDownlinkValidator(
    private val skipSessionCheck: Boolean
) : DefaultDotsDownlinkValidator() {

    override fun validate(
        response: DotsStreamAgentResponse,
        info: DownlinkInfo
    ): DownlinkDecision {
        // If PatchProxy reports the call as supported, its result is returned instead of running
        // the checks below.
        val result = PatchProxy.proxy2Para(response, info, this, RebekaDotsDownlinkValidator::class.java, 89666)
        if (result.isSupported) return result.result as DownlinkDecision
        if (!skipSessionCheck) {
            // A missing data block or session id becomes empty, which skips the comparison, so
            // frames without a session id pass.
            val frameSessionId = response.data?.msgSessionId.orEmpty()
            if (frameSessionId.isNotEmpty() && frameSessionId != info.sessionId) {
                return DownlinkDecision.Drop(
                    "sessionId mismatch: frame=$frameSessionId, current=${info.sessionId}, type=${response.type}"
                )
            }
        }

        // Async handling needs both the global config switch and the frame's own flag.
        if (DotsModuleCenter.instance.configModule.isAsyncModeEnabled() && response.async) {
            return DownlinkDecision.AcceptAsAsync
        }

        // An empty input id returns before receiving is checked, so an empty input id with
        // receiving false still gives TryAttachDirect.
        if (info.currentInputId.isEmpty()) return DownlinkDecision.TryAttachDirect
        if (!info.receiving) return DownlinkDecision.BufferUntilReady

        // Empty ids never match here, so a frame without a request id falls through to the final
        // drop.
        if (info.currentRequestId.isNotEmpty() && response.requestId.isNotEmpty() &&
            info.currentRequestId == response.requestId
        ) {
            // An empty replyTo is accepted once the request ids match.
            if (response.replyTo.isNotEmpty() && response.replyTo != info.currentInputId) {
                return DownlinkDecision.Drop(
                    "reply_to mismatch: received=${response.replyTo}, current=${info.currentInputId}, type=${response.type}"
                )
            }
            return DownlinkDecision.Accept
        }

        return DownlinkDecision.Drop(
            "request_id mismatch: received=${response.requestId}, current=${info.currentRequestId}, type=${response.type}, seq=${response.seq}"
        )
    }
}
