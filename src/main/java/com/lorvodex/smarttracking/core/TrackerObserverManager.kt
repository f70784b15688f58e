/*
 * Hands a finished tracker message to each registered observer in list order, all inside one lock
 * on this object.
 */
package com.lorvodex.smarttracking.core

import red.data.platform.tracker.TrackerModel

object TrackerObserverManager {

    private val observers = ArrayList<ITrackerObserver>()

    fun notifyObservers(trackerData: TrackerModel.Tracker) {
        synchronized(this@TrackerObserverManager) {
            observers.forEach {
                it.onTracker(trackerData)
            }
        }
    }

}
