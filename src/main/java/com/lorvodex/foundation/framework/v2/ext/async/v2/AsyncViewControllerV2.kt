/*
 * Controller base that does not unload its presenter until the presenter has reached LOADED. This
 * keeps an unload from being dispatched before a pending load.
 */
package com.lorvodex.foundation.framework.v2.ext.async.v2

import android.os.Bundle
import com.uber.autodispose.AutoDispose
import com.lorvodex.foundation.framework.v2.Controller
import com.lorvodex.foundation.framework.v2.LCBDebugLog
import com.lorvodex.foundation.framework.v2.Linker
import com.lorvodex.foundation.framework.v2.Presenter
import com.lorvodex.foundation.framework.v2.ext.async.extension.waitPresenterActive

/**
 * Controller的异步版本
 */
abstract class AsyncViewControllerV2<P : Presenter, C : Controller<P, C, L>, L : Linker<C, L, *>> :
    Controller<P, C, L>() {

    /**
     * Only logs; the base implementation is not called.
     */
    override fun onAttach(savedInstanceState: Bundle?) {
        LCBDebugLog.log("$this onAttach")
    }

    // 等Presenter加载完成后再卸载Presenter
    override fun onDetach() {
        // The subscription is tied to this controller through AutoDispose, so the pending unload
        // is dropped if that scope ends first. The empty error handler ignores failures.
        presenter.waitPresenterActive()
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({
                LCBDebugLog.log("$this onDetach")
                presenter.dispatchUnload()
            }, {

            })
    }

}
