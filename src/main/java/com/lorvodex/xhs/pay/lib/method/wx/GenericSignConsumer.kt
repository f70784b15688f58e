/*
 * Takes a merchant sign-contract response from an RxJava stream and, when the response reports
 * success with a jump token, opens a WeChat business view so the user can sign. Otherwise it
 * reports a failure. Results go back only through the optional callback, and success is reported
 * as soon as the request is sent, not when signing finishes.
 */
package com.lorvodex.xhs.pay.lib.method.wx

import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.lorvodex.xhs.pay.lib.GenericSignRequest
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.SignOpeFailure
import com.lorvodex.xhs.pay.lib.SignOpeResult
import com.lorvodex.xhs.pay.lib.SignOpeSuccess
import com.lorvodex.xhs.pay.lib.entities.MerchantOpeResult
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.logMessage
import io.reactivex.functions.Consumer

class GenericSignConsumer(
    private val request: GenericSignRequest,
    private val wxApi: IWXAPI,
    private val callback: ((SignOpeResult) -> Unit)? = null
) : Consumer<Any> {

    companion object {
        private const val LITE_APP_C2C_SIGN_PAY = "liteAppC2CSignPay"
    }

    override fun accept(o: Any) {
        // The cast throws ClassCastException unless the stream emits a MerchantOpeResult.
        val merchantResult = o as MerchantOpeResult
        logMessage("wx signContractForGeneric with result: $merchantResult, bizType: ${request.bizType}")

        val token = merchantResult.jumpToken
        // The code is compared ignoring case, so "SUCCESS" passes too, while a null code or a null
        // or blank token takes the failure branch.
        if ("success".equals(merchantResult.code, true)
                && !token.isNullOrBlank()) {
            val req = WXOpenBusinessView.Req().apply {
                businessType = LITE_APP_C2C_SIGN_PAY
                query = token!!
            }

            wxApi.sendReq(req)

            callback?.invoke(SignOpeSuccess)
        } else {
            // A null code becomes "-100", and a null or blank errorMsg becomes the localized
            // auth-failure text.
            callback?.invoke(
                    SignOpeFailure(merchantResult.code ?: "-100", merchantResult.errorMsg.let { if (it.isNullOrBlank()) getString3(R.string.redpay_auth_fail) else it!! })
            )
        }
    }
}
