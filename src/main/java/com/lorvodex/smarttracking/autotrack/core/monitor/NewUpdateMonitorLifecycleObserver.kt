/*
 * Starts NewUpdateMonitor when the observed lifecycle reaches onStart or onResume, logging each
 * event under the ATPageUpdateMonitor tag. Calling startMonitoring from both is harmless, because
 * it returns early while monitoring is already running. The remaining callbacks only delegate to
 * the default implementations, so this observer never stops monitoring.
 */
package com.lorvodex.smarttracking.autotrack.core.monitor

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.lorvodex.robust.PatchProxy
import com.lorvodex.tracker.base.TLogger

class NewUpdateMonitorLifecycleObserver : DefaultLifecycleObserver {


    override fun onResume(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, NewUpdateMonitorLifecycleObserver::class.java, 56254)) {
            return
        }
        super.onResume(owner)
        TLogger.info("ATPageUpdateMonitor", "[AutoTrack] App Lifecycle onResume")
        NewUpdateMonitor.startMonitoring()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (PatchProxy.proxyVoid1Para(owner, this, NewUpdateMonitorLifecycleObserver::class.java, 56253)) {
            return
        }
        super.onStart(owner)
        TLogger.info("ATPageUpdateMonitor", "[AutoTrack] App Lifecycle onStart")
        NewUpdateMonitor.startMonitoring()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
