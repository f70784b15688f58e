/*
 * Handles the long-link reply to a resend request. The decoded response becomes an upstream
 * success or failure on the transceiver, followed by a RegenerateSuccessAction or
 * RegenerateFailureAction queued on its event channel. Transport failures, unparsable bodies,
 * nonzero codes that acceptDataOnError does not accept, and non-Unit data all take the failure
 * path with upstream and inputId. The success paths use upstreamForSuccess and inputIdForSuccess
 * instead. Logging and parsing go through requestTransceiver, while state changes and events go
 * through transceiver.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.data.request.DotsStreamRequest
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import java.lang.reflect.Type
import java.nio.charset.Charset

internal class RegenerateCallback(
    private val requestTransceiver: DotsStreamTransceiver,
    private val acceptDataOnError: Boolean,
    private val isUnitType: Boolean,
    private val responseType: Type,
    private val transceiver: DotsStreamTransceiver,
    private val request: DotsStreamRequest.ResendMessage,
    private val upstream: DotsStreamTransceiver.Upstream.Regenerate,
    private val inputId: String,
    private val upstreamForSuccess: DotsStreamTransceiver.Upstream.Regenerate,
    private val inputIdForSuccess: String
) : Callback {
    override fun onFailed(code: Int, info: String) {
        requestTransceiver.log.warn("DotsStreamChain", "doRequest onFailed: code=$code, info=$info")
        transceiver.log.warn("DotsStreamChain", "recreate failed, id=${request.msgId}, code=$code, msg=$info")
        transceiver.onUpstreamFailure(upstream, code, info)
        // trySend never suspends, so this callback does not block on the channel; the queued
        // action does the stop-receiving and error reporting later.
        transceiver.eventChannel.trySend(
            DotsStreamTransceiver.TransceiverEvent.RequestResult(
                RegenerateFailureAction(transceiver, inputId)
            )
        )
    }

    override fun onSuccess(result: Result) {
        val text = result.body?.let { String(it, Charset.forName("UTF-8")) }
        requestTransceiver.log.info("DotsStreamChain", "doRequest onSuccess: len=${text?.length}")
        val rsp = runCatching {
            requestTransceiver.gson.fromJson<DotsStreamResponse<Any?>>(text, responseType)
        }.onFailure { err ->
            requestTransceiver.log.warn("DotsStreamChain", "doRequest: parse response failed, err=${err.message}")
        }.getOrNull()
        // A null rsp means a missing or unparsable body and is reported as code -1 with an empty
        // message; a nonzero code such as 3 fails unless acceptDataOnError is set.
        if (rsp == null || (rsp.code != 0 && !acceptDataOnError)) {
            val code = rsp?.code ?: -1
            val msg = rsp?.msg ?: ""
            transceiver.log.warn("DotsStreamChain", "recreate failed, id=${request.msgId}, code=$code, msg=$msg")
            transceiver.onUpstreamFailure(upstream, code, msg)
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    RegenerateFailureAction(transceiver, inputId)
                )
            )
            return
        }
        // With isUnitType the payload is ignored; otherwise success needs data that is Unit, and
        // any other value, null included, fails with code 0 and the server message.
        if (isUnitType) {
            transceiver.onUpstreamSuccess(upstreamForSuccess, Unit)
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    RegenerateSuccessAction(transceiver, inputIdForSuccess)
                )
            )
        } else if (rsp.data is Unit) {
            transceiver.onUpstreamSuccess(upstreamForSuccess, Unit)
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    RegenerateSuccessAction(transceiver, inputIdForSuccess)
                )
            )
        } else {
            transceiver.log.warn("DotsStreamChain", "recreate failed, id=${request.msgId}, code=0, msg=${rsp.msg}")
            transceiver.onUpstreamFailure(upstream, 0, rsp.msg)
            transceiver.eventChannel.trySend(
                DotsStreamTransceiver.TransceiverEvent.RequestResult(
                    RegenerateFailureAction(transceiver, inputId)
                )
            )
        }
    }

}
