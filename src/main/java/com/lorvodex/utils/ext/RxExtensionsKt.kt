/*
 * RxJava helpers that bind subscriptions to an AutoDispose scope, unwrap Optional streams and turn
 * a nullable view into a stream of throttled clicks. Scoped subscriptions dispose themselves when
 * the given ScopeProvider's scope ends.
 */
package com.lorvodex.utils.ext

import android.view.View
import com.google.common.base.Optional
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ObservableSubscribeProxy
import com.uber.autodispose.ScopeProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun <T> io.reactivex.Observable<T>.subscribeWithCrash(
        provider: ScopeProvider,
        next: (T) -> Unit
) {
    // Wraps next in CrashOnErrorObserver, so no separate error handler is supplied here.
    this.`as`(AutoDispose.autoDisposable(provider)).subscribeWithCrash(next)
}

fun <T> io.reactivex.Observable<T>.subscribeWithProvider(
        provider: ScopeProvider,
        next: (T) -> Unit,
        error: (Throwable) -> Unit): Disposable {
    // The returned Disposable allows disposing early, before the scope ends.
    return this.`as`(AutoDispose.autoDisposable(provider)).subscribe({ next(it) }, { error(it) })
}

/**
 * Absent values are dropped, so get() is only reached for present ones.
 */
fun <T> io.reactivex.Observable<Optional<T>>.filterAndGet(): io.reactivex.Observable<T> = this.filter { it.isPresent }.map { it.get() }

fun <T> ObservableSubscribeProxy<T>.subscribeWithCrash(next: (T) -> Unit) = subscribe(CrashOnErrorObserver(next))

fun View?.throttleClicks(d: Long = 200): io.reactivex.Observable<Unit> {
    // A null view gives an empty stream, so subscribers get no clicks; otherwise the first click
    // passes and clicks within the next d milliseconds (default 200) are dropped.
    return Observable.just(Optional.fromNullable(this))
            .filterAndGet()
            .switchMap { it.clicks().throttleFirst(d, TimeUnit.MILLISECONDS) }
}
