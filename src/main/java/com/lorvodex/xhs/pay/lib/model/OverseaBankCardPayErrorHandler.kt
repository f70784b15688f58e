/*
 * Turns an overseas bank card payment error into a PayFail tracking dot and a listener error. The
 * lateinit request must be assigned before invoke.
 */
package com.lorvodex.xhs.pay.lib.model

import com.lorvodex.xhs.pay.lib.PayFuncPlugin
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.entities.PayEvent
import com.lorvodex.xhs.pay.lib.entities.PayType

class OverseaBankCardPayErrorHandler protected constructor() : (String, String?) -> Unit {
    var listener: PayListener? = null
    lateinit var request: PayRequest

    override fun invoke(code: String, message: String?) {
        // The same resolved text becomes the reason, the toast and the tracked value.
        val msg = if (message == null || message.isBlank()) { "overseaBankCardPay fail" } else { message }
        PayFuncPlugin.handler?.onDot(PayType.OVERSEA,
                PayEvent.PayFail, msg, hashMapOf("errCode" to msg), request.trackMap)

        listener?.onStart()
        listener?.onError(request.orderId, request.businessType, msg, code, msg, null)
    }

}
