/*
 * Wraps every upstream outcome in a Result so that failures reach downstream as items rather than
 * as errors. Each Response becomes Result.response, and an upstream error becomes Result.error
 * followed by onComplete; hooks may replace either Result. Downstream gets onError only when
 * building or emitting that error Result throws. ResultObserver holds the upstream Disposable and
 * is itself what downstream disposes.
 */
package com.lorvodex.skynet.adapter

import com.lorvodex.skynet.plugins.SkynetRxHooks
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicReference
import retrofit2.Response
import retrofit2.adapter.rxjava2.Result

/**
 * An Observable that operates on [Result]
 */
class ResultObservable<T>(
    private val upstream: Observable<Response<T>>,
    private val hooks: SkynetRxHooks?,
) : Observable<Result<T>>() {

    override
    fun subscribeActual(observer: Observer<in Result<T>>) {
        upstream.subscribe(ResultObserver(observer,hooks))
    }

    private class ResultObserver<R>(
        private val downstream: Observer<in Result<R>>,
        private val hooks: SkynetRxHooks?,
    ) :
        AtomicReference<Disposable>(), Observer<Response<R>>, Disposable {
        override fun onSubscribe(d: Disposable) {
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this)
            }
        }

        override fun onNext(response: Response<R>) {
            var result: Result<R> = Result.response(response)

            if (!isDisposed) {
                // If the hook returns null or there are no hooks, the unchanged Result is emitted.
                downstream.onNext(result?.let { hooks?.onNext(it) } ?: result)
            }
        }

        @TryCatchReviewed
        override fun onError(throwable: Throwable) {
            try {
                // A failure such as an IOException becomes an item, so downstream sees onNext and
                // then onComplete instead of onError.
                val result: Result<R> = Result.error(throwable)
                if (!isDisposed) {
                    downstream.onNext(result?.let { hooks?.onNext(it) } ?: result)
                }
            } catch (t: Throwable) {
                if (!isDisposed) {
                    try {
                        val target = downstream
                        val hookError = hooks?.onError(t) ?: t
                        target.onError(hookError)
                    } catch (inner: Throwable) {
                        Exceptions.throwIfFatal(inner)
                        val composite = CompositeException(t, inner)
                        RxJavaPlugins.onError(composite)
                    }
                }
                // Returning here keeps onComplete from following the onError that was just sent.
                return
            }

            if (!isDisposed) {
                downstream.onComplete()
            }
        }

        override fun onComplete() {
            if (!isDisposed) {
                downstream.onComplete()
            }
        }

        override fun dispose() {
            DisposableHelper.dispose(this)
        }

        override fun isDisposed(): Boolean {
            // Reads the stored upstream Disposable, so onSubscribe must have run before this is
            // called.
            return get().isDisposed
        }
    }
}
