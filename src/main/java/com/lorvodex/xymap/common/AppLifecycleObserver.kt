/*
 * Tells registered listeners when the app goes to the foreground or background, judged by counting
 * activities between onActivityStarted and onActivityStopped. init hooks the callbacks into the
 * Application only once; later calls return at once. Listeners hear only transitions that happen
 * after they are added, and nothing replays the current state.
 */
package com.lorvodex.xymap.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

object AppLifecycleObserver {
    interface Listener {
        fun onForeground()
        fun onBackground()
    }

    /**
     * A set, so adding the same listener twice keeps one entry and notifies it once.
     */
    private val listeners = mutableSetOf<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    private var foreground: Boolean = false

    private var startedActivityCount: Int = 0
    private var callbacksRegistered = false

    fun init(application: Application) {
        if (callbacksRegistered) return
        callbacksRegistered = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            }

            override fun onActivityStarted(activity: Activity) {
                // Foreground is announced only when the count goes from 0 to 1; switching from
                // activity A to B starts B before A stops, so the count goes 1→2→1 and no callback
                // fires.
                val wasForeground = startedActivityCount > 0
                startedActivityCount++
                if (!wasForeground) {
                    foreground = true
                    dispatchOnForeground()
                }
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
                // Reset to zero so a stop without a matching start cannot leave the count
                // negative.
                startedActivityCount--
                if (startedActivityCount <= 0) {
                    startedActivityCount = 0
                    foreground = false
                    dispatchOnBackground()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        })
    }

    private fun dispatchOnForeground() {
        // Iterates a copy so a listener can add or remove listeners inside its callback without a
        // ConcurrentModificationException.
        listeners.toList().forEach { it.onForeground() }
    }

    private fun dispatchOnBackground() {
        listeners.toList().forEach { it.onBackground() }
    }
}
