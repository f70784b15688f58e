/*
 * Calls every registered listener in list order, synchronously on the sender's thread, passing the
 * host, bean and builder.
 */
package com.lorvodex.smarttracking.core

object TrackerXstHelper {

    private val listeners = ArrayList<ITrackerListener>()

    fun notifyListeners(host: Any?, bean: TrackBeanUbt, trackerBuilder: TrackerBuilder) {
        listeners.forEach {
            it.onTrackerEvent(host, bean, trackerBuilder)
        }
    }
}
