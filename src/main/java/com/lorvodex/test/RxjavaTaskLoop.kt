/*
 * Each iteration starts two RxJava pipelines on LightExecutor's IO scheduler with no pause between
 * iterations, and each pipeline does 50 ms of blocking work upstream and downstream.
 */
package com.lorvodex.test

import android.os.SystemClock
import com.lorvodex.utils.async.LightExecutor
import io.reactivex.Observable
import io.sentry.android.core.SentryLogcatAdapter

internal class RxjavaTaskLoop(private val count: Int) : () -> Unit {

    override fun invoke() {
        repeat(count) {

            // The single item becomes Unit from the 50 ms sleep; the subscriber then sleeps
            // another 50 ms, and the error handler does nothing.
            Observable.just(100)
                    .map {
                        SystemClock.sleep(50)
                    }
                    .subscribeOn(LightExecutor.ioScheduler())
                    .subscribe({
                        SystemClock.sleep(50)
                    }, { e: Throwable? -> })



            // Emits 1, 2 and 3, sleeps 50 ms, then completes. observeOn hands each item to a
            // worker from the same scheduler, where it sleeps 50 ms. Errors are logged through
            // SentryLogcatAdapter.
            Observable.create<Int> {
                try {
                    it.onNext(1)
                    it.onNext(2)
                    it.onNext(3)
                    SystemClock.sleep(50)
                    it.onComplete()
                } catch (e: Exception) {
                    it.onError(e)
                }
            }
                    .subscribeOn(LightExecutor.ioScheduler())
                    .observeOn(LightExecutor.ioScheduler())
                    .subscribe({ SystemClock.sleep(50) }, { SentryLogcatAdapter.e("Rx", "onError: ${it.message}") }, {})

        }
    }
}
