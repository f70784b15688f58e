/*
 * Click listener that wraps another one: it always notifies the TrackChainApiHost hook, then, if a
 * wrapped listener exists, records a CLICK action and forwards the click. The action is not
 * recorded when the wrapped listener is an ATViewClickObservable.Listener, whose subscribers
 * receive the click instead.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

internal class ATViewClickListener : View.OnClickListener {
    var wrappedListener: View.OnClickListener? = null

    override fun onClick(v: View) {
        if (PatchProxy.proxyVoid1Para(v, this, ATViewClickListener::class.java, 55350)) {
            return
        }

        TrackChainApiHost.getHook().onClick(v)

        if (wrappedListener != null) {
            if (!isWrappingObservable()) {
                ATInject.trackForAction(v, ActionType.CLICK)
            }

            wrappedListener?.onClick(v)
        }
    }

    private fun isWrappingObservable(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, ATViewClickListener::class.java, 55353)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return wrappedListener is ATViewClickObservable.Listener
    }
}
