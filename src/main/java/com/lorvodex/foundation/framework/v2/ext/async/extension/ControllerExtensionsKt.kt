/*
 * Waits for a controller's presenter to load. A single Unit is switch-mapped, so the presenter is
 * read when the stream is subscribed, not when this is called.
 */
package com.lorvodex.foundation.framework.v2.ext.async.extension

import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.Presenter
import io.reactivex.Observable

fun Controller<*, *, *>.waitPresenterActive(): Observable<Presenter.LifecycleEvent?>? {
    return Observable.just<Any>(Unit).switchMap(ControllerWaitPresenterActive().also { it.controller = this })
}
