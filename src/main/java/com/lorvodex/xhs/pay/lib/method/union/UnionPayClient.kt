/*
 * Runs the UnionPay payment method. It fetches an order carrying a tn, turns a missing tn into a
 * failure, and otherwise parks a callback in UnionPayRequestPool and opens UnionPayActivity. The
 * callback is keyed by the request's requestId, and the same id is passed to the activity as
 * unionKey so the activity's result finds it.
 */
package com.lorvodex.xhs.pay.lib.method.union

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.entities.UnionPayOrderBean
import com.lorvodex.xhs.pay.lib.method.BasePayMethod
import com.lorvodex.xhs.pay.lib.method.union.impl.UnionPayActivity
import com.lorvodex.xhs.pay.lib.method.union.impl.UnionPayCallback
import com.lorvodex.xhs.pay.lib.method.union.impl.UnionPayRequestPool
import com.lorvodex.xhs.pay.lib.net.PayApiHelper
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.toOrderInfo
import io.reactivex.Observable

/**
 * 银联支付client
 */
internal object UnionPayClient : BasePayMethod<UnionPayOrderBean>() {

    /**
     * The request is converted to order info, and the API response goes through parseToObservable.
     */
    override fun requestOrderInfo(request: PayRequest): Observable<UnionPayOrderBean> {
        return PayApiHelper.payServices.requestUnionPayOrderInfo(request.toOrderInfo()).parseToObservable()
    }

    override fun doPay(activity: Activity, request: PayRequest, order: UnionPayOrderBean): Observable<out PaySdkEvent> {
        // A null or blank tn emits one PayFailure at CREATE_TOKEN. For example, errorCode "" and a
        // null msg give errCode "-302" and the string-resource toast.
        return if (order.tn.isNullOrBlank()) {
            Observable.just(PayFailure(
                    stage = PayStage.CREATE_TOKEN,
                    errCode = order.errorCode.takeUnless { it.isNullOrBlank() } ?: "-302",
                    errMessage = "errCode:${order.errorCode},tn:${order.tn}",
                    toast = order.msg.takeUnless { it.isNullOrBlank() } ?: getString3(R.string.redpay_order_request_fail)
            ))
        } else {
            //执行支付
            UnionPayCallback(request).apply {
                // Registering before the activity starts ensures the pool already holds the
                // callback when a result arrives.
                UnionPayRequestPool.register(this)
                startUnionPayActivity(activity, order.tn!!, request.requestId)
            }.observeResult()
        }
    }

    //请求银联支付
    fun startUnionPayActivity(context: Context, tn: String, unionKey: String) {
        context.startActivity(
                Intent(context, UnionPayActivity::class.java).apply {
                    putExtra("tn", tn)
                    putExtra("unionKey", unionKey)
                }
        )
    }
}
