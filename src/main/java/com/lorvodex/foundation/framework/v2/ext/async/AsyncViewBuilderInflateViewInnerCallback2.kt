/*
 * Same binding as the first inflate callback: the inflated view goes to the presenter, then to the
 * callback, then load is dispatched, unless the presenter is already unloaded. The presenter and
 * callback fields must be assigned before invoke.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.view.View
import android.view.ViewGroup
import com.lorvodex.foundation.framework.v2.Presenter
import com.lorvodex.robust.PatchProxy

internal class AsyncViewBuilderInflateViewInnerCallback2 : Function3<View, Int, ViewGroup?, Unit> {

  internal lateinit var presenter: AsyncViewPresenter<View>
  internal lateinit var callback: (view: View) -> Unit

  fun handleInflated(view: View, layoutResId: Int, parent: ViewGroup?) {
    if (PatchProxy.proxyVoid3Para(view, layoutResId, parent, this, AsyncViewBuilderInflateViewInnerCallback2::class.java, 36911)) {
      return
    }

    // Only bind the inflated view while the presenter has not been unloaded.
    val lifecycle = presenter.peekLifecycle()
    // The layout id and parent are ignored, so only the view and the presenter's state decide what
    // happens.
    if (lifecycle != Presenter.LifecycleEvent.UNLOAD) {
      presenter.view = view
      callback.invoke(view)
      presenter.dispatchLoad()
    }
  }

  override fun invoke(view: View, layoutResId: Int, parent: ViewGroup?) {
    handleInflated(view, layoutResId, parent)
  }
}
