/*
 * Runs on each frame through Choreographer, counting frames with no current activity and running
 * the active-page check while an activity exists or fewer than 120 such frames have passed.
 */
package com.lorvodex.smarttracking.autotrack.core

import android.os.SystemClock
import android.view.Choreographer

/**
 * Description: 在每次 VSYNC 信号调用 , 监控页面更新
 */
internal class ATPageUpdateMonitorFrameCallback : Choreographer.FrameCallback {

    override fun doFrame(frameTimeNanos: Long) {
        if (ATActivityLifecycle.getCurrentActivity() != null) {
            ATPageUpdateMonitor.setFrameCount(0)
        } else {
            ATPageUpdateMonitor.setFrameCount(ATPageUpdateMonitor.getFrameCount() + 1)
        }

        // For example, after the activity goes away, frames one through 119 still run the check,
        // and from frame 120 on it stops until an activity returns and resets the count.
        if (ATActivityLifecycle.getCurrentActivity() != null || ATPageUpdateMonitor.getFrameCount() < 120) {
            var time = 0L
            if (ATPageUpdateMonitor.isMonitorEnabled(ATPageUpdateMonitor)) {
                time = SystemClock.elapsedRealtimeNanos()
            }
            ATPageActiveChecker.checkActivePage()
            if (ATPageUpdateMonitor.isMonitorEnabled(ATPageUpdateMonitor)) {
                ATConfig.log("checkPageViews time:" + (SystemClock.elapsedRealtimeNanos() - time) / 1000.0 + "ns")
            }
        }
        // Choreographer fires a posted callback only once, so this re-post keeps the check running
        // every frame.
        Choreographer.getInstance().postFrameCallback(this)
    }
}
