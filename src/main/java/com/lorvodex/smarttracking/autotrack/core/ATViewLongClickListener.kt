/*
 * Long-click counterpart of ATViewClickListener: it notifies the TrackChainApiHost hook, then,
 * when a wrapped listener is present, records a LONG_CLICK action and forwards the event. The
 * action is skipped when the wrapped listener is an ATViewLongClickObservable.Listener.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.View
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

internal class ATViewLongClickListener : View.OnLongClickListener {
    var wrappedListener: View.OnLongClickListener? = null

    override fun onLongClick(v: View): Boolean {
        val proxyResult = PatchProxy.proxy1Para(v, this, ATViewLongClickListener::class.java, 55435)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        TrackChainApiHost.getHook().onLongClick(v)

        if (wrappedListener != null) {
            if (!isWrappingObservable()) {
                ATInject.trackForAction(v, ActionType.LONG_CLICK)
            }

            // The result tells Android whether the long click was consumed; with no wrapped
            // listener it is false, leaving the event unconsumed.
            return wrappedListener?.onLongClick(v) ?: false
        }
        return false
    }

    private fun isWrappingObservable(): Boolean {
        val proxyResult = PatchProxy.proxy0Para(this, ATViewLongClickListener::class.java, 55436)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        return wrappedListener is ATViewLongClickObservable.Listener
    }
}
