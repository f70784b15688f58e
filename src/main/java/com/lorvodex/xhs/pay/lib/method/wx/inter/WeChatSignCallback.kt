/*
 * Turns the result code of a WeChat business-view authorization into one payment event. The event
 * is emitted once through a SingleSubject, which callers read via resultObservable.
 * WeChatSignCallbackManager calls notifyResult on each registered instance, and the stored request
 * is not consulted.
 */
package com.lorvodex.xhs.pay.lib.method.wx.inter

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.PaySuccess
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.utils.getString3

import io.reactivex.Observable
import io.reactivex.subjects.SingleSubject

internal class WeChatSignCallback(
    private val wxReq: WXOpenBusinessView.Req
) {

    private val resultFlow = SingleSubject.create<PaySdkEvent>()

    fun notifyResult(wcCode: Int, wcMsg: String) {
        // Only ERR_OK and ERR_USER_CANCEL are told apart. Any other code becomes a failure that
        // carries the numeric code and WeChat's message.
        val resultEvent = when (wcCode) {
            BaseResp.ErrCode.ERR_OK -> {
                PaySuccess(getString3(R.string.redpay_auth_success))
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                PayCancel(getString3(R.string.redpay_auth_cancel))
            }
            else -> {
                PayFailure(PayStage.CHANNEL_PAY, wcCode.toString(), wcMsg, getString3(R.string.redpay_auth_fail))
            }
        }
        // Only the first result is kept, because the subject ignores later calls.
        resultFlow.onSuccess(resultEvent)
    }

    val resultObservable: Observable<PaySdkEvent>
        get() = resultFlow.toObservable()

}
