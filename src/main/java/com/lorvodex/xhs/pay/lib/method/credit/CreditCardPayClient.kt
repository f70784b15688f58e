/*
 * Serves overseas bank-card payments. requestOrderInfo fetches a CardPayOrderBean from the pay
 * service. doPay then picks a card vendor from the order's vendorCode and hands the payment to it.
 * An unknown vendor, or any error while loading the vendor, becomes a PayFailure event.
 */
package com.lorvodex.xhs.pay.lib.method.credit

import android.app.Activity
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.entities.CardPayOrderBean
import com.lorvodex.xhs.pay.lib.method.BasePayMethod
import com.lorvodex.xhs.pay.lib.method.credit.card.AntomPluginWrapper
import com.lorvodex.xhs.pay.lib.model.CardVendorType
import com.lorvodex.xhs.pay.lib.net.PayApiHelper
import com.lorvodex.xhs.pay.lib.utils.errorMessage
import com.lorvodex.xhs.pay.lib.utils.toOrderInfo
import io.reactivex.Observable

internal object CreditCardPayClient : BasePayMethod<CardPayOrderBean>() {
    override fun requestOrderInfo(request: PayRequest): Observable<CardPayOrderBean> {
        return PayApiHelper.payServices.requestOverseaBankCardPayOrderInfo(request.toOrderInfo()).parseToObservable()
    }

    override fun doPay(
        activity: Activity,
        request: PayRequest,
        order: CardPayOrderBean
    ): Observable<out PaySdkEvent> {
        // Both branches report failure at PayStage.SUPPORT_CHECK with code -301 and the raw
        // vendorCode in the message, so callers get an event instead of a stream error.
        return when (CardVendorType.fromCode(order.vendorCode)) {
            // Errors from launching the plugin, from a missing service or from pay itself all end
            // here and become one PayFailure carrying the error's message.
            CardVendorType.ANTOM -> AntomPluginWrapper.observeAntomCreditPay().flatMap {
                it.pay(activity, request, order)
            }.onErrorResumeNext { err: Throwable ->
                Observable.just(
                    PayFailure(
                        PayStage.SUPPORT_CHECK,
                        "-301",
                        "Vender-${order.vendorCode} ${err.errorMessage()}"
                    )
                )
            }

            CardVendorType.UNDEFINE -> Observable.just(
                PayFailure(
                    PayStage.SUPPORT_CHECK,
                    "-301",
                    "Vender-${order.vendorCode} 支付方式不支持"
                )
            )
        }
    }

}
