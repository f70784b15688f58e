/*
 * Shared helpers for the pay library. They turn RxJava order streams into OrderState or PayFailure
 * values, map throwables to prefixed error codes and localized texts, and write debug or error
 * logs tagged by payment method. Strings and drawables are resolved against the top activity or
 * else the application context. mapToOrderState and onErrorToEvent both replace an upstream error
 * with one final item, so subscribers receive a value instead of onError.
 */
package com.lorvodex.xhs.pay.lib.utils

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.lorvodex.skynet.utils.ServerError
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayFuncPlugin
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.PaymentManager
import com.lorvodex.xhs.pay.lib.R
import com.lorvodex.xhs.pay.lib.conts.PayConstants
import com.lorvodex.xhs.pay.lib.entities.OrderPayResponse
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref
import retrofit2.HttpException

/**
 * Builds two texts. errMsg prefers the server message or the HTTP reason phrase. errToast uses the
 * fixed network string for every HttpException. Any other throwable gets the generic
 * request-failed string for both texts.
 */
fun <T> errorToOrderState(e: Throwable): OrderState<T> {
    val errTip = when {
        e is ServerError -> {
            val serverMsg = e.msg
            if (serverMsg.isNullOrBlank()) R.string.redpay_order_request_exception.getString3() else serverMsg
        }

        e is HttpException -> {
            // A blank reason phrase falls back to the network-failure string.
            val m = e.message() ?: ""
            if (m.isBlank()) R.string.redpay_ali_pay_fail_net.getString3() else m
        }

        else -> R.string.redpay_order_request_fail.getString3()
    }
    val errToast = when {
        e is ServerError -> {
            val serverMsg = e.msg
            if (serverMsg.isNullOrBlank()) R.string.redpay_order_request_exception.getString3() else serverMsg
        }

        e is HttpException -> {
            R.string.redpay_ali_pay_fail_net.getString3()
        }

        else -> R.string.redpay_order_request_fail.getString3()
    }
    return OrderState.error(errCode = e.errorCode(), errMsg = errTip ,errToast = errToast)
}

/**
 * Copies the order's WeChat payment fields into an SDK PayReq. appId is taken from
 * PayConstants.channel, not from the response.
 */
fun OrderPayResponse.toPayReq() = PayReq().apply {
    appId = PayConstants.channel
    partnerId = this@toPayReq.partnerId
    prepayId = this@toPayReq.prePayId
    nonceStr = this@toPayReq.noncestr
    timeStamp = this@toPayReq.timestamp
    packageValue = this@toPayReq.pack
    sign = this@toPayReq.signResult
}

/**
 * Tints the resource in place with SRC_IN. If loading gives null, the !! throws inside
 * runCatching, the error is logged and null is returned. A failed colour lookup is logged, and the
 * drawable is returned untinted.
 */
fun @receiver:DrawableRes Int.tintDrawable(colorId: Int): Drawable? {
    val context = XYUtilsCenter.getTopActivityOrApp()
    val drawable = ContextCompat.getDrawable(context, this)
    runCatching {
        drawable!!.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN)
    }.onFailure {
        XHSLog.errorAppLog("xhsPay_log", "toSVGDrawable error:$it")
    }
    return drawable
}

/**
 * A null bundle gives an empty string, and so does any exception. Only the first ten keys in
 * keySet order are read. Values other than String, Number or Boolean are dropped, so {a=1, b=[x]}
 * gives {"a":1}.
 */
fun Bundle?.bundleToJsonString(): String {
    if (this == null) {
        return ""
    }
    return runCatching {
        JsonObject().apply {
            // 最多取10个key
            this@bundleToJsonString.keySet().take(10).toList()
                .forEach { key ->
                    val value = this@bundleToJsonString.get(key)
                    when (value) {
                        is String -> addProperty(key, value)
                        is Number -> addProperty(key, value)
                        is Boolean -> addProperty(key, value)
                        else -> {

                        }
                    }
                }
        }.toString()
    }.onFailure {
        XHSLog.errorAppLog("xhsPay_log", "bundleToJsonString error:$it")
    }.getOrNull() ?: ""
}

/**
 * For example, ServerError code 1001 gives server_1001, an HTTP 404 gives http_404, and an
 * IOException gives sys_IOException.
 */
fun Throwable.errorCode(): String {
    return when {
        this is ServerError -> "server_${errorCode}"
        this is HttpException -> "http_${code()}"
        else -> "sys_${this.javaClass.simpleName}"
    }
}

/**
 * A missing or blank message becomes "unknown error".
 */
fun Throwable.errorMessage(): String {
    val message = when (this) {
        is ServerError -> this.message ?: ""
        is HttpException -> this.message() ?: ""
        else -> this.message ?: ""
    }
    return message.ifBlank { "unknown error" }
}

/**
 * One LongRef is shared by every subscription to the returned stream, so a later subscribe
 * overwrites the start time. Every stage label here is "order create".
 */
fun <T> Observable<T>.withPayLogging(request: PayRequest): Observable<T> {
    val startTime = Ref.LongRef()
    return doOnSubscribe { disposable ->
        logStart(request, "order create", startTime, disposable)
    }.doOnNext { response ->
        logSuccess(request, "order create", startTime, response)
    }.doOnError { error ->
        logFailure(request, "order create", error)
    }
}

private fun logStart(
    request: PayRequest,
    stage: String,
    startTime: Ref.LongRef,
    disposable: Disposable
) {
    request.logInfo("$stage start")
    startTime.element = nowMillis()
}

private fun logSuccess(
    request: PayRequest,
    stage: String,
    startTime: Ref.LongRef,
    response: Any?
) {
    request.logInfo("$stage success with:$response")
    // Time cost runs from the latest subscribe to each emission. It is reported against the
    // configured order URL only when a handler is installed.
    PayFuncPlugin.handler?.onApiTimeCost("PayApi", PaymentManager.config.payOrderUrl, nowMillis() - startTime.element)

}

private fun logFailure(
    request: PayRequest,
    stage: String,
    error: Throwable
) {
    request.logInfo("$stage failure with:$error")
}

/**
 * Each item becomes a success state. An upstream error becomes one error state, after which the
 * stream completes.
 */
fun <T> Observable<T>.mapToOrderState(): Observable<OrderState<T>> {
    return this.map<OrderState<T>> { wrapSuccess(it) }
        .onErrorReturn { errorToOrderState(it) }
}

val @receiver:DrawableRes Int.getDrawable: Drawable?
    get() = ContextCompat.getDrawable(XYUtilsCenter.getTopActivityOrApp(), this)

fun @receiver:StringRes Int.getString3(): String =
    XYUtilsCenter.getTopActivityOrApp().getString(this)

/**
 * JvmName is required because the Int extension above also compiles to a static getString3(int),
 * which would clash on the JVM.
 */
@JvmName("getString3Of")
fun getString3(@StringRes resId: Int): String = resId.getString3()

/**
 * args fill the format placeholders of the string resource.
 */
fun @receiver:StringRes Int.getStringWithArgs(vararg args: Any): String {
    return XYUtilsCenter.getTopActivityOrApp().getString(this, *args)
}

/**
 * An upstream error becomes a single SYSTEM-stage PayFailure, after which the stream completes.
 */
fun Observable<PaySdkEvent>.onErrorToEvent(): Observable<PaySdkEvent> {
    return this.onErrorReturn { throwable -> toFailureEvent(throwable) }
}

private fun toFailureEvent(throwable: Throwable): PaySdkEvent {
    return PayFailure(
        stage = PayStage.SYSTEM,
        errCode = throwable.errorCode(),
        errMessage = throwable.errorMessage()
    )
}

private fun <T> wrapSuccess(data: T) = OrderState.success(data)

internal fun nowMillis(): Long = System.currentTimeMillis()

/**
 * Null counts as false.
 */
internal fun Boolean?.isTrue(): Boolean = this == true

/**
 * The tag carries the payment method name, and the message is prefixed with the order id.
 */
internal fun PayRequest.logInfo(msg: String) {
    XHSLog.debugAppLog("xhsPay_${methodType.methodName}", "o.$orderId m.$msg")
}

internal fun PayRequest.logError(it: Throwable) {
    XHSLog.errorAppLogThrowable("xhsPay_${methodType.methodName}",it )
}
internal fun  logThrowable(it: Throwable) {
    XHSLog.errorAppLogThrowable("xhsPay_log",it )
}

/**
 * Writes at error level under the shared pay tag.
 */
internal fun  logMessage(msg: String) {
    XHSLog.errorAppLog("xhsPay_log",msg )
}
internal fun PayRequest.logPayRequest() {
    XHSLog.debugAppLog("xhsPay_${methodType.methodName}","pay with : $this ")
}
