/*
 * Implements every hook method with an empty body. TrackChainApiHost returns it when no hook
 * service is registered, so callers need no null checks.
 */
package com.lorvodex.smarttracking.chainapi.noop

import android.app.Dialog
import android.view.View
import com.lorvodex.smarttracking.chainapi.hook.ITrackChainHook

/**
 * 链路追踪Hook点
 */
class NoopTrackChainHook : ITrackChainHook {

    override fun onViewShown(view: View) {
    }

    override fun onDialogShown(dialog: Dialog) {
    }

    override fun onDialogDismissed(dialog: Dialog) {
    }

    override fun onViewExposed(view: View) {
    }

    override fun onClick(view: View) {
    }

    override fun onLongClick(view: View) {
    }

    override fun onValueChanged(view: View) {
    }
}
