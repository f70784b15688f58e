/*
 * Feeds activity lifecycle events into TrackActivityUtil, recording each resume and dropping a
 * destroyed activity's entry, while every other callback does nothing. It must be registered with
 * the Application for resume types to be recorded.
 */
package com.lorvodex.tracker.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

class TrackUtilActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityResumed(activity: Activity) {
        TrackActivityUtil.recordResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        TrackActivityUtil.removeActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }
}
