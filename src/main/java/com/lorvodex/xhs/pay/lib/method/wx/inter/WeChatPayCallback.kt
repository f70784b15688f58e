/*
 * Turns one WeChat Pay response into a single payment event for one request. Instances are
 * registered with WeChatPayCallbackManager, which hands every response to all of them. onResp
 * drops responses for another prepay order, maps the error code to success, cancel or a failure
 * with a localized message, and emits the result once through a SingleSubject that callers read
 * via resultObservable.
 */
package com.lorvodex.xhs.pay.lib.method.wx.inter

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.PaySuccess
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.logInfo

import io.reactivex.Observable
import io.reactivex.subjects.SingleSubject

/**
 * 微信支付回调
 */
internal class WeChatPayCallback(private val request: PayRequest, private val wxReq: PayReq) :
    WeChatPayCallbackManager.WeChatPayCallback {

    /**
     * Holds at most one event, and the subject ignores any onSuccess after the first, so a
     * repeated response cannot emit twice.
     */
    private val resultFlow = SingleSubject.create<PaySdkEvent>()

    /**
     * Each access wraps the same subject, so a subscriber that arrives after the response still
     * gets the cached event.
     */
    val resultObservable: Observable<PaySdkEvent> get() =
        resultFlow.toObservable()


    override fun onResp(res: PayResp) {
        // The manager sends every response to all callbacks, so this check stops one request from
        // taking another's result.
        if (res.prepayId != wxReq.prepayId) {
            request.logInfo("onResp: prepayId not match, wxReq.prepayId=${wxReq.prepayId}, res.prepayId=${res.prepayId}")
            return
        }

        // For example, -2 gives PayCancel and -4 gives a failure with the verify-error text. A
        // code not listed here, such as -7, gets the unknown-error text.
        val event: PaySdkEvent = when (res.errCode) {
            0 -> {
                PaySuccess()
            }
            -1 -> {
                PayFailure(PayStage.CHANNEL_PAY, res.errStr, res.errCode.toString(), getString3( R.string.redpay_wx_pay_comm))
            }
            -2 -> {
                PayCancel()
            }
            -3 -> {
                PayFailure(PayStage.CHANNEL_PAY, res.errStr, res.errCode.toString(), getString3( R.string.redpay_wx_pay_send_failed))
            }
            -4 -> {
                PayFailure(PayStage.CHANNEL_PAY, res.errStr, res.errCode.toString(), getString3( R.string.redpay_wx_verify_error))
            }
            -5 -> {
                PayFailure(PayStage.CHANNEL_PAY, res.errStr, res.errCode.toString(), getString3( R.string.redpay_wx_pay_nonsupport))
            }
            -6 -> {
                PayFailure(PayStage.CHANNEL_PAY, res.errStr, res.errCode.toString(), getString3( R.string.redpay_wx_pay_ban))
            }
            else -> {
                PayFailure(PayStage.CHANNEL_PAY, res.errStr, res.errCode.toString(), getString3( R.string.redpay_wx_pay_unknown_error))
            }
        }
        resultFlow.onSuccess(event)
    }
}
