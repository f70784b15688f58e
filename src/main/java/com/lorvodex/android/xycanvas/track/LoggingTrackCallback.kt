/*
 * A DslTrackCallback that only logs: tracked events go to the debug log and failures go to the
 * error log.
 */
package com.lorvodex.android.xycanvas.track

import com.lorvodex.smarttracking.core.TrackerBuilder
import com.midenor.android.dsl.jsengine.log.Logger

class LoggingTrackCallback: DslTrackCallback {
    override fun onTrack(pointId: Int, tracker: TrackerBuilder, trackData: Map<Any, *>) {
        Logger.logDebug(TAG) {"Track($pointId)，trackData=$trackData"}
    }

    override fun onTrackFailed(message: String, e: Throwable) {
        Logger.logError(TAG, e){"Track failed: $message"}
    }

    override fun onTrackFailed(pointId: Int, message: String, e: Throwable) {
        // Delegates to the interface default, which forwards to the two-argument onTrackFailed, so
        // the point ID is not included in the log.
        super.onTrackFailed(pointId, message, e)
    }

    companion object {
        private const val TAG = "LoggingTrackCallback"
    }
}
