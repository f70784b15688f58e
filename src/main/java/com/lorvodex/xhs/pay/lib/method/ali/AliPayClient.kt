/*
 * Runs an Alipay payment for a PayRequest and turns the outcome into PaySdkEvent values. doPay
 * first checks the order from the pay API. If the order is clean and needs no SDK call, it reports
 * success straight away. If the order carries a paramStr, it calls the Alipay SDK. Otherwise it
 * reports a failure. executeAliPay does the SDK work. It calls PayTask.payV2 on an IO scheduler,
 * wraps the result map in AliPayResultV2, and moves to the main thread to build the event. Any
 * error thrown along that chain is turned into a failure event.
 */
package com.lorvodex.xhs.pay.lib.method.ali

import android.app.Activity
import android.content.Context

import com.alipay.sdk.app.PayTask
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.async.LightExecutor
import java.net.URLEncoder
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayProcessing
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.PaySuccess
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.entities.AliPayOrderBean
import com.lorvodex.xhs.pay.lib.method.BasePayMethod
import com.lorvodex.xhs.pay.lib.model.isAlipayFree
import com.lorvodex.xhs.pay.lib.model.isAlipayXyHf
import com.lorvodex.xhs.pay.lib.net.PayApiHelper
import com.lorvodex.xhs.pay.lib.utils.PayUtils
import com.lorvodex.xhs.pay.lib.utils.getString3
import com.lorvodex.xhs.pay.lib.utils.getStringWithArgs
import com.lorvodex.xhs.pay.lib.utils.logMessage
import com.lorvodex.xhs.pay.lib.utils.toOrderInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal object AliPayClient : BasePayMethod<AliPayOrderBean>() {
    override fun requestOrderInfo(request: PayRequest): Observable<AliPayOrderBean> {
        val orderInfoReq = request.toOrderInfo("alipay_sub_account")
        val service = PayApiHelper.payServices.requestAliPayOrderInfo(orderInfoReq)
        return service.parseToObservable()
    }

    /**
     * Returns true only when the order has no error code, the method type passes isAlipayFree or
     * isAlipayXyHf, and needJump is false. For example, a blank errorCode with needJump true gives
     * false.
     */
    override fun checkOrder(request: PayRequest, order: AliPayOrderBean): Boolean {
        return order.errorCode.isNullOrBlank() &&
                (request.methodType.isAlipayFree() || request.methodType.isAlipayXyHf()) &&
                !order.needJump
    }

    override fun doPay(activity: Activity, request: PayRequest, order: AliPayOrderBean): Observable<PaySdkEvent> {
        // The checkOrder test comes first, so an order that passes it is reported as a success
        // even if it also carries a paramStr.
        val observable: Observable<PaySdkEvent> = if (checkOrder(request, order)) {
            Observable.just(PaySuccess())
        } else if (order.errorCode.isNullOrBlank() && !order.paramStr.isNullOrBlank()) {
            // paramStr is non-null here, because this branch has already checked it.
            executeAliPay(activity, request, order.paramStr!!)
        } else {
            // A blank error code falls back to "-302", and a blank msg falls back to the
            // redpay_order_request_fail string. For example, errorCode null and msg "" give
            // errCode "-302" and that string as the toast.
            Observable.just(
                PayFailure(
                    stage = PayStage.CREATE_TOKEN,
                    errCode = order.errorCode.let { if (it.isNullOrBlank()) "-302" else it },
                    errMessage = "errCode:${order.errorCode},errMsg:${order.msg},paramStr:${order.paramStr}",
                    toast = order.msg.let { if (it.isNullOrBlank()) getString3(R.string.redpay_order_request_fail) else it }
                )
            )
        }
        return observable
    }

    fun executeAliPay(activity: Activity, request: PayRequest, aliPayParamStr: String): Observable<PaySdkEvent> {
        logMessage("ali executeAliPay with request: ${request}")
        logMessage("ali executeAliPay with paramStr: ${aliPayParamStr}")

        // payV2 runs on the IO scheduler, and the event is then built on the main thread.
        // onErrorReturn catches an exception from any step and emits a failure event, so the
        // stream does not end in an error.
        return Observable.just(aliPayParamStr)
            .subscribeOn(LightExecutor.createShortIoSchedulerAlt())
            .map { payByTask(activity, it) }
            .map { parseResult(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.toPaySdkEvent() }
            .onErrorReturn { it.toFailureEvent() }
    }

    fun payByTask(activity: Activity, payInfo: String): Map<String, String> {
        // Only called through executeAliPay, which keeps it off the main thread.
        return PayTask(activity).payV2(payInfo, true)
    }

    /**
     * A null map gives an empty resultStatus, which falls to the else branch of toPaySdkEvent.
     */
    fun parseResult(result: Map<String, String>?): AliPayResultV2 {
        return AliPayResultV2(result)
    }

    fun urlEncode(value: String): String {
        // Used by SignContractConsumer to put a scheme into a URL query value.
        return URLEncoder.encode(value, "UTF-8")
    }

    fun isClientInstalled(): Boolean {
        // Uses the top activity when there is one, or else the application.
        val context: Context = XYUtilsCenter.getTopActivityOrApp()
        return PayUtils.isAlipayInstalled(context)
    }

}

fun AliPayResultV2.toPaySdkEvent(): PaySdkEvent {
    val aliPayResult = this
    val raw = aliPayResult.toJsonString()

    logMessage("ali executeAliPay with raw: $raw")
    // 9000 maps to success, 8000 to processing and 6001 to cancel. The listed failure codes each
    // get their own toast. Any other status, including an empty one, gets a message formatted from
    // the status and the raw JSON.
    return when (aliPayResult.resultStatus) {
        "9000" -> PaySuccess()
        "8000" -> PayProcessing()
        "6002" -> PayFailure(PayStage.CHANNEL_PAY, aliPayResult.resultStatus, raw, getString3(R.string.redpay_ali_pay_fail_net))
        "4000" -> PayFailure(PayStage.CHANNEL_PAY, aliPayResult.resultStatus, raw, getString3(R.string.redpay_ali_pay_fail))
        "5000" -> PayFailure(PayStage.CHANNEL_PAY, aliPayResult.resultStatus, raw, getString3(R.string.redpay_ali_pay_repeated))
        "6001" -> PayCancel()
        "6004" -> PayFailure(PayStage.CHANNEL_PAY, aliPayResult.resultStatus, raw, getString3(R.string.redpay_ali_pay_unknown_from_server))
        else -> PayFailure(PayStage.CHANNEL_PAY, aliPayResult.resultStatus, raw, R.string.redpay_ali_pay_error_other.getStringWithArgs(aliPayResult.resultStatus, raw))
    }
}

/**
 * Each throwable becomes a CHANNEL_PAY failure with code "-100". A null message becomes an empty
 * string, so the toast then ends with "error:".
 */
fun Throwable.toFailureEvent(): PaySdkEvent {
    return PayFailure(
        PayStage.CHANNEL_PAY,
        "-100",
        "${message ?: ""}",
        "${getString3(R.string.redpay_ali_pay_fail_other)} error:${message ?: ""}"
    )
}
