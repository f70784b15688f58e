/*
 * Wraps another RxJava Subject and delegates to it, running onSubscribe, onNext, onError and
 * onComplete while holding a lock on this object. A volatile terminated flag is set by the first
 * onError or onComplete. After that, every later call does nothing, except that a later error goes
 * to RxJavaPlugins.onError and a later Disposable is disposed.
 */
package com.lorvodex.foundation.core.v2.flow

import com.lorvodex.foundation.core.v2.annotation.LCBInternalApi
import com.lorvodex.utils.annotation.TryCatchReviewed

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.AppendOnlyLinkedArrayList
import io.reactivex.internal.util.NotificationLite
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.Subject

@LCBInternalApi
open class Flow<T : Any> : Subject<T>, AppendOnlyLinkedArrayList.NonThrowingPredicate<Any> {

    /**
     * The wrapped subject, to which every Subject method in this class delegates.
     */
    private val subject: Subject<T>

    constructor(actual: Subject<T>) {
        this.subject = actual
    }

    @Volatile
    @JvmField
    var terminated = false

    @TryCatchReviewed
    override fun onSubscribe(d: Disposable) {
        if (terminated) {
            d.dispose()
        } else {
            synchronized(this) {
                subject.onSubscribe(d)
            }
        }
    }

    @TryCatchReviewed
    override fun onError(t: Throwable) {
        if (terminated) {
            RxJavaPlugins.onError(t)
            return
        }

        synchronized(this) {
            // Checked again under the lock, because another thread may have terminated the flow
            // after the unlocked check.
            if (terminated) {
                RxJavaPlugins.onError(t)
            } else {
                terminated = true
                subject.onError(t)
            }
        }
    }

    @TryCatchReviewed
    override fun onNext(t: T) {
        if (terminated) {
            return
        }

        synchronized(this) {
            if (terminated) {
                return
            }

            subject.onNext(t)
        }
    }

    @TryCatchReviewed
    override fun onComplete() {
        if (terminated) {
            return
        }

        synchronized(this) {
            if (terminated) {
                return
            }

            terminated = true
            subject.onComplete()
        }
    }

    override fun subscribeActual(observer: Observer<in T>) {
        subject.subscribe(observer)
    }

    override fun hasObservers(): Boolean = subject.hasObservers()

    override fun hasThrowable(): Boolean = subject.hasThrowable()

    override fun hasComplete(): Boolean = subject.hasComplete()

    override fun getThrowable(): Throwable? = subject.throwable

    /**
     * Feeds a NotificationLite-encoded value straight into the wrapped subject, bypassing both the
     * lock and the terminated flag. It returns true when the value was a terminal signal.
     */
    override fun test(o: Any): Boolean {
        return NotificationLite.acceptFull(o, subject)
    }
}
