/*
 * RxJava error consumer that logs each throwable under the request's payment-method tag.
 */
package com.lorvodex.xhs.pay.lib.utils

import com.lorvodex.xhs.pay.lib.PayRequest
import io.reactivex.functions.Consumer

internal class RequestErrorConsumer(private val request: PayRequest) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        request.logError(it)
    }
}
