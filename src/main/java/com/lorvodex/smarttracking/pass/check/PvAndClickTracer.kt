/*
 * Keeps a bounded in-memory log of recent page tracking items and sends the whole log as one JSON
 * event. Adding and serializing both lock the list itself, so a report never sees a half-updated
 * log.
 */
package com.lorvodex.smarttracking.pass.check

import com.google.gson.Gson
import com.lorvodex.android.apm_core.TrackerApm
import com.lorvodex.android.apm_core.TrackerEventDetail

object PvAndClickTracer {

    private val traceQueue: MutableList<TraceItem> = ArrayList()

    @JvmField
    var enabled = false

    /**
     * 追踪点可用
     */
    fun isEnabled(): Boolean {
        return enabled
    }

    /**
     * 注册一个页面埋点
     */
    fun addTraceItem(traceItem: TraceItem) {
        synchronized(traceQueue) {
            // Caps the log at 30 items by dropping the oldest before adding; reportQueue does not
            // empty the log, so later reports repeat earlier items.
            if (traceQueue.size >= 30) {
                traceQueue.removeAt(0)
            }
            traceQueue.add(traceItem)
        }
    }


    /**
     * 上报
     */
    fun reportQueue() {
        val queue = synchronized(traceQueue) { Gson().toJson(traceQueue) }
        TrackerApm.getInstance().trackNativeEvent(
                TrackerEventDetail.Builder
                        .newBuilder()
                        .sampleRate(1.0)
                        .eventName("tracker_urt_check")
                        .putString("queue", queue)
        )
    }

}
