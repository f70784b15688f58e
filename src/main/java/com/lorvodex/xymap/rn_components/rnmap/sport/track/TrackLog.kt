/*
 * Sends info, debug and error messages to MapLog under one shared tag, so track logs can be
 * filtered together.
 */
package com.lorvodex.xymap.rn_components.rnmap.sport.track

import com.lorvodex.xymap.rn_components.rnmap.utils.MapLog

object TrackLog {
    fun logInfo(msg: String) {
        MapLog.info("RedMapTrack", msg)
    }

    fun logDebug(msg: String) {
        MapLog.debug("RedMapTrack", msg)
    }

    fun logError(msg: String) {
        MapLog.error("RedMapTrack", msg);
    }
}
