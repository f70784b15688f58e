/*
 * Supplies the view held by the controller's presenter, which must be an AsyncViewPresenterV2 or
 * the cast throws.
 */
package com.lorvodex.foundation.framework.v2.ext.async.v2

import android.view.View
import com.lorvodex.foundation.framework.v2.Controller

class AsyncViewLinkerViewGetter : () -> View {

    lateinit var controller: Controller<*, *, *>

    override fun invoke(): View {
        // Throws if the presenter's view has not been assigned yet.
        return (controller.presenter as AsyncViewPresenterV2<*>).getView()
    }

}
