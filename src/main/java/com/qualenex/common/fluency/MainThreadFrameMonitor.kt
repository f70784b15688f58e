/*
 * Collects per-frame timestamps on the main thread and hands each frame to every registered
 * watcher. On API 26 and above, the per-activity FrameMetrics listener in the Api26 implementation
 * feeds dispatch, and it reads the running flag through a lambda on every frame. Below API 26, a
 * Choreographer callback reposts itself each frame and pairs every frame time with the previous
 * one. start and stop toggle the shared running flag. On API 26 and above, activities must also be
 * attached before any frame arrives.
 */
package com.qualenex.common.fluency

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import com.lorvodex.xhs.log.XHSLog
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 订阅源：拿到每帧 [frameStartNs, presentNs, nextVsyncNs] 三个时间戳，分发给所有 [watchers]。
 *
 * API 26+ 走 [android.view.Window.addOnFrameMetricsAvailableListener]，三个时间全来自
 * [android.view.FrameMetrics]：t0=INTENDED_VSYNC_TIMESTAMP、t1=VSYNC_TIMESTAMP、t2=t1+TOTAL_DURATION。
 * API 26 以下走 Choreographer.FrameCallback：
 * t0/t1 均为上一帧 frameTimeNanos，t2 为本帧 frameTimeNanos（Choreographer 不暴露 framePresentTime）。
 */
object MainThreadFrameMonitor {

    private const val TAG = "dian-MainThreadFrame"

    /**
     * Evaluated once when the object initialises, so every later branch takes the same path for
     * the whole process.
     */
    private val useFrameMetrics: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    /**
     * A copy-on-write list lets dispatch iterate a snapshot while watchers are added or removed on
     * other threads, without a ConcurrentModificationException.
     */
    private val watchers = CopyOnWriteArrayList<IFrameWatcher>()
    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var running: Boolean = false
    /**
     * Zero means no previous frame yet, so the first Choreographer frame after start only records
     * its time and dispatches nothing.
     */
    private var lastFrameTimeNs: Long = 0L

    fun addWatcher(watcher: IFrameWatcher) {
        // A watcher already in the list is not added a second time.
        if (!watchers.contains(watcher)) watchers.add(watcher)
    }

    fun removeWatcher(watcher: IFrameWatcher) {
        watchers.remove(watcher)
    }

    /** API 26 以下 no-op（由 Choreographer 兜底）。 */
    fun attachActivity(activity: Activity) {
        if (!useFrameMetrics) return
        // The isRunning lambda reads the volatile flag on each frame, so stop silences
        // FrameMetrics delivery without detaching any activity.
        MainThreadFrameMonitorApi26Impl.attachActivity(
            activity = activity,
            handler = mainHandler,
            isRunning = { running },
            dispatch = { t0, t1, t2 -> dispatch(t0, t1, t2) },
        )
    }

    fun detachActivity(activity: Activity) {
        if (!useFrameMetrics) return
        MainThreadFrameMonitorApi26Impl.detachActivity(activity)
    }

    fun start() {
        if (running) return
        running = true
        // Clears the old time so the first frame after a restart is not paired with a frame from
        // before the previous stop.
        lastFrameTimeNs = 0L
        if (!useFrameMetrics) {
            // Only this first callback is posted here, and doFrame reposts itself, so the chain
            // runs until stop removes it.
            choreographer.postFrameCallback(choreographerCallback)
        }
        XHSLog.infoAppLog(TAG, "start: watchers=${watchers.size} useFrameMetrics=$useFrameMetrics")
    }

    fun stop() {
        if (!running) return
        running = false
        if (!useFrameMetrics) {
            choreographer.removeFrameCallback(choreographerCallback)
            lastFrameTimeNs = 0L
        }
        XHSLog.infoAppLog(TAG, "stop")
    }

    /**
     * Choreographer.getInstance returns the calling Looper thread's instance, so start and stop
     * must run on the same thread for the removal to match the posted callback.
     */
    private val choreographer: Choreographer get() = Choreographer.getInstance()

    private val choreographerCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) return
            val t0 = lastFrameTimeNs
            lastFrameTimeNs = frameTimeNanos
            // With frames at 100 ms and then 116.7 ms, the first call only stores 100 ms and the
            // second dispatches (100, 100, 116.7) in nanoseconds.
            if (t0 > 0L) {
                dispatch(frameStartNs = t0, presentNs = t0, nextVsyncNs = frameTimeNanos)
            }
            choreographer.postFrameCallback(this)
        }
    }

    internal fun dispatch(frameStartNs: Long, presentNs: Long, nextVsyncNs: Long) {
        if (watchers.isEmpty()) return
        for (w in watchers) {
            // watcher 异常隔离：单个 watcher 抛异常不影响其它 watcher
            try {
                w.onFrame(frameStartNs, presentNs, nextVsyncNs)
            } catch (e: RuntimeException) {
                XHSLog.errorAppLog(TAG, "dispatch watcher error: ${e.message}")
            }
        }
    }
}
