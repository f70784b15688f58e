/*
 * Keeps a weak reference to the most recently resumed Activity so that permission requests can
 * find the foreground screen. register installs the object as lifecycle callbacks once, resume,
 * pause and destroy events set or clear the shared volatile reference, and getCurrentActivity
 * reads it.
 */
package com.lorvodex.fortuna.engine.auth.permission

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * 追踪当前前台 Activity，用于在鉴权流程中动态附加 Fragment 进行权限请求。
 */
internal object FortunaActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * Weak, so the tracker never keeps a finished Activity alive; get() then returns null.
     */
    @Volatile
    private var currentActivityRef: WeakReference<Activity>? = null
    @Volatile
    private var registered = false

    fun register(application: Application) {
        // Repeat calls return early, so the callbacks are registered once and each event is
        // handled once.
        if (registered) return
        registered = true
        application.registerActivityLifecycleCallbacks(this)
    }

    fun getCurrentActivity(): Activity? = currentActivityRef?.get()

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    /**
     * Clears only when the paused Activity is the tracked one, so an Activity that already resumed
     * on top stays current.
     */
    override fun onActivityPaused(activity: Activity) {
        if (currentActivityRef?.get() === activity) {
            currentActivityRef = null
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (currentActivityRef?.get() === activity) {
            currentActivityRef = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
