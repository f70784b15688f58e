/*
 * Wraps a Subject so that calls into it from several threads run one at a time under the wrapper's
 * own lock. Once an error has terminated it, it stops forwarding. Subscribers attach straight to
 * the wrapped subject, and the volatile flag lets callers skip the lock after termination.
 */
package com.qualenex.common.eventbus

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.util.AppendOnlyLinkedArrayList
import io.reactivex.internal.util.NotificationLite
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.subjects.Subject

class SyncSerializedSubject<T : Any>(private val actual: Subject<T>) : Subject<T>(),
    AppendOnlyLinkedArrayList.NonThrowingPredicate<Any> {

    /**
     * Read without the lock as a fast path, then checked again inside it, so an onNext racing with
     * onError cannot slip through after termination.
     */
    @Volatile
    private var terminated: Boolean = false

    override fun subscribeActual(observer: Observer<in T>) {
        actual.subscribe(observer)
    }

    /**
     * Once terminated, a new upstream is disposed at once instead of being handed on.
     */
    override fun onSubscribe(d: Disposable) {
        if (terminated) {
            d.dispose()
        } else {
            synchronized(this) {
                actual.onSubscribe(d)
            }
        }
    }

    override fun onNext(t: T) {
        if (terminated) return

        synchronized(this) {
            if (!terminated) {
                actual.onNext(t)
            }
        }
    }

    /**
     * Only the first error reaches subscribers. Any later one goes to the global RxJavaPlugins
     * error handler.
     */
    override fun onError(t: Throwable) {
        if (terminated) {
            RxJavaPlugins.onError(t)
            return
        }

        synchronized(this) {
            var alreadyTerminated = terminated

            if (!alreadyTerminated) {
                terminated = true
            }

            if (alreadyTerminated) {
                RxJavaPlugins.onError(t)
                return
            }
            actual.onError(t)
        }
    }

    override fun onComplete() {
        if (terminated) return
        synchronized(this) {
            actual.onComplete()
        }
    }

    override fun test(o: Any): Boolean {
        return NotificationLite.acceptFull(o, actual)
    }

    override fun hasObservers(): Boolean = actual.hasObservers()

    override fun hasThrowable(): Boolean = actual.hasThrowable()

    override fun hasComplete(): Boolean = actual.hasComplete()

    override fun getThrowable(): Throwable? = actual.throwable
}
