/*
 * Forwards analytics events to one replaceable primary tracker and then to weakly held observer
 * trackers. track merges globalParams into the event, applies the optional filter to the merged
 * result, and passes the name and merged parameters to each tracker in turn. A throwing tracker is
 * logged and skipped so the rest still run, and observers whose referents were collected are
 * removed after the fan-out.
 */
package com.lorvodex.fortuna.analytics

import com.lorvodex.fortuna.host.DefaultTracker
import com.lorvodex.fortuna.host.ITracker
import com.lorvodex.fortuna.log.FortunaLogger
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class FortunaAnalyticsCenter {
    /**
     * Volatile so a tracker set from another thread is seen by the next track call without
     * locking.
     */
    @Volatile
    private var tracker: ITracker = DefaultTracker()

    /** 可选过滤 hook，return false 时丢弃事件 */
    @Volatile
    var filter: ((FortunaAnalyticsEvent) -> Boolean)? = null

    /** 全局公共参数，自动 merge 到每个事件的 commonParams */
    @Volatile
    var globalParams: Map<String, Any> = emptyMap()

    /** 多路埋点观察者，track 时除了主 tracker，还会 fan-out 给所有 observer */
    private val observers = CopyOnWriteArrayList<WeakReference<ITracker>>()

    fun setTracker(tracker: ITracker) {
        this.tracker = tracker
    }

    fun track(event: FortunaAnalyticsEvent) {
        val finalEvent = if (globalParams.isNotEmpty()) {
            // Event keys win on collision: global {mode=a} plus event {mode=builtin} yields
            // mode=builtin.
            event.copy(commonParams = globalParams + event.commonParams)
        } else event
        // Read once so the check and the call use the same filter.
        val f = filter
        if (f != null && !f(finalEvent)) {
            FortunaLogger.debug(TAG, "Event filtered: ${finalEvent.eventName}")
            return
        }
        val params = finalEvent.mergedParams
        try {
            tracker.trackEvent(finalEvent.eventName, params)
        } catch (th: Throwable) {
            FortunaLogger.trace(TAG, "Primary tracker error: ${th.message}")
        }
        // fan-out to observers
        var stale: MutableList<WeakReference<ITracker>>? = null
        for (ref in observers) {
            val obs = ref.get()
            if (obs == null) {
                if (stale == null) stale = mutableListOf()
                stale.add(ref)
                continue
            }
            try {
                obs.trackEvent(finalEvent.eventName, params)
            } catch (th: Throwable) {
                FortunaLogger.trace(TAG, "Event observer error: ${th.message}")
            }
        }
        if (stale != null) {
            observers.removeAll(stale.toList())
        }
    }

    companion object {
        private const val TAG = "FortunaAnalyticsCenter"
    }
}
