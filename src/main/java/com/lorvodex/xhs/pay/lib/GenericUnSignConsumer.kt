/*
 * Logs the result of a generic unsign call with its bizType and reports it to the optional
 * callback as a SignOpeResult.
 */
package com.lorvodex.xhs.pay.lib

import com.lorvodex.xhs.pay.lib.entities.MerchantOpeResult
import com.lorvodex.xhs.pay.lib.utils.logMessage
import io.reactivex.functions.Consumer

class GenericUnSignConsumer(
    private val request: GenericUnSignRequest,
    private val callback: ((SignOpeResult) -> Unit)?
) : Consumer<Any> {
    override fun accept(t: Any?) {
        val result = t as MerchantOpeResult
        logMessage("generic unSignContract result: $result, bizType: ${request.bizType}")
        callback?.invoke(
            when {
                // Case-insensitive match; a null code fails, with a null code or msg sent as an
                // empty string.
                result.code.equals("success", true) -> SignOpeSuccess
                else -> SignOpeFailure(result.code ?: "", result.msg ?: "")
            }
        )
    }
}
