/*
 * Turns the WeChat password-free payment broadcast into tracking dots, log lines and a listener
 * call. Only the FREE_PAY action is handled, and orderId must be set before such a broadcast
 * arrives.
 */
package com.lorvodex.xhs.pay.lib.model

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayFuncPlugin
import com.lorvodex.xhs.pay.lib.entities.PayEvent
import com.lorvodex.xhs.pay.lib.entities.PayType

/**
 * 微信免密回调
 */
internal class WechatPasswordFreePayReceiver : BroadcastReceiver() {
    var listener: PayListener? = null
    lateinit var orderId: String

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent is logged and tracked as a failure, but the listener is not
        // called.
        if (context == null || intent == null) {
            XHSLog.infoAppLog("PayModel", "onReceive(), context = $context, intent = $intent")
            PayFuncPlugin.handler?.onDot("WXPayFree", "Fail", "context: null")
            PayFuncPlugin.handler?.onDot(PayType.WeiXinFree, PayEvent.PayFail, "context: null")
            return
        }

        if (intent.action == "com.lorvodex.xhs.WECHAT.FREE_PAY") {
            // A missing code extra reads as -1 and so takes the failure path, and a missing
            // message becomes empty.
            val code = intent.getIntExtra("code", -1)
            val msg = intent.getStringExtra("message") ?: ""
            if (code == 0) {
                PayFuncPlugin.handler?.onDot("WXPayFree", "Success")
                PayFuncPlugin.handler?.onDot(PayType.WeiXinFree, PayEvent.PaySuccess)
                XHSLog.infoAppLog("PayModel", "wechatPasswordFreePay(), 微信支付-拉起微信免密sdk成功")
                listener?.onSuccess("", orderId)
                PayFuncPlugin.handler?.onPayChannel("PayChannel", orderId)
            } else {
                PayFuncPlugin.handler?.onDot("WXPayFree", "Fail", "msg:$msg")
                // -2 is tracked as a cancel and other nonzero codes as failures, but both reach
                // the listener through onError. For example, code 5 with message "x" gives the
                // reason "fail errCode = 5, errMsg = x".
                if (code == -2) {
                    PayFuncPlugin.handler?.onDot(PayType.WeiXinFree, PayEvent.PayCancel, "code:$code")
                } else {
                    PayFuncPlugin.handler?.onDot(PayType.WeiXinFree, PayEvent.PayFail, "code:$code")
                }
                val reason = "fail errCode = $code, errMsg = $msg"
                XHSLog.infoAppLog("PayModel", "wechatPasswordFreePay(), 微信支付-拉起微信免密sdk. reason = $reason")
                listener?.onError("", orderId, reason, "$code", msg, null)
            }
        }
    }

}
