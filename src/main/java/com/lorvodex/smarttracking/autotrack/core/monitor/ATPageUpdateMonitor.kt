/*
 * Triggers page checks from rendering activity. addFrameListener attaches a frame-metrics listener
 * to an Activity's window that runs runPageCheck for each reported frame while a current Activity
 * exists. removeFrameListener detaches it using the listener kept in frameListeners under the
 * Activity's hash code. beforeActiveActivityAssignNull covers the time after the current Activity
 * goes away by running checks on Choreographer frames until one reappears or 120 idle frames pass.
 */
package com.lorvodex.smarttracking.autotrack.core.monitor

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.FrameMetrics
import android.view.Window
import com.lorvodex.robust.PatchProxy
import com.lorvodex.smarttracking.autotrack.core.ATActivityLifecycle
import com.lorvodex.tracker.base.TLogger
import com.lorvodex.utils.annotation.TryCatchReviewed

internal object ATPageUpdateMonitor {
    /**
     * Shared with the frame callback and reset to 0 on each beforeActiveActivityAssignNull call.
     */
    var idleFrameCount = 0
    private val frameListeners = hashMapOf<Int, Window.OnFrameMetricsAvailableListener>()


    fun onFrameMetrics(window: Window, frameMetrics: FrameMetrics, dropCountSinceLastInvocation: Int) {
        if (PatchProxy.proxyVoid3Para(window, frameMetrics, dropCountSinceLastInvocation, null, ATPageUpdateMonitor::class.java, 56203)) {
            return
        }
        // The window, metrics and drop count are ignored; only the presence of a current Activity
        // gates the check.
        if (ATActivityLifecycle.getCurrentActivity() == null) {
            return
        }

        runPageCheck()
    }

    fun beforeActiveActivityAssignNull() {
        if (PatchProxy.proxyVoid0Para(this, ATPageUpdateMonitor::class.java, 56202)) {
            return
        }
        // Proceeds only while an Activity is still current, that is, before it is cleared.
        if (ATActivityLifecycle.getCurrentActivity() == null) {
            return
        }
        idleFrameCount = 0
        Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                if (PatchProxy.proxyVoid1Para(frameTimeNanos, this, this.javaClass, 56185)) {
                    return
                }
                if (ATActivityLifecycle.getCurrentActivity() == null) {
                    idleFrameCount++
                } else {
                    idleFrameCount = 0
                }
                // Trace with the Activity cleared: frames 1 to 119 each run a check and repost,
                // and on frame 120 the count reaches 120 and the loop ends. If an Activity is
                // current again, the count resets and the loop ends without a check.
                if (idleFrameCount >= 120 || ATActivityLifecycle.getCurrentActivity() != null) {
                    return
                }

                runPageCheck()
                Choreographer.getInstance().postFrameCallback(this)
            }

        })

    }

    @TryCatchReviewed
    fun addFrameListener(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ATPageUpdateMonitor::class.java, 56199)) {
            return
        }
        val listener = Window.OnFrameMetricsAvailableListener { window, frameMetrics, dropCountSinceLastInvocation ->
            onFrameMetrics(window, frameMetrics, dropCountSinceLastInvocation)
        }
        // Stored before the API check, so removeFrameListener finds it under the same hash code on
        // any SDK level.
        frameListeners[activity.hashCode()] = listener
        try {
            // Frame-metrics listeners exist only from API 24 (N); on older versions nothing is
            // attached to the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.window.addOnFrameMetricsAvailableListener(listener, Handler(Looper.getMainLooper()))
            }
        } catch (e: Exception) {
            TLogger.wtf("ATPageUpdateMonitor", "Failed to add frame metrics listener", e)
        }
    }

    @TryCatchReviewed
    fun removeFrameListener(activity: Activity) {
        if (PatchProxy.proxyVoid1Para(activity, this, ATPageUpdateMonitor::class.java, 56200)) {
            return
        }
        // Taken out of the map even when detaching is skipped below API 24 or fails.
        val listener = frameListeners.remove(activity.hashCode())
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                activity.window.removeOnFrameMetricsAvailableListener(listener)
            }
        } catch (e: Throwable) {
            TLogger.errorWithMessage("ATPageUpdateMonitor", "Failed to remove frame metrics listener", e)
        }
    }
}
