/*
 * Wraps an AlertDialog button listener so each click is recorded as a CLICK action and reported to
 * the track-chain hook before the wrapped listener runs; with no delegate set, the click is
 * ignored.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.app.AlertDialog
import android.content.DialogInterface

import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

class ATAlertDialogClickListener : DialogInterface.OnClickListener {

    var delegate: DialogInterface.OnClickListener? = null

    override fun onClick(dialog: DialogInterface?, which: Int) {
        delegate?.let { delegate ->
            (dialog as? AlertDialog)?.apply {
                val view = getButton(which)
                ATInject.trackForAction(view, ActionType.CLICK)
                // xy_track_chain hook
                TrackChainApiHost.getHook().onClick(getButton(which))
            }
            delegate.onClick(dialog, which)
        }
    }
}
