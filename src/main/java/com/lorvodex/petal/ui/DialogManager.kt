/*
 * Keeps at most one loading dialog, created only for an Activity context while RuntimeContext
 * reports debug mode. showDialog creates it lazily and shows it, updateProgress forwards to it if
 * it exists, and dismissIfActivity dismisses it and clears the reference so the next show builds a
 * fresh dialog.
 */
package com.lorvodex.petal.ui

import android.app.Activity
import android.content.Context
import com.lorvodex.petal.core.common.RuntimeContext
import com.lorvodex.utils.annotation.TryCatchReviewed

/**
 * Only create dialog in debug mode
 */
internal object DialogManager {
    private var dialog: PluginLoadingDialog? = null

    // reset dialog while dismiss
    fun resetDialog() {
        synchronized(this@DialogManager) {
            dialog = null
        }
    }

    // init dialog
    fun getOrCreateDialog(context: Context?): PluginLoadingDialog? {
        // If any condition fails, nothing is created and the current value, possibly null, is
        // returned.
        if (dialog == null && context is Activity && RuntimeContext.isDebugMode()) {
            synchronized(this@DialogManager) {
                if (dialog == null) {
                    dialog = PluginLoadingDialog(context)
                }
            }
        }
        return dialog
    }

    fun dismissIfActivity(context: Context?) {
        if (context is Activity) {
            dialog?.dismissSafely(context)
            resetDialog()
        }
    }

    @TryCatchReviewed
    fun showDialog(context: Context) {
        try {
            getOrCreateDialog(context)?.show()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    fun updateProgress(progress: Int) {
        dialog?.updateProgress(progress)
    }
}
