/*
 * Binds an inflated view to an AsyncViewPresenter: it stores the view on the presenter, passes it
 * to the callback, then dispatches load, and skips all three once the presenter is unloaded. Both
 * lateinit fields must be set before invoke is called.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.view.View
import android.view.ViewGroup
import com.lorvodex.foundation.framework.v2.Presenter
import com.lorvodex.robust.PatchProxy

internal class AsyncViewBuilderInflateViewInnerCallback1 : Function3<View, Int, ViewGroup?, Unit> {
  internal lateinit var presenter: AsyncViewPresenter<View>
  internal lateinit var callback: (view: View) -> Unit

  fun handleInflated(view: View, layoutResId: Int, parent: ViewGroup?) {
    if (PatchProxy.proxyVoid3Para(view, layoutResId, parent, this, AsyncViewBuilderInflateViewInnerCallback1::class.java, 36894)) {
      return
    }

    // Only bind the inflated view while the presenter has not been unloaded.
    val lifecycle = presenter.peekLifecycle()
    // Setting presenter.view first lets the callback and the load handling read it.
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
