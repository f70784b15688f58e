/*
 * Supplies the view held by a controller's presenter by casting that presenter to
 * AsyncViewPresenter. The controller must be set first, and reading the view before it is assigned
 * throws.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.view.View
import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.robust.PatchProxy

internal class AsyncViewLinkerView2 : Function0<View> {
  internal lateinit var controller: Controller<*, *, *>

  override fun invoke(): View {
    val result = PatchProxy.proxy0Para(this, AsyncViewLinkerView2::class.java, 36977)
    if (result.isSupported) {
        return result.result as View
    }
    return (controller.presenter as AsyncViewPresenter<*>).view
  }
}
