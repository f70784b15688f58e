/*
 * Runs a per-frame loop on the Choreographer that calls runPageCheck while an activity is current,
 * and keeps calling it for a short time after no activity is present. FirstJob decides whether to
 * start the loop. Each FrameTick posts itself again after every tick, so once started the loop
 * keeps running. frameCount is the counter shared across ticks. ActionRunner needs its lateinit
 * action assigned before invoke.
 */
package com.lorvodex.smarttracking.autotrack.core.monitor

import android.os.Build
import android.view.Choreographer
import com.lorvodex.smarttracking.autotrack.core.ATActivityLifecycle
import com.lorvodex.smarttracking.autotrack.core.ATConfig
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.xhs.sysoptimizer.optimise.post2commit.ToCommitWorkerCompat

object OldUpdateMonitor {

    var frameCount = 0

    object FirstJob : Function0<Unit> {
        class FrameTick : Choreographer.FrameCallback {

            override fun doFrame(frameTimeNanos: Long) {
                val job = Runnable { tick() }
                if (ATConfig.isDebugEnabled()) {
                    // In debug mode the tick goes through postToCommitNow, and when that returns
                    // false it runs inline so the frame is not skipped.
                    if (!ToCommitWorkerCompat.postToCommitNow(Choreographer.getInstance(), job)) {
                        job.run()
                    }
                } else {
                    job.run()
                }
            }

            // Counts frames without a current activity; page checks stop after 120 such frames
            private fun tick() {
                if (ATActivityLifecycle.getCurrentActivity() != null) {
                    frameCount = 0
                } else {
                    frameCount++
                }

                // Example: once the activity is gone, frames 1 to 119 still run checks; from frame
                // 120 on, checks stop but the callback keeps posting itself.
                if (ATActivityLifecycle.getCurrentActivity() != null || frameCount < 120) {
                    runPageCheck()
                }

                Choreographer.getInstance().postFrameCallback(this)
            }
        }

        override fun invoke() {
            TLogger.error("ATPageUpdateMonitor", "do first job")
            // The loop always starts when auto-track is disabled, but when it is enabled it starts
            // only below API 24.
            if (!ATConfig.isAutoTrackEnabled()) {
                Choreographer.getInstance().postFrameCallback(FrameTick())
            } else {
                if (Build.VERSION.SDK_INT < 24) { //如果使用老方案，那么设置choreographer的tick监听。
                    Choreographer.getInstance().postFrameCallback(FrameTick())
                }
            }
        }
    }

    class ActionRunner : Function0<Unit> {
        lateinit var action: Function0<Unit>

        override fun invoke() {
            action()
        }
    }

}
