/*
 * Runs every matching interceptor when an activity is created. The lifecycle callbacks send each
 * creation into dispatch, which asks each registered interceptor, in registration order, whether
 * it matches and then calls restore.
 */
package com.qualenex.diandian.guard

import android.app.Activity
import android.app.Application
import android.os.Build
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CopyOnWriteArrayList

object ActivityInitDispatcher {

    /**
     * Copy-on-write iteration runs over a snapshot, so a register call during dispatch doesn't
     * change the loop in progress.
     */
    private val interceptors = CopyOnWriteArrayList<ActivityCreateInterceptor>()

    fun register(interceptor: ActivityCreateInterceptor) {
        // Registering the same instance twice is ignored, so its restore runs once per creation.
        if (interceptors.contains(interceptor)) return
        interceptors.add(interceptor)
    }

    fun dispatch(activity: Activity) {
        interceptors.forEach { interceptor ->
            try {
                if (interceptor.matches(activity)) {
                    interceptor.restore(activity)
                }
            } catch (t: Throwable) {
                // A throwing interceptor is only logged, so the remaining ones still run.
                XHSLog.errorAppLog(
                    "dian-ActivityInitDispatcher",
                    "interceptor ${interceptor.javaClass.simpleName} failed: $t"
                )
            }
        }
    }

    fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks = DispatcherCallbacks()

    private class DispatcherCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
            // Pre-created callbacks exist only from Q onward, so below Q this is the only hook;
            // from Q on, skipping it avoids dispatching twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                dispatch(activity)
            }
        }

        override fun onActivityPreCreated(activity: Activity, savedInstanceState: android.os.Bundle?) {
            dispatch(activity)
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
