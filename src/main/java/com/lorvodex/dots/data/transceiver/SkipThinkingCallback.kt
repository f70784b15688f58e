/*
 * Turns the long-link reply to a skip-thinking request into an acknowledgement or a failure for
 * the stream transceiver. onSuccess decodes the UTF-8 body with inlineTransceiver's Gson into a
 * DotsStreamResponse via responseType, under the same null, parse-error and code rules as the
 * no-reply send callback. onFailed logs and passes the transport code and info straight through.
 * No debug recording or upstream notification happens here. Each outcome is posted to eventChannel
 * as a RequestResult wrapping SkipThinkingAckAction or SkipThinkingFailureAction, which release
 * the in-flight process id when run.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSkipThinkingResponse
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import java.lang.reflect.Type

/**
 * Failure and success ids are held separately, and each action receives only the pair for its own
 * outcome.
 */
class SkipThinkingCallback(
    private val inlineTransceiver: DotsStreamTransceiver,
    private val acceptDataOnError: Boolean,
    private val isUnitType: Boolean,
    private val responseType: Type,
    private val transceiver: DotsStreamTransceiver,
    private val failureProcessId: String,
    private val failureThinkingMsgId: String,
    private val successProcessId: String,
    private val successThinkingMsgId: String,
) : Callback {
    override fun onFailed(code: Int, info: String) {
        inlineTransceiver.log.errorWithTag("DotsStreamChain", "doRequest onFailed: code=$code, info=$info")
        transceiver.eventChannel.trySend(
            DotsStreamTransceiver.TransceiverEvent.RequestResult(
                SkipThinkingFailureAction(
                    transceiver = transceiver,
                    processId = failureProcessId,
                    thinkingMsgId = failureThinkingMsgId,
                    code = code,
                    info = info,
                )
            )
        )
    }

    override fun onSuccess(result: Result) {
        val jsonStr = result.body?.let { String(it, Charsets.UTF_8) }
        inlineTransceiver.log.infoWithTag("DotsStreamChain", "doRequest onSuccess: len=${jsonStr?.length}")
        // Parse or cast exceptions are logged and become null, as does a null body. Both go to the
        // failure branch with code -1 and an empty message.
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

        // Example: code=2 with acceptDataOnError=false posts a failure with code 2. With
        // acceptDataOnError=true it goes on to check data.
        if (response == null || (response.code != 0 && !acceptDataOnError)) {
            val code = response?.code ?: -1
            val msg = response?.msg.orEmpty()
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SkipThinkingFailureAction(
                        transceiver = transceiver,
                        processId = failureProcessId,
                        thinkingMsgId = failureThinkingMsgId,
                        code = code,
                        info = msg,
                    )
                )
            )
            return
        }

        if (isUnitType) {
            val unitResponse = Unit as DotsStreamUserSkipThinkingResponse
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SkipThinkingAckAction(
                        transceiver = transceiver,
                        processId = successProcessId,
                        thinkingMsgId = successThinkingMsgId,
                        response = unitResponse,
                    )
                )
            )
            return
        }

        // Null or wrongly typed data fails with code 0 and the server msg. That msg may be null,
        // since SkipThinkingFailureAction takes a nullable info.
        val resp = response.data as? DotsStreamUserSkipThinkingResponse
        if (resp != null) {
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SkipThinkingAckAction(
                        transceiver = transceiver,
                        processId = successProcessId,
                        thinkingMsgId = successThinkingMsgId,
                        response = resp,
                    )
                )
            )
        } else {
            val msg = response.msg
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    SkipThinkingFailureAction(
                        transceiver = transceiver,
                        processId = failureProcessId,
                        thinkingMsgId = failureThinkingMsgId,
                        code = 0,
                        info = msg,
                    )
                )
            )
        }
    }
}
