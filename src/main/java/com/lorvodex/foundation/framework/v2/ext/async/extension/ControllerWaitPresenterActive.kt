/*
 * Switch-map function that ignores its input and returns the load wait of the controller's
 * presenter. The presenter is looked up at apply time.
 */
package com.lorvodex.foundation.framework.v2.ext.async.extension

import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.Presenter
import io.reactivex.Observable
import io.reactivex.functions.Function

class ControllerWaitPresenterActive : Function<Any, Observable<Presenter.LifecycleEvent>> {

    /**
     * Must be assigned before apply runs; the controller extension does this through also.
     */
    lateinit var controller: Controller<*, *, *>

    override fun apply(it: Any): Observable<Presenter.LifecycleEvent> {
        return controller.presenter.waitPresenterActive()
    }

}
