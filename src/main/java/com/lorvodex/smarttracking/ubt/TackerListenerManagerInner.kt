/*
 * Asks the listeners whether to block an event and notifies them of events. Each call holds the
 * lock of the instance it is made on.
 */
package com.lorvodex.smarttracking.ubt

import com.lorvodex.smarttracking.core.TrackBeanUbt

class TackerListenerManagerInner {

    companion object {
        val instance = TackerListenerManagerInner()
        val listeners = ArrayList<ITrackerListenerInner>()
    }

    /**
     * Returns true at the first listener that blocks. With no listeners, it returns false.
     */
    fun anyIntercepted(ubtBean: TrackBeanUbt): Boolean {
        return synchronized(this) {
            listeners.any { it.shouldBlock(ubtBean) }
        }
    }

    fun notifyBefore(ubtBean: TrackBeanUbt) {
        return synchronized(this) {
            listeners.forEach { it.onTrackEvent(ubtBean) }
        }
    }

    /**
     * Calls onTrackCancel on every listener.
     */
    fun notifyAfter(ubtBean: TrackBeanUbt) {
        return synchronized(this) {
            listeners.forEach { it.onTrackCancel(ubtBean) }
        }
    }
}
