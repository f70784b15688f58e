/*
 * Emits the presenter's first LOADED lifecycle event and then completes.
 */
package com.lorvodex.foundation.framework.v2.ext.async.extension

import com.lorvodex.foundation.framework.v2.Presenter
import io.reactivex.Observable

fun Presenter.waitPresenterActive(): Observable<Presenter.LifecycleEvent> {
    return lifecycle()
        .filter {
            it == Presenter.LifecycleEvent.LOADED
        }
        .firstElement()
        .toObservable()
}
