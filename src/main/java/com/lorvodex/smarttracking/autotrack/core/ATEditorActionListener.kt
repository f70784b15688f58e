/*
 * Wraps an editor action listener so actions are tracked before the wrapped listener decides the
 * result.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.view.KeyEvent
import android.widget.TextView

import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

class ATEditorActionListener : TextView.OnEditorActionListener {

    var delegate: TextView.OnEditorActionListener? = null

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        delegate?.let {
            // Tracking is skipped when the delegate is the observable's own Listener. Only key-up
            // or keyless actions count, so one key press is not tracked twice.
            if (!isObservableDelegate() && (event == null || event.action == KeyEvent.ACTION_UP)) {
                ATInject.trackForAction(v!!, ActionType.EDITOR_ACTION, actionId)
                // xy_track_chain hook
                TrackChainApiHost.getHook().onViewShown(v)
            }
            return it.onEditorAction(v, actionId, event)
        }
        return false
    }

    private fun isObservableDelegate(): Boolean {
        return delegate is ATEditorActionObservable.Listener
    }

}
