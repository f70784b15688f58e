/*
 * Registers one FrameMetrics listener per activity window, with callbacks delivered on the
 * supplied handler, and turns each frame's metrics into the three timestamps given to dispatch.
 * The map blocks double registration and keeps the exact listener instance that removal needs.
 * Listeners stay registered across stop and start because each one checks isRunning, and only
 * detachActivity unregisters them.
 */
package com.qualenex.common.fluency

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.view.FrameMetrics
import android.view.Window
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import com.lorvodex.xhs.log.XHSLog
import java.util.WeakHashMap

/**
 * API 26+ 实现：通过 [android.view.Window.addOnFrameMetricsAvailableListener] 拿 FrameMetrics：
 * - t0 = INTENDED_VSYNC_TIMESTAMP（帧开始起点）
 * - t1 = VSYNC_TIMESTAMP
 * - t2 = t1 + TOTAL_DURATION
 *
 * 实现细节（addOnFrameMetricsAvailableListener / metric key）隔离在 26+ 类内，
 * 低版本设备走 Choreographer 兜底时只走主体类分支。
 */
@RequiresApi(Build.VERSION_CODES.O)
internal object MainThreadFrameMonitorApi26Impl {

    private const val TAG = "dian-MainThreadFrame"

    /**
     * 每个 attached Activity 一份独立 listener。
     *
     * 用 [WeakHashMap] key 为 Activity：Activity 被回收后自动从 map 移除；
     * [detachActivity] 显式移除对应 listener。
     */
    private val attachedListeners = WeakHashMap<Activity, Window.OnFrameMetricsAvailableListener>()

    /**
     * 调用方传入 running 状态判定 + dispatch lambda。
     */
    @DoNotInline
    fun attachActivity(
        activity: Activity,
        handler: Handler,
        isRunning: () -> Boolean,
        dispatch: (frameStartNs: Long, presentNs: Long, nextVsyncNs: Long) -> Unit,
    ) {
        // Attaching the same activity again is a no-op, so its window never gets two listeners.
        if (activity in attachedListeners) return
        // Without a window nothing is registered or stored, so a later detach for this activity
        // returns early.
        val window = activity.window ?: return
        val listener = Window.OnFrameMetricsAvailableListener { _: Window, metrics: FrameMetrics, _: Int ->
            if (!isRunning()) return@OnFrameMetricsAvailableListener
            val t0 = metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP)
            val t1 = metrics.getMetric(FrameMetrics.VSYNC_TIMESTAMP)
            val dur = metrics.getMetric(FrameMetrics.TOTAL_DURATION)
            // With intended vsync 1,000,000, vsync 1,200,000 and total 16,000,000, dispatch gets
            // (1,000,000, 1,200,000, 17,200,000), while frames with a zero start or duration are
            // skipped.
            if (t0 > 0L && dur > 0L) {
                dispatch(t0, t1, t1 + dur)
            }
        }
        try {
            window.addOnFrameMetricsAvailableListener(listener, handler)
            // The listener is stored only after registration succeeds, so a failed attach leaves
            // no entry and can be retried.
            attachedListeners[activity] = listener
        } catch (e: IllegalStateException) {
            XHSLog.errorAppLog(TAG, "attachActivity failed: ${e.message}")
        }
    }

    @DoNotInline
    fun detachActivity(activity: Activity) {
        // The map entry is removed before unregistering, so even a null window leaves the activity
        // free to be attached again.
        val listener = attachedListeners.remove(activity) ?: return
        try {
            activity.window?.removeOnFrameMetricsAvailableListener(listener)
        } catch (_: IllegalArgumentException) {
            // listener 未注册到该 window 时忽略
        }
    }
}
