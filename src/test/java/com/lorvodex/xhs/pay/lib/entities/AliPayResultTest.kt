/*
 * Parses Alipay result strings, and drives RetryWithDelay with Observables that always fail while
 * counting how often each one is subscribed.
 */
package com.lorvodex.xhs.pay.lib.entities

import com.lorvodex.xhs.pay.lib.utils.RetryWithDelay
import io.reactivex.Observable
import java.io.IOException
import java.net.SocketTimeoutException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Checkout: the Alipay answer is read into status and error details; order requests retry timeouts only. */
@RunWith(RobolectricTestRunner::class)
class AliPayResultTest {
    @Test
    fun failedPaymentKeepsServerErrorDetails() {
        // Each field value is wrapped in braces, and the result field holds JSON whose response
        // block carries the code, message and sub code.
        val raw = "resultStatus={4000};memo={};result={{\"alipay_trade_app_pay_response\":" +
            "{\"code\":\"40004\",\"msg\":\"Business Failed\",\"sub_code\":\"ACQ.TRADE_HAS_CLOSE\"}}}"
        val result = AliPayResult(raw)
        // The status is read without its surrounding braces.
        assertEquals("4000", result.resultStatus)
        assertEquals(
            mapOf("code" to "40004", "msg" to "Business Failed", "sub_code" to "ACQ.TRADE_HAS_CLOSE"),
            result.detailMap
        )
        // An empty result body gives null for the detail map, not an empty map.
        assertNull(AliPayResult("resultStatus={6001};memo={};result={}").detailMap)
    }

    @Test
    fun orderRequestRetriesTimeoutsOnlyUpToTheLimit() {
        var calls = 0
        // defer builds a fresh failing source on each subscription, so calls counts every attempt,
        // retries included.
        val timeouts = Observable.defer { calls++; Observable.error<String>(SocketTimeoutException()) }
            .retryWhen(RetryWithDelay(3, 1) { it is SocketTimeoutException })
        // materialize turns the error into a notification, so blockingLast returns it instead of
        // throwing.
        val error = timeouts.materialize().blockingLast().error
        // With a first argument of 3 there are three subscriptions in total, and then the last
        // timeout reaches the subscriber.
        assertEquals(3, calls)
        assertEquals(SocketTimeoutException::class.java, error!!.javaClass)

        calls = 0
        Observable.defer { calls++; Observable.error<String>(IOException()) }
            .retryWhen(RetryWithDelay(3, 1) { it is SocketTimeoutException })
            .materialize().blockingLast()
        // An IOException fails the predicate, so it is passed on after the first attempt with no
        // retry.
        assertEquals(1, calls)
    }
}
