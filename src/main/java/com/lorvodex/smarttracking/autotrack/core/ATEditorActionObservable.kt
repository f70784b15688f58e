/*
 * Emits an ActionViewInfo to RxJava subscribers for each editor action on a TextView. Subscribing
 * installs a Listener as the view's editor action listener, which replaces any previous one, and
 * disposing the subscription clears it.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView

import com.lorvodex.utils.annotation.TryCatchReviewed

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

class ATEditorActionObservable internal constructor(private val view: TextView) : Observable<ActionViewInfo>() {
    override fun subscribeActual(observer: Observer<in ActionViewInfo>) {
        // Off the main thread, the subscription fails at once: the observer gets an empty
        // disposable first, as the Observer contract requires, and then the error.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            return
        }

        val listener = Listener(view, observer)
        observer.onSubscribe(listener)
        view.setOnEditorActionListener(listener)
    }

    class Listener(
        private val view: TextView,
        private val observer: Observer<in ActionViewInfo>
    ) : MainThreadDisposable(), TextView.OnEditorActionListener {

        @TryCatchReviewed
        override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
            try {
                // Returns true to consume the action while subscribed; after disposal it returns
                // false.
                if (!isDisposed) {
                    observer.onNext(ActionViewInfo(view, 0L, actionId, keyEvent))
                    return true
                }
            } catch (e: Exception) {
                observer.onError(e)
                dispose()
            }

            return false
        }

        override fun onDispose() {
            view.setOnEditorActionListener(null)
        }
    }
}
