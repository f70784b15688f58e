/*
 * Starts a payment by routing a PayRequest to the client for its method type and turning that
 * client's event stream into callbacks. pay builds a RequestHolder and subscribes to
 * createPayObservable, which picks the client and moves events to the main thread. There
 * onPayResult logs, tracks and may toast each event before PayResultConsumer passes it on. Setting
 * config re-initialises the Google IAP client.
 */
package com.lorvodex.xhs.pay.lib

import android.app.Activity
import com.google.gson.reflect.TypeToken
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.lorvodex.configcenter.defaultCenter
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.pay.lib.method.RequestHolder
import com.lorvodex.xhs.pay.lib.method.ali.AliPayClient
import com.lorvodex.xhs.pay.lib.method.credit.CreditCardPayClient
import com.lorvodex.xhs.pay.lib.method.google.GoogleIAPClient
import com.lorvodex.xhs.pay.lib.method.union.UnionPayClient
import com.lorvodex.xhs.pay.lib.method.wx.WeChatPayClient
import com.lorvodex.xhs.pay.lib.model.PayMethodType
import com.lorvodex.xhs.pay.lib.track.trackEvent
import com.lorvodex.xhs.pay.lib.track.trackStart
import com.lorvodex.xhs.pay.lib.utils.RequestErrorConsumer
import com.lorvodex.xhs.pay.lib.utils.logInfo
import com.lorvodex.xhs.pay.lib.utils.logPayRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object PaymentManager {
    var config = PaySdkConfig()
        set(value) {
            field = value
            // Runs on every assignment, even of an equal config.
            GoogleIAPClient.initialize()
        }

    /**
     * Starts empty on first use; SupportedPayAppCheck writes entries keyed by bridge name.
     */
    internal val payAppInstallState: MutableMap<String, Boolean> by lazy {
        mutableMapOf()
    }

    private val requiredUnionPayBanks by lazy {
        defaultCenter.getValueNotNull(
            "android_union_pay_required_bank_list",
            object : TypeToken<List<String>>() {}.type,
            emptyList<String>()
        ).let {
            // An empty config list becomes null, so the elvis falls back to the built-in codes.
            if (it.isNotEmpty()) it else null
        } ?: listOf(
            // default bank codes when the config value is empty
            "ICBCC",
            "BoComC",
            "CMBLIFE",
            "ICBC",
            "BoCom",
        )
    }

    private fun onPayResult(request: PayRequest, holder: RequestHolder, event: PaySdkEvent) {
        request.logInfo("result: $event")
        request.trackEvent(event)
        // Logging and tracking run for every event, but the toast shows only when tracking is on
        // and the holder does not keep its dialog.
        if (request.trackEnabled && !holder.keepDialog) {
            XHSToast.j(event.toast)
        }
    }

    internal fun createPayObservable(
        activity: Activity,
        request: PayRequest,
        holder: RequestHolder
    ): Observable<out PaySdkEvent> {
        // These run when the observable is built, before anyone subscribes.
        request.trackStart()
        request.logPayRequest()
        val payMethodType = request.methodType
        return when (payMethodType) {
            // The when has no else branch, so a new PayMethodType value needs its own branch to
            // compile.
            PayMethodType.ALIPAY, PayMethodType.HB_FQ, PayMethodType.ALIPAY_XY_HF, PayMethodType.ALIPAY_FREE -> {
                AliPayClient.startPay(activity, holder)
            }
            PayMethodType.WEI_XIN, PayMethodType.WEI_XIN_XY_HF -> {
                WeChatPayClient.startPay(activity, holder)
            }
            PayMethodType.UNION_PAY -> {
                UnionPayClient.startPay(activity, holder)
            }
            PayMethodType.OVERSEA_BANKCARD -> {
                CreditCardPayClient.startPay(activity, holder)
            }
            PayMethodType.GOOGLE_IAP -> {
                GoogleIAPClient.startPay(activity, holder)
            }
            PayMethodType.UNKNOWN -> {
                // UNKNOWN emits one failure at SUPPORT_CHECK with code -301 and the method name in
                // both messages, rather than an error.
                Observable.just(
                    PayFailure(
                        PayStage.SUPPORT_CHECK,
                        "-301",
                        "Unsupported payment method: ${request.methodType.methodName}",
                        "Unsupported payment method: ${request.methodType.methodName}"
                    )
                )
            }
        }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
            // Runs on the main thread before the subscriber, so the caller sees an event only
            // after it has been logged and tracked.
            onPayResult(request, holder, it)
        }
    }


    /**
     * ScopeProvider.UNBOUND never disposes automatically, so closing the activity does not cancel
     * the payment. Stream errors go to RequestErrorConsumer, which gets only the request, not the
     * holder.
     */
    fun pay(activity: Activity, request: PayRequest, callback: (PaySdkEvent) -> Unit) {
        // One holder serves both the pay clients and the result consumer.
        val holder = RequestHolder(activity, request, callback)
        createPayObservable(activity, request, holder)
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe(PayResultConsumer(holder), RequestErrorConsumer(request))
    }
}
