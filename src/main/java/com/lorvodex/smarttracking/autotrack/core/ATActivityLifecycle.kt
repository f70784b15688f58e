/*
 * Tracks which activity is in the foreground and drives per-activity frame monitoring through the
 * Application lifecycle callbacks. Resume stores a weak reference to the activity and runs any
 * one-shot action queued in pendingResumeAction. Pause clears the reference, so getCurrentActivity
 * returns null between a pause and the next resume. Frame listeners are added and removed only
 * when auto-tracking is enabled and the device runs API 24 or later.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.lorvodex.smarttracking.autotrack.core.monitor.ATPageUpdateMonitor

import java.lang.ref.WeakReference

class ATActivityLifecycle : Application.ActivityLifecycleCallbacks {

    companion object {
        var currentActivityRef: WeakReference<Activity>? = null
            private set

        /**
         * Set by callers to run on the next resume; it is cleared after it runs, so it fires once.
         */
        var pendingResumeAction: (() -> Unit)? = null

        fun getCurrentActivity(): Activity? {
            val ref = currentActivityRef
            return ref?.get()
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        if (ATConfig.isAutoTrackEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ATPageUpdateMonitor.addFrameListener(activity)
        }

    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
        pendingResumeAction?.invoke()
        pendingResumeAction = null
    }

    override fun onActivityPaused(activity: Activity) {
        if (ATConfig.isAutoTrackEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ATPageUpdateMonitor.beforeActiveActivityAssignNull()
        }
        currentActivityRef = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (ATConfig.isAutoTrackEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ATPageUpdateMonitor.removeFrameListener(activity)
        }
        AutoTracker.warmUp()
        SplitAutoTracker.removeCollected()
        ATRxUtils.checkSpanMap()

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

    }
}
