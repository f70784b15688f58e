/*
 * Turns a stream of Retrofit responses into a stream of their bodies. BodyObservable subscribes a
 * BodyObserver to the upstream. The observer emits each non-null body of a 2xx response, which a
 * hook may rewrite first. It turns a non-2xx response into an HttpException, and a missing body
 * into a NullBodyException unless the call is completable. The observer keeps the upstream
 * Disposable and hands itself downstream, so disposing downstream disposes upstream, and a
 * terminated flag stops a later upstream onComplete once onNext has reported an error.
 */
package com.lorvodex.skynet.adapter

import com.lorvodex.skynet.error.NullBodyException
import com.lorvodex.skynet.plugins.SkynetRxHooks
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.CompositeException
import io.reactivex.exceptions.Exceptions
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicReference
import retrofit2.HttpException
import retrofit2.Response

/**
 * Observable that operates on [retrofit2.Response] body of type [T].
 *
 * Unwrap the original response to [Observable<T>]
 */
class BodyObservable<T>(
    private val upstream: Observable<Response<T>>,
    private val isCompletable: Boolean,
    private val hooks: SkynetRxHooks?,
) : Observable<T>() {

    override
    fun subscribeActual(observer: Observer<in T>) {
        upstream.subscribe(BodyObserver(observer, isCompletable, hooks))
    }

    private class BodyObserver<R>(
        private val downstream: Observer<in R>,
        private val completable: Boolean,
        private val hooks: SkynetRxHooks?,
    ) : AtomicReference<Disposable>(), Disposable, Observer<Response<R>> {

        /**
         * Set when onNext has sent an error downstream; onComplete checks it so downstream never
         * gets onComplete after that onError.
         */
        private var terminated = false

        override
        fun onNext(response: Response<R>) {
            if (response.isSuccessful) {
                if (response.body() != null) {
                    if (!isDisposed) {
                        val body = response.body()!!.let {
                            // A hook result replaces the body; a null from the hook, or no hooks
                            // at all, keeps the body as it is.
                            hooks?.onNext(it) ?: it
                        }
                        downstream.onNext(body)
                    }
                } else if (completable) {
                    if (!isDisposed) {
                        // A completable call with an empty body only notifies the hook; nothing is
                        // emitted, and the upstream onComplete ends the stream.
                        hooks?.onNext(Unit)
                    }
                } else if (!isDisposed) {
                    terminated = true
                    try {
                        val error = NullBodyException("ResponseBody is Null.")
                        val target = downstream
                        val hookError = hooks?.onError(error) ?: error
                        target.onError(hookError)
                    } catch (t: Throwable) {
                        Exceptions.throwIfFatal(t)
                        RxJavaPlugins.onError(t)
                    }
                }
            } else {
                // Any non-2xx status, for example a 404 response, becomes an HttpException that
                // carries that response.
                val error = HttpException(response)
                terminated = true
                if (!isDisposed) {
                    try {
                        val target = downstream
                        val hookError = hooks?.onError(error) ?: error
                        target.onError(hookError)
                    } catch (inner: Throwable) {
                        Exceptions.throwIfFatal(inner)
                        // Both the HTTP error and the failure raised while delivering it are kept
                        // together for the global handler.
                        val ex = CompositeException(error, inner)
                        RxJavaPlugins.onError(ex)
                    }
                }
            }
        }

        override
        fun onComplete() {
            if (!terminated && !isDisposed) {
                downstream.onComplete()
            }
        }

        override
        fun onError(throwable: Throwable) {
            if (!isDisposed) {
                try {
                    val target = downstream
                    val hookError = hooks?.onError(throwable) ?: throwable
                    target.onError(hookError)
                } catch (t: Throwable) {
                    Exceptions.throwIfFatal(t)
                    RxJavaPlugins.onError(t)
                }
            }
        }

        override
        fun onSubscribe(disposable: Disposable) {
            // setOnce stores the first upstream Disposable in this reference; a second one is
            // refused by DisposableHelper and downstream is not subscribed again.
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
