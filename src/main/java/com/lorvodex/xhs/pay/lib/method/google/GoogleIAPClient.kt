/*
 * Adapts Google in-app purchase to the BasePayMethod flow, using an IGooglePay implementation
 * loaded by reflection. When that class cannot be created, doPay, checkUpSupport and
 * isUsingGoogleIab all report the method as unavailable instead of failing.
 */
package com.lorvodex.xhs.pay.lib.method.google

import android.app.Activity
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.entities.GpOrderBean
import com.lorvodex.xhs.pay.lib.method.BasePayMethod
import com.lorvodex.xhs.pay.lib.method.PayMethodUpSupportState
import com.lorvodex.xhs.pay.lib.method.google.inter.IGooglePay
import com.lorvodex.xhs.pay.lib.utils.getString3
import io.reactivex.Observable

/**
 * 内购适配层
 */
internal object GoogleIAPClient : BasePayMethod<GpOrderBean>() {
    /**
     * Created once, on first access. A missing class or a failed cast is logged and leaves null,
     * and that null is kept for every later access.
     */
    private val googlePayClient by lazy {
        runCatching {
            Class.forName("com.lorvodex.google.pay.GooglePayImpl").newInstance() as IGooglePay
        }.onFailure {
            XHSLog.errorAppLog("XyGoogleIab", "googlePayClient error: $it")
        }.getOrNull()
    }

    override fun requestOrderInfo(request: PayRequest): Observable<GpOrderBean> {
        // No server call is made; an empty order bean is emitted at once.
        return Observable.just(
            GpOrderBean()
        )
    }

    /**
     * The order bean is not passed on; the client receives only the activity and the request.
     */
    override fun doPay(activity: Activity, request: PayRequest, order: GpOrderBean): Observable<out PaySdkEvent> {
        return if (googlePayClient == null)
            Observable.just(
                PayFailure(
                    PayStage.SUPPORT_CHECK,
                    "-301",
                    "GoogleIAPClient not initialized",
                    getString3(R.string.redpay_not_support)
                )
            )
        else googlePayClient!!.pay(activity, request)
    }

    override fun checkUpSupport(activity: Activity, request: PayRequest): PayMethodUpSupportState? {
        if (googlePayClient == null) {
            return PayMethodUpSupportState(getString3(R.string.redpay_not_support))
        }
        return super.checkUpSupport(activity, request)
    }

    fun isUsingGoogleIab(): Boolean {
        return (googlePayClient != null).also {
            XHSLog.infoAppLog("XyGoogleIab", "usingGoogleIab:$it")
        }
    }

    /**
     * Reading googlePayClient here forces the reflective creation early, then release is called on
     * the instance when one exists.
     */
    fun initialize() {
        XHSLog.infoAppLog("XyGoogleIab", "init:${googlePayClient != null}")
        googlePayClient?.release()
    }
}
