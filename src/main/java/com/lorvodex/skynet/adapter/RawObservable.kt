/*
 * Passes Retrofit responses through whole, including non-2xx ones, and lets optional hooks replace
 * each response or error. RawObserver stores the upstream Disposable and hands itself downstream,
 * so disposing it disposes upstream. For completable calls no response is emitted; only the hook
 * is notified, and the stream ends on the upstream onComplete.
 */
package com.lorvodex.skynet.adapter

import com.lorvodex.skynet.adapter.base.XYRetryCall
import com.lorvodex.skynet.plugins.SkynetRxHooks
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicReference
import retrofit2.Response

/**
 * Observable that operates on [retrofit2.Response]
 *
 */
class RawObservable<T>(
    private val upstream: Observable<Response<T>>,
    private val isCompletable: Boolean,
    private val hooks: SkynetRxHooks?,
) : Observable<Response<T>>(), XYRetryCall {
    override
    fun subscribeActual(observer: Observer<in Response<T>>) {
        upstream.subscribe(RawObserver(observer, isCompletable, hooks))
    }

    private class RawObserver<R>(
        private val downstream: Observer<in Response<R>>,
        private val completable: Boolean,
        private val hooks: SkynetRxHooks?,
    ) : AtomicReference<Disposable>(), Disposable, Observer<Response<R>> {

        override
        fun onNext(t: Response<R>) {
            // A completable call ignores the response, so even a failed status ends with
            // onComplete rather than an error.
            if (completable) {
                if (!isDisposed) {
                    hooks?.onNext(Unit)
                }
            } else if (!isDisposed) {
                downstream.onNext(
                    t.let {
                        // A null from the hook keeps the original response.
                        hooks?.onNext(t) ?: t
                    }
                )
            }
        }

        override
        fun onComplete() {
            if (!isDisposed) {
                downstream.onComplete()
            }
        }

        @TryCatchReviewed
        override
        fun onError(error: Throwable) {
            if (!isDisposed) {
                try {
                    val target = downstream
                    val hookError = hooks?.onError(error) ?: error
                    target.onError(hookError)
                } catch (inner: Throwable) {
                    Exceptions.throwIfFatal(inner)
                    // An error thrown by the hook or by downstream onError goes to the global
                    // handler instead of being thrown back upstream.
                    RxJavaPlugins.onError(inner)
                }

            }
        }

        override
        fun onSubscribe(disposable: Disposable) {
            // Only the first upstream Disposable is stored; downstream receives this observer, not
            // the raw upstream Disposable.
            if (DisposableHelper.setOnce(this, disposable)) {
                downstream.onSubscribe(this)
            }
        }

        override
        fun dispose() {
            DisposableHelper.dispose(this)
        }

        override
        fun isDisposed(): Boolean = DisposableHelper.isDisposed(get())
    }
}
