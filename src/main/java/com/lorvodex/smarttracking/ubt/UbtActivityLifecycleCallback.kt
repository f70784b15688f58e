/*
 * Registered as application activity lifecycle callbacks, it forwards only activity resumes to
 * UbtManager.onActivityResumed, and every other callback is an empty override.
 */
package com.lorvodex.smarttracking.ubt

import android.app.Activity
import android.app.Application
import android.os.Bundle

object UbtActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Runs on every resume, including a return to an activity that was already created.
        UbtManager.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
