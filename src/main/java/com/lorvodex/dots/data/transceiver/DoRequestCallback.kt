/*
 * Adapts a long-link Callback into typed success and failure lambdas. A result's UTF-8 body is
 * decoded with the transceiver's Gson into a DotsStreamResponse using responseType. The response
 * code, acceptDataOnError and the data field then decide which lambda runs. Transport failures are
 * logged and forwarded unchanged.
 */
package com.lorvodex.dots.data.transceiver

import com.lorvodex.dots.entities.stream.DotsStreamResponse
import com.lorvodex.longlink.callback.Callback
import com.lorvodex.longlink.message.Result
import java.lang.reflect.Type
import java.nio.charset.Charset

internal class DoRequestCallback<T>(
    private val transceiver: DotsStreamTransceiver,
    private val acceptDataOnError: Boolean,
    private val onFailed: (Int, String) -> Unit,
    private val isUnitType: Boolean,
    private val onSuccess: (T) -> Unit,
    private val responseType: Type
) : Callback {
    override fun onFailed(code: Int, info: String) {
        transceiver.log.warn("DotsStreamChain", "doRequest onFailed: code=$code, info=$info")
        onFailed.invoke(code, info)
    }

    override fun onSuccess(result: Result) {
        val text = result.body?.let { String(it, Charset.forName("UTF-8")) }
        transceiver.log.info("DotsStreamChain", "doRequest onSuccess: len=${text?.length}")
        val rsp = runCatching {
            transceiver.gson.fromJson<DotsStreamResponse<Any?>>(text, responseType)
        }.onFailure { err ->
            transceiver.log.warn("DotsStreamChain", "doRequest: parse response failed, err=${err.message}")
        }.getOrNull()
        // A missing or unparsable body leaves rsp null and fails with code -1 and an empty
        // message; a nonzero code such as 5 fails with that code unless acceptDataOnError lets the
        // data through.
        if (rsp == null || (rsp.code != 0 && !acceptDataOnError)) {
            val code = rsp?.code ?: -1
            val msg = rsp?.msg ?: ""
            onFailed.invoke(code, msg)
            return
        }
        // Unit-typed requests succeed without reading data; otherwise null data is reported as
        // failure with code 0 and the server message.
        if (isUnitType) {
            onSuccess.invoke(Unit as T)
        } else if (rsp.data != null) {
            onSuccess.invoke(rsp.data as T)
        } else {
            onFailed.invoke(0, rsp.msg)
        }
    }

}
