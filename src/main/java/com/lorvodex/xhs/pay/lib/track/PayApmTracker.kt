/*
 * Builds and reports APM events named xhs_pay_sdk_apm for the payment SDK. Each report starts from
 * createTracker and adds the request's identifying fields through bindRequest. It then adds either
 * a "start" marker or the outcome carried by a PaySdkEvent, and the finished builder goes to
 * TrackerApm.
 */
package com.lorvodex.xhs.pay.lib.track

import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail
import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayProcessing
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PaySuccess

/**
 * 绑定 success、cancel、processing、failure 基础字段
 *
 */
internal fun TrackerEventDetail.Builder.bindSdkEvent(event: PaySdkEvent): TrackerEventDetail.Builder {
    // The when has no else branch, so an event of any other type gets no "event" field, but its
    // toast is still written.
    when (event) {
        is PaySuccess -> {
            bindEvent("success")
        }
        is PayCancel -> {
            bindEvent("cancel")
        }
        is PayProcessing -> {
            bindEvent("processing")
        }
        is PayFailure -> {
            // Only failures carry the stage, code and message of the error.
            bindEvent("failure")
            putString("errStage", event.stage.stage)
            putString("errCode", event.errCode)
            putString("errMessage", event.errMessage)
        }
    }
    // The toast is written for every outcome, after the fields for that event type.
    putString("toast", event.toast)
    return this
}

/**
 * 绑定 request 基础字段
 *
 */
internal fun TrackerEventDetail.Builder.bindRequest(request: PayRequest): TrackerEventDetail.Builder {
    // The sessionId field takes the request's requestId, and methodCode is the numeric code of the
    // request's method type.
    return putString("sessionId", request.requestId)
            .putString("orderId", request.orderId)
            .putString("businessType", request.businessType)
            .putInt("methodCode", request.methodType.methodCode)
            .putString("productId", request.productId)
            .putString("bizData", request.bizData)
            .putString("scene", request.trackScene)
}

/**
 * 创建 APM 埋点 Builder
 *
 */
internal fun createTracker(): TrackerEventDetail.Builder {
    // A sample rate of 1.0 keeps every event rather than a fraction of them.
    return TrackerEventDetail.Builder.newBuilder().eventName("xhs_pay_sdk_apm").sampleRate(1.0)
}

/**
 * 追踪 success、cancel、processing、failure APM 事件
 *
 */
fun PayRequest.trackEvent(event: PaySdkEvent) {
    // Request fields are bound before outcome fields, so both kinds of event share the same base
    // fields.
    val tracker = createTracker()
            .bindRequest(this)
            .bindSdkEvent(event)
    tracker.report()
}

/**
 * 追踪 start APM 事件
 *
 */
fun PayRequest.trackStart() {
    val tracker = createTracker()
            .bindRequest(this)
            .bindEvent("start")
    tracker.report()
}

/**
 * 绑定事件名
 *
 */
private fun TrackerEventDetail.Builder.bindEvent(eventName: String): TrackerEventDetail.Builder {
    return putString("event", eventName)
}

/**
 * 上报 APM 埋点
 *
 */
private fun TrackerEventDetail.Builder.report() {
    TrackerApm.getInstance().trackNativeEvent(this)
}
