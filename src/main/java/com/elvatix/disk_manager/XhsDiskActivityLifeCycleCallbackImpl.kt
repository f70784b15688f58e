/*
 * Saves today's usage-rate info through UsageRateStatManager when activities stop or are
 * destroyed, but only while needReportUsage is set. Each save runs on LightExecutor rather than in
 * the callback itself. Both callbacks share lastStopTime, which skips the destroy-time save when a
 * stop has just triggered one.
 */
package com.elvatix.disk_manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lorvodex.utils.async.LightExecutor
import com.elvatix.disk_manager.usage_rate.UsageRateStatManager

internal object XhsDiskActivityLifeCycleCallbackImpl : Application.ActivityLifecycleCallbacks {
    /**
     * Volatile so that a time written in one thread is seen when another thread reads it.
     */
    @Volatile
    private var lastStopTime = 0L

    override fun onActivityDestroyed(activity: Activity) {
        // Only save again if no activity was stopped within the last two seconds
        if (UsageRateStatManager.needReportUsage && (System.currentTimeMillis() - lastStopTime) > 2 * 1000) {
            LightExecutor.submitNamedFunction("saveUsageRateInfoForToday2") {
                UsageRateStatManager.saveUsageRateInfoForToday()
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        // Recorded before the needReportUsage check, so a stop that saves nothing still skips the
        // next destroy-time save.
        lastStopTime = System.currentTimeMillis()
        if (UsageRateStatManager.needReportUsage) {
            LightExecutor.submitNamedFunction("saveUsageRateInfoForToday1") {
                UsageRateStatManager.saveUsageRateInfoForToday()
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }
}
