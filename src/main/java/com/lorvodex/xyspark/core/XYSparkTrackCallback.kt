/*
 * Gives tracking callbacks a default onTrack that converts trackData to JSON with the shared Gson
 * instance and logs it with the event type. Both failure hooks just call the inherited
 * DslTrackCallback behaviour.
 */
package com.lorvodex.xyspark.core

import com.lorvodex.android.xycanvas.track.DslTrackCallback
import com.lorvodex.smarttracking.core.TrackerBuilder
import com.lorvodex.xyspark.utils.XYSparkGsonProvider
import com.lorvodex.xyspark.utils.defaultLog

/**
 * 星火埋点回调
 */
interface XYSparkTrackCallback : DslTrackCallback {
    override fun onTrack(type: Int, tracker: TrackerBuilder, trackData: Map<Any, *>) {
        // The full map is serialized on every event, even though the text is only written to a
        // debug log.
        defaultLog.logDebugDefaultTag("星火埋点【$type】: " + XYSparkGsonProvider.getGson().toJson(trackData))
    }

    override fun onTrackFailed(type: Int, message: String, e: Throwable) {
        super.onTrackFailed(type, message, e)
    }

    override fun onTrackFailed(message: String, e: Throwable) {
        super.onTrackFailed(message, e)
    }
}
