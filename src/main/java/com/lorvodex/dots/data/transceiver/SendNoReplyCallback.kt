/*
 * Turns the long-link reply to a send-without-reply request into a success or failure outcome for
 * the stream transceiver. Transport errors arrive in onFailed, while onSuccess decodes the UTF-8
 * body with Gson into a DotsStreamResponse using responseType and picks a path. Each path updates
 * the debug recorder when it is enabled, logs, notifies the transceiver's upstream hook and posts
 * a RequestResult to eventChannel. That RequestResult wraps a SendNoReplyFailureAction or
 * SendNoReplySuccessAction, so the state changes happen wherever the channel is consumed, not in
 * this callback.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.debug.DotsStreamDebugRecorder
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse
import com.lorvodex.dots.message.DotsInputMessage
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import java.lang.reflect.Type

/**
 * Fields come in matched failure and success sets, and each path reads only its own set.
 * inlineTransceiver supplies the logger and Gson used for decoding, while transceiver receives the
 * outcome.
 */
class SendNoReplyCallback(
    private val inlineTransceiver: DotsStreamTransceiver,
    private val acceptDataOnError: Boolean,
    private val isUnitType: Boolean,
    private val responseType: Type,
    private val transceiver: DotsStreamTransceiver,
    private val failureMode: DotsStreamTransceiver.SendMode,
    private val failureInputId: String,
    private val failureUpstream: DotsStreamTransceiver.Upstream.SendNoReply,
    private val failureRequestId: String,
    private val successMode: DotsStreamTransceiver.SendMode,
    private val successInputId: String,
    private val successUpstream: DotsStreamTransceiver.Upstream.SendNoReply,
    private val successRequestId: String,
    private val message: DotsInputMessage,
) : Callback {
    /**
     * A transport-level failure. The long-link code and info go unchanged to both logs and to
     * onUpstreamFailure, and no body is parsed.
     */
    override fun onFailed(code: Int, info: String) {
        inlineTransceiver.log.errorWithTag("DotsStreamChain", "doRequest onFailed: code=$code, info=$info")

        if (DotsStreamDebugRecorder.isEnabled) {
            DotsStreamDebugRecorder.updateStatus(failureRequestId, "error")
        }

        transceiver.log.errorWithTag(
            "DotsStreamChain",
            "handleSendMessageNoReply[mode=$failureMode] failed, inputId=$failureInputId, code=$code, msg=$info"
        )
        // The upstream hook is told of the error before the failure action is queued.
        transceiver.onUpstreamFailure(failureUpstream, code, info)
        transceiver.eventChannel.trySend(
            DotsStreamTransceiver.TransceiverEvent.RequestResult(
                SendNoReplyFailureAction(transceiver, failureInputId)
            )
        )
    }

    override fun onSuccess(result: Result) {
        // A null body stays null, and Gson returns null for a null string. The response then
        // becomes null, and the failure path below reports code -1 with an empty message.
        val jsonStr = result.body?.let { String(it, Charsets.UTF_8) }
        inlineTransceiver.log.infoWithTag("DotsStreamChain", "doRequest onSuccess: len=${jsonStr?.length}")
        // Any parse or cast exception is logged here, and getOrNull turns it into null, so
        // malformed JSON also takes the failure path.
        val response = runCatching<DotsStreamResponse<*>?> {
            inlineTransceiver.gson.fromJson<Any>(
                jsonStr,
                responseType
            ) as DotsStreamResponse<*>?
        }
            .onFailure {
                inlineTransceiver.log.errorWithTag(
                    "DotsStreamChain",
                    "doRequest: parse response failed, err=${it.message}"
                )
            }.getOrNull()
        // This fails when nothing parsed, or when code is non-zero and acceptDataOnError is false.
        // Example: code=3 with acceptDataOnError=false fails with code 3. With
        // acceptDataOnError=true it continues and succeeds only if data is a
        // DotsStreamUserSendResponse.
        if (response == null || (response.code != 0 && !acceptDataOnError)) {
            val code = response?.code ?: -1
            val msg = response?.msg.orEmpty()

            if (DotsStreamDebugRecorder.isEnabled) {
                DotsStreamDebugRecorder.updateStatus(failureRequestId, "error")
            }

            transceiver.log.errorWithTag(
                "DotsStreamChain",
                "handleSendMessageNoReply[mode=$failureMode] failed, inputId=$failureInputId, code=$code, msg=$msg"
            )
            transceiver.onUpstreamFailure(failureUpstream, code, msg)
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SendNoReplyFailureAction(transceiver, failureInputId)
                )
            )
            return
        }

        // With isUnitType set, response.data is never read. The success event is sent before
        // onUpstreamSuccess, the same order as in the data branch.
        if (isUnitType) {
            val resp = Unit as DotsStreamUserSendResponse
            if (DotsStreamDebugRecorder.isEnabled) {
                DotsStreamDebugRecorder.updateInputId(successRequestId, resp.msgId)
                DotsStreamDebugRecorder.updateStatus(successRequestId, "finished")
            }

            transceiver.log.infoWithTag(
                "DotsStreamChain",
                "handleSendMessageNoReply[mode=$successMode] success, inputId=$successInputId, realMsgId=${resp.msgId}, timestamp=${resp.timestamp}"
            )
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SendNoReplySuccessAction(transceiver, resp, message)
                )
            )
            transceiver.onUpstreamSuccess(successUpstream, resp)
            return
        }

        // A missing data field, or one of another type, becomes null through the safe cast and
        // falls to the else branch.
        val data = response.data as? DotsStreamUserSendResponse
        if (data != null) {
            if (DotsStreamDebugRecorder.isEnabled) {
                DotsStreamDebugRecorder.updateInputId(successRequestId, data.msgId)
                DotsStreamDebugRecorder.updateStatus(successRequestId, "finished")
            }

            transceiver.log.infoWithTag(
                "DotsStreamChain",
                "handleSendMessageNoReply[mode=$successMode] success, inputId=$successInputId, realMsgId=${data.msgId}, timestamp=${data.timestamp}"
            )
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SendNoReplySuccessAction(transceiver, data, message)
                )
            )
            transceiver.onUpstreamSuccess(successUpstream, data)
        } else {
            val msg = response.msg
            if (DotsStreamDebugRecorder.isEnabled) {
                DotsStreamDebugRecorder.updateStatus(failureRequestId, "error")
            }

            transceiver.log.errorWithTag(
                "DotsStreamChain",
                "handleSendMessageNoReply[mode=$failureMode] failed, inputId=$failureInputId, code=0, msg=$msg"
            )
            transceiver.onUpstreamFailure(failureUpstream, 0, msg)
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SendNoReplyFailureAction(transceiver, failureInputId)
                )
            )
        }
    }
}
