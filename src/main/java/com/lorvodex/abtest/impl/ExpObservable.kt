/*
 * RxJava Observable with a single observer that its owner drives by hand. Subscribing passes this
 * object to the observer as its Disposable and keeps that observer. After that, onNext and onError
 * forward items and errors to it until it disposes. Disposing sets a flag and then calls
 * onDispose. Every method first lets PatchProxy take over the call.
 */
package com.lorvodex.abtest.impl

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.utils.annotation.TryCatchReviewed

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins

class ExpObservable<T> : Observable<T>(), Disposable{
    /**
     * Must be assigned before dispose runs, because reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onDispose: (ExpObservable<T>) -> Unit
    override fun subscribeActual(observer: Observer<in T>) {
        if (PatchProxy.proxyVoid1Para(observer, this, ExpObservable::class.java, 44653)) return
        observer.onSubscribe(this)
        // Only the latest observer is kept, so a second subscription replaces the first.
        this.observer = observer
    }

    override fun dispose() {
        if (PatchProxy.proxyVoid0Para(this, ExpObservable::class.java, 44650)) return
        disposed = true
        onDispose(this)
    }

    @TryCatchReviewed
    fun onError(e: Throwable) {
        if (PatchProxy.proxyVoid1Para(e, this, ExpObservable::class.java, 44656)) return
        try {
            if (!isDisposed) {
                observer?.onError(e)
            }
        } catch (e: Throwable) {
            // A failure inside the observer's onError goes to RxJavaPlugins' global error handler
            // instead of being thrown to the caller.
            RxJavaPlugins.onError(e)
        }
    }

    @TryCatchReviewed
    fun onNext(item: T) {
        if (PatchProxy.proxyVoid1Para(item, this, ExpObservable::class.java, 44654)) return
        if (!disposed) {
            try {
                // A null item fails the !! check. That exception, like any thrown by the
                // observer's onNext, is passed to the observer's onError.
                observer?.onNext(item!!)
            } catch (e: Throwable) {
                observer?.onError(e)
            }
        }
    }

    private var observer: Observer<in T>? = null
    override fun isDisposed(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ExpObservable::class.java, 44652)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return disposed
    }

    private var disposed = false
}
