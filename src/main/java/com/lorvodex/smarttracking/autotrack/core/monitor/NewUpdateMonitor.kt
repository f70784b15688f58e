/*
 * Runs page checks on Choreographer frames between startMonitoring and stopMonitoring. The single
 * frameCallback ticks once per frame, counts frames that have no current Activity, and reposts
 * itself while running is true. After 120 consecutive idle frames it stops itself; on every other
 * frame the tick ends in runPageCheck.
 */
package com.lorvodex.smarttracking.autotrack.core.monitor

import android.view.Choreographer
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.core.ATActivityLifecycle
import com.lorvodex.smarttracking.autotrack.core.ATConfig
import com.lorvodex.xhs.sysoptimizer.optimise.post2commit.ToCommitWorkerCompat

object NewUpdateMonitor {

    private var idleFrameCount = 0

    /**
     * Blocks double starts and decides whether tickAndRepost posts the next frame.
     */
    private var running = false

    private val frameCallback: Choreographer.FrameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (PatchProxy.proxyVoid1Para(frameTimeNanos, this, this.javaClass, 56242)) {
                return
            }
            val frameCallback: Choreographer.FrameCallback = this
            val mainRunnable: Runnable = Runnable {
                tickAndRepost(frameCallback)
            }

            // In debug mode the tick is handed to ToCommitWorkerCompat.postToCommitNow and runs
            // inline if that returns false. Outside debug mode it always runs inline.
            if (ATConfig.isDebugEnabled()) {
                val choreographer: Choreographer = Choreographer.getInstance()
                val post2CommitNow: Boolean = ToCommitWorkerCompat.postToCommitNow(choreographer, mainRunnable)
                if (!post2CommitNow) {
                    mainRunnable.run()
                }
            } else {
                mainRunnable.run()
            }
        }

        private fun tickAndRepost(frameCallback: Choreographer.FrameCallback) {
            if (PatchProxy.proxyVoid1Para(frameCallback, null, this.javaClass, 56244)) {
                return
            }
            // countFrame runs first, so a stop it triggers clears running before the repost check.
            countFrame()
            if (running) {
                Choreographer.getInstance().postFrameCallback(frameCallback)
            }
        }
    }

    fun startMonitoring() {
        if (PatchProxy.proxyVoid0Para(this, NewUpdateMonitor::class.java, 56269)) {
            return
        }
        if (running) {
            return
        }
        running = true
        scheduleFrameCallback()
    }

    fun scheduleFrameCallback() {
        if (PatchProxy.proxyVoid0Para(this, NewUpdateMonitor::class.java, 56275)) {
            return
        }
        // 注册每帧回调
        Choreographer.getInstance().apply {
            // Removing before posting keeps at most one pending post of frameCallback.
            removeFrameCallback(frameCallback)
            postFrameCallback(frameCallback)
        }
    }

    fun stopMonitoring() {
        if (PatchProxy.proxyVoid0Para(this, NewUpdateMonitor::class.java, 56273)) {
            return
        }
        // 停止监听
        running = false
        Choreographer.getInstance().removeFrameCallback(frameCallback)
    }

    private fun countFrame() {
        if (PatchProxy.proxyVoid0Para(this, NewUpdateMonitor::class.java, 56276)) {
            return
        }
        // 无活跃 Activity 时累计空闲帧数
        if (ATActivityLifecycle.getCurrentActivity() != null) {
            idleFrameCount = 0
        } else {
            // startMonitoring does not reset this count. After an idle stop at 120, a restart with
            // still no Activity raises it to 121 and stops again on the first frame.
            idleFrameCount++
        }

        // 停止条件：连续 120 帧无活跃 Activity
        if (ATActivityLifecycle.getCurrentActivity() == null && idleFrameCount >= 120) {
            stopMonitoring()
        } else
            runPageCheck()
    }
}
