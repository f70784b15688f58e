/*
 * Keeps the registered monitor callbacks and forwards start, finish and event notifications to
 * each one in the order they were added. Every access is guarded by this object's lock.
 */
package com.lorvodex.smarttracking.business.monitor

import com.lorvodex.smarttracking.core.TrackBeanUbt

object MonitorCallbackManager {

    private var callbacks = mutableListOf<ITrackMonitorCallback>()

    fun dispatchFinished(trackId: String, baseTrackInfo: String, startTime: Long, succeed: Boolean) {
        // Callbacks run while the lock is held, so a slow callback delays other dispatches and
        // registrations.
        synchronized(this) {
            callbacks.forEach {
                it.onTrackFinished(trackId, baseTrackInfo, startTime, succeed)
            }
        }
    }

    fun dispatchStart(trackId: String, baseTrackInfo: String) {
        synchronized(this) {
            callbacks.forEach {
                it.onTrackStart(trackId, baseTrackInfo)
            }
        }
    }

    fun dispatchEvent(trackId: String, baseTrackInfo: String, ubt: TrackBeanUbt?) {
        synchronized(this) {
            callbacks.forEach {
                it.onTrackEvent(trackId, baseTrackInfo, ubt)
            }
        }
    }

    /**
     * A callback added twice is called twice per dispatch, and nothing here removes one.
     */
    fun addCallback(callback: ITrackMonitorCallback) {
        synchronized(this) {
            callbacks.add(callback)
        }
    }
}
