/*
 * Observable that emits an ActionViewInfo for each click on one view by making itself that view's
 * click listener. Subscription must happen on the main thread. The Listener acts both as the click
 * listener and as the subscriber's Disposable, and disposing it clears the view's click listener.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.os.Looper
import android.view.View
import com.lorvodex.robust.PatchProxy
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

internal class ATViewClickObservable(
    private val view: View,
    private val durationMs: Long
) : Observable<ActionViewInfo>() {

    override fun subscribeActual(observer: Observer<in ActionViewInfo>) {
        if (PatchProxy.proxyVoid1Para(observer, this, ATViewClickObservable::class.java, 55410)) {
            return
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The observer contract requires onSubscribe before onError, so an empty Disposable is
            // supplied first.
            observer.onSubscribe(Disposables.empty())
            observer.onError(
                IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().name
                )
            )
            return
        }

        val listener = Listener(view, durationMs, observer)
        // onSubscribe comes before setOnClickListener so the observer holds the disposable before
        // any click can arrive. Setting the listener replaces whatever click listener the view
        // already had.
        observer.onSubscribe(listener)
        view.setOnClickListener(listener)
    }

    class Listener(
        view: View,
        durationMs: Long,
        private val observer: Observer<in ActionViewInfo>
    ) : MainThreadDisposable(), View.OnClickListener {

        private val actionInfo = ActionViewInfo(view, durationMs)

        override fun onClick(v: View) {
            if (PatchProxy.proxyVoid1Para(v, this, Listener::class.java, 55390)) {
                return
            }
            if (!isDisposed) {
                observer.onNext(actionInfo)
            }
        }

        override fun onDispose() {
            if (PatchProxy.proxyVoid0Para(this, Listener::class.java, 55391)) {
                return
            }
            actionInfo.getView()?.setOnClickListener(null)
        }
    }
}
