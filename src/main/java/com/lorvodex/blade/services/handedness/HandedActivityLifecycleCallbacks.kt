/*
 * Wraps the window callback of each newly created activity so that its touches can be observed. In
 * onActivityCreated the activity is first checked against pageFilter, and then setupWindow swaps
 * the window's Window.Callback for a HandedWindowCallback. That wrapper is built from the existing
 * callback, the activity's component name and the current samplingRate. Both samplingRate and
 * pageFilter have to be set before activities are created. If pageFilter is unset, the lateinit
 * access throws, runCatching swallows the error, and the window stays unwrapped. The other
 * lifecycle events only log or do nothing.
 */
package com.lorvodex.blade.services.handedness

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Window
import com.lorvodex.blade.logging.InternalLogging

class HandedActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    /**
     * Read when a window is wrapped, so a change affects only windows wrapped afterwards. At the
     * default of 0, nextFloat() < 0 never holds, so no gesture is ever sampled.
     */
    var samplingRate: Float = 0f
    lateinit var pageFilter: PageFilter


    fun wrapCallback(existingCallback: Window.Callback, activity: Activity): HandedWindowCallback {
        return HandedWindowCallback(existingCallback, activity.componentName, samplingRate)
    }

    fun setupWindow(window: Window, activity: Activity) {
        val existingCallback = window.callback
        val activityName = activity.componentName
        // The checks run in this order. A missing callback has nothing to delegate to. An existing
        // HandedWindowCallback is left alone, so repeated setup on one window does not stack
        // wrappers that would each sample and forward the same touches.
        when {
            existingCallback == null -> {
                InternalLogging.debug(TAG, "Skip setup for $activityName: window callback is null")
            }

            existingCallback is HandedWindowCallback -> {
                InternalLogging.debug(TAG, "Skip setup for $activityName: already wrapped")
            }

            else -> {
                InternalLogging.debug(TAG, "Wrap existing callback for $activityName")
                window.callback = wrapCallback(existingCallback, activity)
            }
        }
    }

    fun passesFilter(activity: Activity): Boolean {
        val accept = pageFilter.accept(activity)
        if (!accept) {
            InternalLogging.debug(
                TAG,
                "Skip ${activity.componentName}: filtered by activity filter"
            )
        }
        return accept
    }


    override fun onActivityCreated(
        activity: Activity, savedInstanceState: Bundle?
    ) {
        // Any failure, including an uninitialized pageFilter, is swallowed here, and the activity
        // continues unwrapped. Because runCatching is inline, the returns below exit
        // onActivityCreated itself.
        runCatching {
            InternalLogging.info(TAG, "onActivityCreated: ${activity.componentName}")
            if (!passesFilter(activity)) return
            val window = activity.window ?: return
            setupWindow(window, activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        InternalLogging.info(TAG, "onActivityDestroyed: ${activity.componentName}")
    }

    override fun onActivityPaused(activity: Activity) {
        // no-op
    }

    override fun onActivityResumed(activity: Activity) {
        // no-op
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // no-op
    }

    override fun onActivityStarted(activity: Activity) {
        // no-op
    }

    override fun onActivityStopped(activity: Activity) {
        // no-op
    }

    interface PageFilter {
        fun accept(activity: Activity): Boolean
    }

    companion object {
        private const val TAG = "Handedness"
    }
}
