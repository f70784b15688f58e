/*
 * Callback points for view and dialog lifecycle and user interaction, each receiving the affected
 * view or dialog.
 */
package com.lorvodex.smarttracking.chainapi.hook

import android.app.Dialog
import android.view.View

interface ITrackChainHook {

    fun onViewShown(view: View)

    fun onDialogShown(dialog: Dialog)

    fun onDialogDismissed(dialog: Dialog)

    fun onViewExposed(view: View)

    fun onClick(view: View)

    fun onLongClick(view: View)

    fun onValueChanged(view: View)
}
