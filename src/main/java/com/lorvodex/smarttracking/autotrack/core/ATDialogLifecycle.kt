/*
 * Keeps a per-activity stack of weakly held dialogs, so the most recently shown live dialog can be
 * found, and reports each show and dismissal to the track-chain hook. The map is keyed weakly by
 * activity, and every public method is synchronized on the object.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper

import com.lorvodex.smarttracking.chainapi.TrackChainApiHost

import java.util.WeakHashMap

object ATDialogLifecycle {

    private val activityDialogs = WeakHashMap<Activity, MutableList<ATWeakReference<Dialog>>>()

    /**
     * Unwraps ContextWrapper layers until an Activity is found; addDialog and removeDialog ignore
     * dialogs whose context leads to none.
     */
    private fun getActivity(context: Context): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> getActivity(context.baseContext)
            else -> null
        }
    }

    @Synchronized fun getTopDialog(activity: Activity): Dialog? {
        val dialogs = activityDialogs[activity] ?: return null
        // Scans newest first and skips entries whose dialog has been collected.
        for (i in (dialogs.size - 1) downTo 0) {
            dialogs[i].get()?.let { return it }
        }
        return null
    }

    @Synchronized fun addDialog(dialog: Dialog) {
        val activity = getActivity(dialog.context) ?: return
        val dialogs = activityDialogs.getOrPut(key = activity, defaultValue = { mutableListOf() })
        val weakDialog = ATWeakReference(referent = dialog)
        if (dialogs.contains(element = weakDialog)) return
        dialogs.add(element = weakDialog)

        TrackChainApiHost.getHook().onDialogShown(dialog)
    }

    @Synchronized fun removeDialog(dialog: Dialog) {
        val activity = getActivity(dialog.context) ?: return
        val dialogs = activityDialogs[activity] ?: return
        dialogs.remove(element = ATWeakReference(referent = dialog))

        TrackChainApiHost.getHook().onDialogDismissed(dialog)
    }
}
