/*
 * Decides how to handle each incoming stream frame by checking it against the current session and
 * pending send. The first check that applies returns, so the order sets priority: a session
 * mismatch drops even an async frame.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.entities.stream.DotsStreamAgentResponse

open class DefaultDotsDownlinkValidator : DotsDownlinkValidator {
    override fun validate(response: DotsStreamAgentResponse, info: DownlinkInfo): DownlinkDecision {
        // A missing data block or session id becomes empty, and an empty id skips the session
        // check, so such frames go on to the later checks.
        val msgSessionId = response.data?.msgSessionId.orEmpty()

        if (msgSessionId.isNotEmpty() && msgSessionId != info.sessionId) {
            return DownlinkDecision.Drop(
                "sessionId mismatch: frame=$msgSessionId, current=${info.sessionId}, type=${response.type}"
            )
        }
        // Async mode: accept any frame that matches sessionId, regardless of request_id.
        // This is checked even when currentInputId is empty (no pending send).
        if (DotsModuleCenter.instance.configModule.isAsyncModeEnabled() && response.async) {
            return DownlinkDecision.AcceptAsAsync
        }
        if (info.currentInputId.isEmpty()) {
            return DownlinkDecision.TryAttachDirect
        }
        if (!info.receiving) {
            return DownlinkDecision.BufferUntilReady
        }
        // An empty id on either side drops the frame, even though two empty ids would be equal.
        if (info.currentRequestId.isEmpty() || response.requestId.isEmpty()) {
            return DownlinkDecision.Drop(
                "request_id mismatch: received=${response.requestId}, current=${info.currentRequestId}, type=${response.type}, seq=${response.seq}"
            )
        }
        if (info.currentRequestId != response.requestId) {
            return DownlinkDecision.Drop(
                "request_id mismatch: received=${response.requestId}, current=${info.currentRequestId}, type=${response.type}, seq=${response.seq}"
            )
        }
        // An empty reply_to is not compared, so the frame is accepted once request_id matches.
        if (response.replyTo.isNotEmpty() && response.replyTo != info.currentInputId) {
            return DownlinkDecision.Drop(
                "reply_to mismatch: received=${response.replyTo}, current=${info.currentInputId}, type=${response.type}"
            )
        }
        return DownlinkDecision.Accept
    }
}
