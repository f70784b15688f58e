/*
 * Handles the result of a merchant sign-contract call. When the code is "success" and a jump token
 * is present, it opens the token as a URL and then reports SignOpeSuccess through callback.
 * Otherwise it reports SignOpeFailure. signRequest and activity must be set before accept runs, or
 * the lateinit access throws.
 */
package com.lorvodex.xhs.pay.lib.method.ali

import android.app.Activity

import com.lorvodex.xhs.pay.lib.GenericSignRequest
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.SignOpeFailure
import com.lorvodex.xhs.pay.lib.SignOpeSuccess
import com.lorvodex.xhs.pay.lib.entities.MerchantOpeResult
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.logMessage
import com.lorvodex.xhs.pay.lib.utils.openSchemeUrl

import io.reactivex.functions.Consumer

class SignContractConsumer : Consumer<MerchantOpeResult> {
    lateinit var signRequest: GenericSignRequest
    lateinit var activity: Activity
    /**
     * When this is null, the outcome is not reported at all.
     */
    var callback: ((Any) -> Unit)? = null // SignOpeSuccess | SignOpeFailure

    override fun accept(result: MerchantOpeResult) {
        logMessage("ali signContractForGeneric with result: $result, bizType: ${signRequest.bizType}")
        val aliJumpToken = result.jumpToken
        // The code is compared without regard to case.
        if ("success".equals(result.code, true) && !aliJumpToken.isNullOrBlank()) {
            // Without the Alipay app, non-http schemes are opened through Alipay's web render page
            if (AliPayClient.isClientInstalled() || aliJumpToken.startsWith("http")) {
                activity.openSchemeUrl(aliJumpToken)
            } else {
                // The token is URL-encoded so that its characters survive as the scheme query
                // value.
                val url = "https://render.alipay.com/p/s/i/?scheme=" + AliPayClient.urlEncode(aliJumpToken)
                activity.openSchemeUrl(url)
            }
            callback?.invoke(SignOpeSuccess)

        } else {
            // A null code falls back to "-100", and a blank errorMsg falls back to the
            // redpay_auth_fail string.
            callback?.invoke(
                SignOpeFailure(
                    result.code ?: "-100",
                    result.errorMsg.let { if (it.isNullOrBlank()) getString3(R.string.redpay_auth_fail) else it }
                )
            )
        }
    }

}
