/*
 * Turns a LifecycleOwner's events into an RxJava Observable, adding one LifecycleEventObserver per
 * subscription and removing it when that subscription is disposed.
 */
package com.lorvodex.base.terpsi

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

private fun LifecycleOwner.observeLifecycle(emitter: ObservableEmitter<Lifecycle.Event>) {
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // This check drops events that arrive after the subscriber has disposed but before the
            // observer is removed.
            if (!emitter.isDisposed) {
                emitter.onNext(event)
            }
        }
    }
    // LifecycleRegistry replays events up to its current state, so a late subscriber to a RESUMED
    // owner first gets ON_CREATE, ON_START and ON_RESUME.
    lifecycle.addObserver(observer)
    emitter.setCancellable { removeLifecycleObserver(observer) }
}

private fun LifecycleOwner.removeLifecycleObserver(observer: LifecycleEventObserver) {
    lifecycle.removeObserver(observer)
}

internal fun LifecycleOwner.asLifecycleEventObservable(): Observable<Lifecycle.Event> {
    return Observable.create { emitter ->
        observeLifecycle(emitter)
    }
}
