/*
 * Has the Function shape used by Observable.retryWhen. Each upstream error becomes either a
 * delayed timer emission, which triggers a resubscribe, or an error, which ends the stream.
 */
package com.lorvodex.xhs.pay.lib.utils

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * @param maxRetries  最大重试次数
 * @param retryDelayMillis 重试间隔的时间毫秒级
 */
class RetryWithDelay(private val maxRetries: Int, private val retryDelayMillis: Int, val predicate: (Throwable) -> Boolean):
        Function<Observable<out Throwable>, Observable<*>> {

    /**
     * This is never reset, so it accumulates across every stream that uses this instance.
     */
    private var retryCount: Int = 0

    override fun apply(attempts: Observable<out Throwable>): Observable<*> {
        return attempts
                .flatMap { e ->
                    if (e == null) {
                        Observable.error(Exception("UnknownExp"))
                    } else if (predicate(e)) {
                        // Uses pre-increment. With maxRetries = 3, the first and second matching
                        // errors retry after the delay and the third is passed on, so at most
                        // maxRetries - 1 retries happen.
                        if (++retryCount < maxRetries) {
                            Observable.timer(retryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
                        } else {
                            Observable.error(e)
                        }
                    } else {
                        // Errors the predicate rejects fail at once and leave retryCount
                        // unchanged.
                        Observable.error(e)
                    }
                }
    }
}
