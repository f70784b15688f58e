/*
 * Runs when inflation finishes: it gives the new view to the presenter, runs a caller hook, and
 * then dispatches load.
 */
package com.lorvodex.foundation.framework.v2.ext.async.v2

import android.view.View
import android.view.ViewGroup
import com.lorvodex.foundation.framework.v2.Presenter

class AsyncViewInflateCallback : (View, Int, ViewGroup?) -> Unit {

    lateinit var callback: (view: View) -> Unit

    lateinit var presenter: AsyncViewPresenterV2<View>

    override fun invoke(view: View, resid: Int, parent: ViewGroup?) {
        // Skipped once the presenter is unloaded, so a late inflation does not set a view on it or
        // load it.
        if (presenter.peekLifecycle() != Presenter.LifecycleEvent.UNLOAD) {
            presenter.setView(view)

            callback.invoke(view)

            // Load is dispatched after the hook, so the hook runs with the view already set.
            presenter.dispatchLoad()
        }
    }

}
