/*
 * Observable that emits an ActionViewInfo on each long click by installing its Listener as the
 * view's long-click listener. view and durationMs are set as properties after construction and
 * must be assigned before subscribing. Subscription is refused off the main thread, and disposing
 * the Listener clears the view's long-click listener.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.os.Looper
import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

internal class ATViewLongClickObservable : Observable<ActionViewInfo>() {
    /**
     * Reading it in subscribeActual before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * Stays 0 if never set; it is only copied into ActionViewInfo.
     */
    var durationMs: Long = 0

    override fun subscribeActual(observer: Observer<in ActionViewInfo>) {
        if (PatchProxy.proxyVoid1Para(observer, this, ATViewLongClickObservable::class.java, 55482)) {
            return
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(
                IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().name
                )
            )
            return
        }
        val listener = Listener(view, durationMs, observer)
        observer.onSubscribe(listener)
        view.setOnLongClickListener(listener)
    }

    class Listener(
        view: View,
        durationMs: Long,
        private val observer: Observer<in ActionViewInfo>
    ) : MainThreadDisposable(), View.OnLongClickListener {
        private val actionInfo = ActionViewInfo(view, durationMs)

        @TryCatchReviewed
        override fun onLongClick(v: View): Boolean {
            val proxyResult = PatchProxy.proxy1Para(v, this, Listener::class.java, 55459)
            if (proxyResult.isSupported) {
                return proxyResult.result as Boolean
            }
            // Returns true, consuming the long click, only after onNext succeeds. It returns false
            // when disposed or when onNext throws. A thrown exception goes to onError, and the
            // Listener disposes itself, which removes it from the view.
            if (!isDisposed) {
                try {
                    observer.onNext(actionInfo)
                    return true
                } catch (e: Exception) {
                    observer.onError(e)
                    dispose()
                }
            }
            return false
        }

        override fun onDispose() {
            if (PatchProxy.proxyVoid0Para(this, Listener::class.java, 55461)) {
                return
            }
            actionInfo.getView()?.setOnLongClickListener(null)
        }
    }
}
