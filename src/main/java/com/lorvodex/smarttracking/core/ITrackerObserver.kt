/*
 * Observer interface whose onTracker receives one TrackerModel.Tracker message.
 */
package com.lorvodex.smarttracking.core

import red.data.platform.tracker.TrackerModel

interface ITrackerObserver {
    fun onTracker(trackerData: TrackerModel.Tracker)
}
