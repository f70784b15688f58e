/*
 * An RxJava observer that discards every item, completion and error; an error only goes through
 * the PatchProxy check and is otherwise dropped.
 */
package com.lorvodex.utils.ext

import com.lorvodex.robust.PatchProxy
import io.reactivex.observers.DisposableObserver

internal class EmptyObserver<T : Any> : DisposableObserver<T>() {
    override fun onNext(t: T) {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        if (PatchProxy.proxyVoid1Para(e, this, EmptyObserver::class.java, 36058)) {
            return
        }
    }
}
