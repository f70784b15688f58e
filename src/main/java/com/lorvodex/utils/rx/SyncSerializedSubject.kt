/*
 * Wraps a Subject so that onNext, onComplete, onError and onSubscribe reach it one at a time under
 * this object's lock. Subscriptions and state queries go straight to the wrapped subject. A
 * volatile terminated flag, set only by the first onError, makes later onNext calls drop silently
 * and sends later errors to RxJavaPlugins. Every override except the four state queries first lets
 * PatchProxy take the call.
 */
package com.lorvodex.utils.rx

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.AppendOnlyLinkedArrayList
import io.reactivex.internal.util.NotificationLite
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.Subject

/**
 * 通过加锁把对 actual 的事件调用串行化
 */
class SyncSerializedSubject<T : Any> internal constructor(private val actual: Subject<T>) : Subject<T>(),
    AppendOnlyLinkedArrayList.NonThrowingPredicate<Any> {

    /**
     * Volatile so that the unlocked fast-path checks see a write made under the lock by another
     * thread.
     */
    @Volatile
    private var terminated: Boolean = false

    override fun hasObservers(): Boolean = actual.hasObservers()

    override fun hasThrowable(): Boolean = actual.hasThrowable()

    override fun hasComplete(): Boolean = actual.hasComplete()

    override fun getThrowable(): Throwable? = actual.throwable

    override fun onComplete() {
        if (PatchProxy.proxyVoid0Para(this, SyncSerializedSubject::class.java, 36460)) {
            return
        }
        // onComplete never sets terminated, so repeated completions, and onNext calls after
        // completion, still reach actual.
        if (terminated) {
            return
        }
        synchronized(this) {
            actual.onComplete()
        }
    }

    override fun onError(t: Throwable) {
        if (PatchProxy.proxyVoid1Para(t, this, SyncSerializedSubject::class.java, 36458)) {
            return
        }
        // After termination, errors are not dropped silently but are handed to the global
        // RxJavaPlugins error handler.
        if (terminated) {
            RxJavaPlugins.onError(t)
            return
        }
        val skip: Boolean
        // Checked again under the lock because another thread may have terminated the subject
        // after the unlocked check. Only the thread that flips the flag delivers its error to
        // actual.
        synchronized(this) {
            if (terminated) {
                skip = true
            } else {
                terminated = true
                skip = false
            }
            if (!skip) {
                actual.onError(t)
                return
            }
            RxJavaPlugins.onError(t)
        }
    }

    override fun onNext(t: T) {
        if (PatchProxy.proxyVoid1Para(t, this, SyncSerializedSubject::class.java, 36457)) {
            return
        }
        if (terminated) {
            return
        }
        synchronized(this) {
            // Second check under the lock, since an onError on another thread may have completed
            // between the first check and acquiring the lock.
            if (terminated) {
                return
            }
            actual.onNext(t)
        }
    }

    override fun onSubscribe(d: Disposable) {
        if (PatchProxy.proxyVoid1Para(d, this, SyncSerializedSubject::class.java, 36456)) {
            return
        }
        // A Disposable that arrives after termination is disposed at once rather than passed on.
        if (terminated) {
            d.dispose()
        } else {
            synchronized(this) {
                actual.onSubscribe(d)
            }
        }
    }

    override fun subscribeActual(observer: Observer<in T>) {
        if (PatchProxy.proxyVoid1Para(observer, this, SyncSerializedSubject::class.java, 36455)) {
            return
        }
        // Not locked: observers attach directly to actual.
        actual.subscribe(observer)
    }

    override fun test(o: Any): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(o, this, SyncSerializedSubject::class.java, 36461)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Unwraps a stored notification and delivers it to actual, returning true when it was a
        // terminal complete or error.
        return NotificationLite.acceptFull(o, actual)
    }
}
