package com.lorvodex.xhsreactnative.util

import android.app.Activity

/**
 * Activity helpers for the containers.
 */
object ActivityUtils {

    /**
     * True while the activity is neither finishing nor destroyed, so UI work on it still shows.
     */
    @JvmStatic
    fun checkActivityRunning(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
