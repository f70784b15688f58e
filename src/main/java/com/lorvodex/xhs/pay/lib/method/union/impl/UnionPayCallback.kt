/*
 * Wraps one PayRequest with a SingleSubject, so the first of success, cancel or fail becomes the
 * single event that observeResult emits.
 */
package com.lorvodex.xhs.pay.lib.method.union.impl

import com.lorvodex.xhs.pay.lib.PayCancel
import com.lorvodex.xhs.pay.lib.PayFailure
import com.lorvodex.xhs.pay.lib.PayRequest
import com.lorvodex.xhs.pay.lib.PaySdkEvent
import com.lorvodex.xhs.pay.lib.PayStage
import com.lorvodex.xhs.pay.lib.PaySuccess
import io.reactivex.Observable
import io.reactivex.subjects.SingleSubject

/**
 * 银联支付结果userCallback
 */
class UnionPayCallback(val request: PayRequest) {
    /**
     * SingleSubject keeps only the first onSuccess and ignores later ones. A subscriber arriving
     * afterwards still receives the stored result.
     */
    private val resultFlow: SingleSubject<PaySdkEvent> = SingleSubject.create()

    fun success() {
        resultFlow.onSuccess(PaySuccess())
    }

    fun cancel() {
        resultFlow.onSuccess(PayCancel())
    }

    /**
     * Failures here are tagged CHANNEL_PAY, unlike the CREATE_TOKEN failure UnionPayClient emits
     * for a missing tn.
     */
    fun fail(errCode: String, errMsg: String) {
        resultFlow.onSuccess(PayFailure(
                stage = PayStage.CHANNEL_PAY,
                errCode = errCode,
                errMessage = errMsg
        ))
    }

    fun observeResult(): Observable<PaySdkEvent> = resultFlow.toObservable()
}
