/*
 * Handles the long-link reply to a cancel upstream. Transport failures and rejected replies go to
 * onUpstreamFailure with upstream. Replies go through gson into a DotsStreamResponse, and accepted
 * ones go to onUpstreamSuccess with successUpstream, carrying Unit.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import java.lang.reflect.Type
import java.nio.charset.Charset

class SendCancelRequestCallback(
    private val inlineTransceiver: DotsStreamTransceiver,
    private val acceptDataOnError: Boolean,
    private val isUnitType: Boolean,
    private val responseType: Type,
    private val transceiver: DotsStreamTransceiver,
    private val id: String,
    private val upstream: DotsStreamTransceiver.Upstream.Cancel,
    unusedTransceiver: DotsStreamTransceiver,
    private val successUpstream: DotsStreamTransceiver.Upstream.Cancel
) : Callback {
    /**
     * Transport-level failure: the link's own code and info are forwarded unchanged.
     */
    override fun onFailed(code: Int, info: String) {
        inlineTransceiver.log.warn("DotsStreamChain", "doRequest onFailed: code=$code, info=$info")
        transceiver.log.warn("DotsStreamChain", "cancel failed, id=$id, code=$code, msg=$info")
        transceiver.onUpstreamFailure(upstream, code, info)
    }

    override fun onSuccess(result: Result) {
        // A missing body gives a null string, which gson turns into null, so parsed is null.
        val bodyString = result.body?.toString(Charset.forName("UTF-8"))
        inlineTransceiver.log.info("DotsStreamChain", "doRequest onSuccess: len=${bodyString?.length}")

        val parsed = runCatching {
            @Suppress("UNCHECKED_CAST")
            inlineTransceiver.gson.fromJson<Any?>(bodyString, responseType) as DotsStreamResponse<Any?>?
        }.onFailure { error ->
            inlineTransceiver.log.warn("DotsStreamChain", "doRequest: parse response failed, err=${error.message}")
        }.getOrNull()

        // A nonzero code passes only with acceptDataOnError; e.g. code 5 with it false fails with
        // code 5.
        val success = parsed != null && (parsed.code == 0 || acceptDataOnError)
        if (parsed == null || !success) {
            // -1 marks a body that was missing or could not be parsed.
            val errorCode = parsed?.code ?: -1
            val errorMsg = parsed?.msg.orEmpty()
            transceiver.log.warn("DotsStreamChain", "cancel failed, id=$id, code=$errorCode, msg=$errorMsg")
            transceiver.onUpstreamFailure(upstream, errorCode, errorMsg)
            return
        }

        // With isUnitType set, the data field is not inspected.
        if (isUnitType) {
            transceiver.onUpstreamSuccess(successUpstream, Unit)
        } else {
            val data = parsed.data
            // Otherwise the data must be Unit; any other value is reported as a failure with code
            // 0 and the server's msg.
            if (data is Unit) {
                transceiver.onUpstreamSuccess(successUpstream, Unit)
            } else {
                val errorCode = 0
                val errorMsg = parsed.msg
                transceiver.log.warn("DotsStreamChain", "cancel failed, id=$id, code=$errorCode, msg=$errorMsg")
                transceiver.onUpstreamFailure(upstream, errorCode, errorMsg)
            }
        }
    }
}
