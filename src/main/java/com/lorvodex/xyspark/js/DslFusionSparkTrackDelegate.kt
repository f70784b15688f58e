/*
 * A process-wide singleton that logs each tracking event. When a callback has been set via
 * setCallback, the event goes to that callback; otherwise the tracker sends it directly. Both
 * failure hooks defer to the interface defaults.
 */
package com.lorvodex.xyspark.js

import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.core.XYSparkTrackCallback
import com.lorvodex.xyspark.utils.defaultLog

internal object DslFusionSparkTrackDelegate: XYSparkTrackCallback {

    /**
     * While this is null, events are sent by the tracker itself; setCallback(null) restores that
     * behaviour.
     */
    private var callback: XYSparkTrackCallback? = null

    override fun onTrack(pointId: Int, tracker: TrackerBuilder, trackData: Map<Any, *>) {
        defaultLog.logDebugDefaultTag("[SparkTrack] 埋点上报 pointId=$pointId, data=$trackData")
        val trackCallback = callback
        if (trackCallback == null) {
            tracker.sendTrack()
        } else {
            trackCallback.onTrack(pointId, tracker, trackData)
        }
    }

    override fun onTrackFailed(pointId: Int, failedReason: String, exception: Throwable) {
        super.onTrackFailed(pointId, failedReason, exception)
    }

    override fun onTrackFailed(failedReason: String, exception: Throwable) {
        super.onTrackFailed(failedReason, exception)
    }

    fun setCallback(callback: XYSparkTrackCallback?) {
        this.callback = callback
    }

}
