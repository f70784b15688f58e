/*
 * Base controller whose detach unloads the presenter only after presenter.waitPresenterActive()
 * emits, while attach just logs. The subscription is bound to this controller through AutoDispose,
 * and errors from the wait are dropped.
 */
package com.lorvodex.foundation.framework.v2.ext.async

import android.os.Bundle
import com.uber.autodispose.AutoDispose
import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.LCBDebugLog
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.Presenter
import com.lorvodex.foundation.framework.v2.ext.async.extension.waitPresenterActive
import com.lorvodex.robust.PatchProxy
import io.reactivex.functions.Consumer

/**
 * @param <P> presenter type
 * @param <C> controller type
 * @param <L> linker type
 */
abstract class AsyncViewController<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>> : Controller<P, C, L>() {

  override fun onDetach() {
    if (PatchProxy.proxyVoid0Para(this, AsyncViewController::class.java, 36972)) {
      return
    }

    // Each lifecycle event emitted here leads to one dispatchUnload call, and if nothing is
    // emitted before the subscription is disposed, this detach dispatches no unload.
    presenter.waitPresenterActive().`as`(AutoDispose.autoDisposable(this)).subscribe(object : Consumer<Presenter.LifecycleEvent> {

      @Throws(Exception::class)
      override fun accept(lifecycleEvent: Presenter.LifecycleEvent) {
        if (PatchProxy.proxyVoid1Para(lifecycleEvent, this, javaClass, 36964)) {
          return
        }

        LCBDebugLog.log("${this@AsyncViewController} onDetach")
        presenter.dispatchUnload()
      }
    }, object : Consumer<Throwable> {

      // A failure from the wait is swallowed, so the presenter then gets no unload from this path.
      @Throws(Exception::class)
      override fun accept(throwable: Throwable) {
        // Errors are ignored.
      }
    })
  }

  override fun onAttach(savedInstanceState: Bundle?) {
    if (PatchProxy.proxyVoid1Para(savedInstanceState, this, AsyncViewController::class.java, 36970)) {
      return
    }

    LCBDebugLog.log("$this onAttach")
  }
}
