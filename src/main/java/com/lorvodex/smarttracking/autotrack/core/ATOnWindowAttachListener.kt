/*
 * Adds the dialog to ATDialogLifecycle when its window attaches and removes it on detach, so
 * dialog must be set before either callback runs.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.app.Dialog
import android.view.ViewTreeObserver

internal class ATOnWindowAttachListener : ViewTreeObserver.OnWindowAttachListener {

    lateinit var dialog: Dialog

    override fun onWindowAttached() {
        ATDialogLifecycle.addDialog(dialog)
    }

    override fun onWindowDetached() {
        ATDialogLifecycle.removeDialog(dialog)
    }
}
