/*
 * Sends track logging to XHSLog under one fixed tag, at info, debug or error level.
 */
package com.lorvodex.redmap.basepoimap.sport.track

import com.lorvodex.xhs.log.XHSLog

internal object TrackLog {
    internal fun logInfo(msg: String) {
        XHSLog.infoAppLog("RedMapTrack", msg)
    }

    internal fun logDebug(msg: String) {
        XHSLog.debugAppLog("RedMapTrack", msg)
    }

    internal fun logError(msg: String) {
        XHSLog.errorAppLog("RedMapTrack", msg)
    }
}
