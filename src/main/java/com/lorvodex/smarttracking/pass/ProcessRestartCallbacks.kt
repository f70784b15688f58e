/*
 * Records, for each activity instance, whether it was created again from saved state that carries
 * a marker written by this class. When an activity saves state, a marker bundle holding
 * UrtHealthChecker.sessionId is put into the outgoing Bundle. On creation,
 * UrtHealthChecker.recordActivityRestore looks for that marker and stores the result under the
 * activity's identity hash. The record is made in onActivityPreCreated on API 29 and above and in
 * onActivityCreated below it, so each creation is recorded once. onActivityDestroyed removes the
 * entry, and every callback returns at once if PatchProxy reports it handled.
 */
package com.lorvodex.smarttracking.pass

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.tracker.base.TLogger

class ProcessRestartCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, saveInstance: Bundle?) {
        if (PatchProxy.proxyVoid2Para(activity, saveInstance, this, ProcessRestartCallbacks::class.java, 46050)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityCreated: ${activity.javaClass.simpleName}, savedInstanceState: ${saveInstance != null}")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            UrtHealthChecker.recordActivityRestore(activity, saveInstance)
        }
    }

    override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (PatchProxy.proxyVoid2Para(activity, savedInstanceState, this, ProcessRestartCallbacks::class.java, 46048)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityPreCreated: ${activity.javaClass.simpleName}, savedInstanceState: ${savedInstanceState != null}")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 优先在preCreate恢复标志（比onCreate更早）
            super.onActivityPreCreated(activity, savedInstanceState)
            UrtHealthChecker.recordActivityRestore(activity, savedInstanceState)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ProcessRestartCallbacks::class.java, 46062)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityDestroyed: ${activity.javaClass.simpleName}")

        // The key must equal the one recordActivityRestore computed for the same activity, its
        // System.identityHashCode, or the entry stays in the map.
        val hash = System.identityHashCode(activity)
        UrtHealthChecker.restartedActivities.remove(hash)
    }

    override fun onActivityPaused(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ProcessRestartCallbacks::class.java, 46056)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityPaused: ${activity.javaClass.simpleName}")
    }

    override fun onActivityResumed(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ProcessRestartCallbacks::class.java, 46054)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityResumed: ${activity.javaClass.simpleName}")
    }

    override fun onActivityStarted(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ProcessRestartCallbacks::class.java, 46053)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityStarted: ${activity.javaClass.simpleName}")
    }

    override fun onActivityStopped(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ProcessRestartCallbacks::class.java, 46057)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivityStopped: ${activity.javaClass.simpleName}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        if (PatchProxy.proxyVoid2Para(activity, outState, this, ProcessRestartCallbacks::class.java, 46059)) {
            return
        }
        TLogger.debug("UrtHealthChecker", "onActivitySaveInstanceState: ${activity.javaClass.simpleName}")
        // 在Activity保存状态时，添加一个特殊的标记
        // 当App被杀死后重启，这个状态会被系统保存和恢复
        kotlin.runCatching {
            outState.putBundle("urt_process_restart_marker", Bundle().apply {
                putString("sessionId", UrtHealthChecker.sessionId)
            })
        }
    }
}
