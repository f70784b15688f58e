/*
 * Maps payment SDK events for one order onto a PayListener and logs each outcome under the
 * method's name. orderId, businessType and methodType are lateinit, so all three must be set
 * before the first event.
 */
package com.lorvodex.xhs.pay.lib.model

import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayFuncPlugin
import com.lorvodex.xhs.pay.lib.PayProcessing
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PaySuccess

/**
 * 回调
 */
class PayModelGenerateNewPayCallback protected constructor() : (PaySdkEvent) -> Unit {
    lateinit var orderId: String
    lateinit var businessType: String
    lateinit var methodType: PayMethodType
    var listener: PayListener? = null

    /**
     * Success also reports the pay channel. Cancel reaches the listener as an error with code
     * "cancel", and PayProcessing changes nothing.
     */
    fun handlePaySdkEvent(event: PaySdkEvent) {
        when (event) {

            is PaySuccess -> {
                listener?.onSuccess(orderId, businessType)
                PayFuncPlugin.handler?.onPayChannel("PayChannel", businessType)
                XHSLog.infoAppLog("PayModel", methodType.methodName + "-订单创建成功-sdk支付成功")
            }
            is PayFailure -> {
                listener?.onError(orderId, businessType, event.errMessage, event.errCode, event.toast, null)
                XHSLog.infoAppLog("PayModel", methodType.methodName + "-订单创建成功-sdk支付失败-errCode:" + event.errCode + ",errMsg:" + event.toast)
            }
            is PayCancel -> {
                listener?.onError(orderId, businessType, "user cancel", "cancel", "user cancel", null)
                XHSLog.infoAppLog("PayModel", methodType.methodName + "-订单创建成功-sdk支付失败-errCode: cancel, errMsg: user cancel")
            }
            is PayProcessing -> {

            }
        }
    }

    /**
     * Lets an instance be passed wherever a (PaySdkEvent) -> Unit function is expected.
     */
    override fun invoke(p1: PaySdkEvent) {
        handlePaySdkEvent(p1)
    }


}
