/*
 * Receives payment SDK events for a UnionPay request, shows each event's toast, sends a UnionPay
 * tracking dot and notifies the listener. Each element is cast to PaySdkEvent, so any other type
 * throws ClassCastException, and request must be set first.
 */
package com.lorvodex.xhs.pay.lib.model

import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayFuncPlugin
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PaySuccess
import com.lorvodex.xhs.pay.lib.entities.PayEvent
import com.lorvodex.xhs.pay.lib.entities.PayType
import io.reactivex.functions.Consumer

internal class UnionPayConsumer<T> : Consumer<T> {
    var listener: PayListener? = null
    lateinit var request: PayRequest

    override fun accept(o: T) {
        val it = o as PaySdkEvent
        PayFuncPlugin.handler?.onMessage(it.toast)
        // Cancel and failure call onStart before onError, and success reports the pay channel
        // before onSuccess. Any other event type only shows its toast.
        when (it) {
            is PayCancel -> {
                PayFuncPlugin.handler?.onDot(PayType.UnionPay, PayEvent.PayCancel,
                        "user cancel", hashMapOf("errCode" to "user cancel"), request.trackMap)
                listener?.onStart()
                listener?.onError(request.orderId, request.businessType, "user cancel", "user cancel", "user cancel", null)
            }
            is PayFailure -> {
                PayFuncPlugin.handler?.onDot(PayType.UnionPay, PayEvent.PayFail,
                        it.errMessage, hashMapOf("errCode" to it.errCode), request.trackMap)
                listener?.onStart()
                listener?.onError(request.orderId, request.businessType, it.errMessage, it.errCode, it.errMessage, null)
            }
            is PaySuccess -> {
                PayFuncPlugin.handler?.onDot(PayType.UnionPay, PayEvent.PaySuccess,
                        null, null, request.trackMap)
                PayFuncPlugin.handler?.onPayChannel("PayChannel", request.businessType)
                listener?.onSuccess(request.orderId, request.businessType)
            }
            else -> {}
        }
    }

}
