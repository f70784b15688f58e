/*
 * Maps the long-link reply to a plain message send onto one queued follow-up action. Failures call
 * onUpstreamFailure and queue a SendMessageFailureAction, and accepted replies with data call
 * onUpstreamSuccess and queue a SendMessageSuccessAction. Unlike the interact variant, the success
 * path writes no log line here. Actions are wrapped in RequestResult and offered to the owner's
 * eventChannel instead of being run on the callback thread.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.data.transceiver.DotsStreamTransceiver.SendMode
import com.lorvodex.dots.data.transceiver.DotsStreamTransceiver.TransceiverEvent
import com.lorvodex.dots.data.transceiver.DotsStreamTransceiver.Upstream
import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.dots.entities.stream.DotsStreamUserSendResponse
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import java.lang.reflect.Type
import java.nio.charset.Charset

/**
 * transceiver is used only for logging and Gson parsing. Every hook and event goes to owner, and
 * upstream names the request those hooks report on.
 */
internal class SendMessageCallback(
        private val transceiver: DotsStreamTransceiver,
        private val acceptDataOnError: Boolean,
        private val isUnitType: Boolean,
        private val responseType: Type,
        private val owner: DotsStreamTransceiver,
        private val sendMode: SendMode,
        private val inputId: String,
        private val upstream: Upstream.Send,
        )
    : Callback {
    /**
     * The link reported failure before any body arrived, so its errorCode and errorInfo are
     * forwarded as they are.
     */
    override fun onFailed(errorCode: Int, errorInfo: String) {
        transceiver.log.errorWithTag("DotsStreamChain", "doRequest onFailed: code=$errorCode, info=$errorInfo")
        owner.log.errorWithTag("DotsStreamChain", "handleSendMessage[mode=$sendMode] failed, uuid: $inputId, code: $errorCode, msg: $errorInfo")
        owner.onUpstreamFailure(upstream, errorCode, errorInfo)
        // The hook always runs first, and trySend then offers the failure action without
        // suspending.
        owner.eventChannel.trySend(TransceiverEvent.RequestResult(SendMessageFailureAction(owner, inputId)))
    }

    override fun onSuccess(result: Result) {
        // The body is decoded as UTF-8, and a null body stays null.
        val bodyStr = result.body?.let { String(it, Charset.forName("UTF-8")) }
        transceiver.log.info("DotsStreamChain", "doRequest onSuccess: len=${bodyStr?.length}")
        // runCatching stops a parse exception from leaving onSuccess. responseType gives Gson the
        // full generic response type.
        val parsed: kotlin.Result<DotsStreamResponse<DotsStreamUserSendResponse>> = runCatching {
            transceiver.gson.fromJson<DotsStreamResponse<DotsStreamUserSendResponse>>(bodyStr, responseType)
        }
        if (parsed.isFailure) {
            transceiver.log.errorWithTag("DotsStreamChain", "doRequest: parse response failed, err=${parsed.exceptionOrNull()?.message}")
        }
        val resp = parsed.getOrNull()
        // Accepted means code 0, or any code when acceptDataOnError is true. For example, code 3
        // with the flag off reports code 3 below.
        if (resp != null && (resp.code == 0 || acceptDataOnError)) {
            if (isUnitType) {
                @Suppress("CAST_NEVER_SUCCEEDS")
                val data = Unit as DotsStreamUserSendResponse
                owner.onUpstreamSuccess(upstream, data)
                owner.eventChannel.trySend(TransceiverEvent.RequestResult(SendMessageSuccessAction(owner, data)))
            } else {
                // Data that is absent or of another type becomes null and is treated as a failure
                // with code 0 and the reply's msg.
                val data = resp.data as? DotsStreamUserSendResponse
                if (data != null) {
                    owner.onUpstreamSuccess(upstream, data)
                    owner.eventChannel.trySend(TransceiverEvent.RequestResult(SendMessageSuccessAction(owner, data)))
                } else {
                    val code = 0
                    val msg = resp.msg
                    owner.log.errorWithTag("DotsStreamChain", "handleSendMessage[mode=$sendMode] failed, uuid: $inputId, code: $code, msg: $msg")
                    owner.onUpstreamFailure(upstream, code, msg)
                    owner.eventChannel.trySend(TransceiverEvent.RequestResult(SendMessageFailureAction(owner, inputId)))
                }
            }
        } else {
            // A failed parse leaves resp null, which is reported as code -1 with an empty message.
            val code = resp?.code ?: -1
            val msg = resp?.msg ?: ""
            owner.log.errorWithTag("DotsStreamChain", "handleSendMessage[mode=$sendMode] failed, uuid: $inputId, code: $code, msg: $msg")
            owner.onUpstreamFailure(upstream, code, msg)
            owner.eventChannel.trySend(TransceiverEvent.RequestResult(SendMessageFailureAction(owner, inputId)))
        }
    }
}
