/*
 * Callback that receives a nullable host, a TrackBeanUbt and a TrackerBuilder.
 */
package com.lorvodex.smarttracking.core

//埋点回调
interface ITrackerListener {
    fun onTrackerEvent(
        host: Any?,
        builder: TrackBeanUbt,
        trackerBuilder: TrackerBuilder
    )
}
