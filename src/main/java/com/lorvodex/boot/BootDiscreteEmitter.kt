/*
 * Runs inserted callbacks on the main thread after the shared subject emits. Each insert waits a
 * delay that grows with every read of emitObservable.
 */
package com.lorvodex.boot

import android.annotation.SuppressLint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

object BootDiscreteEmitter {

    /**
     * A BehaviorSubject replays its latest value to new subscribers, so a callback inserted after
     * an emission still fires.
     */
    private val mEmitSubject = BehaviorSubject.create<Unit>()
    /**
     * At 0 every read gets a zero delay, whatever emitCount is.
     */
    var baseDelayMs = 0L

    var emitCount = 0

    /**
     * Every read increments emitCount, so the delay grows: with baseDelayMs 100 the
     * third read passes 300.
     */
    val emitObservable: Observable<Unit>
        get() {
            emitCount++
            return mEmitSubject.hide().delay(baseDelayMs * emitCount, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * The Disposable from subscribe is discarded, which the suppression silences; the subscription
     * cannot be cancelled from here.
     */
    @SuppressLint("CheckResult")
    fun insert(function: () -> Unit) {
        emitObservable.subscribe(Consumer {
            function.invoke()
        })
    }
}
