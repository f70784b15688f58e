/*
 * Holds the global auto-tracking switches, read through the is* accessors, plus the logger
 * instance.
 */
package com.lorvodex.smarttracking.autotrack.core

import com.lorvodex.tracker.base.TLogger

object ATConfig {

    private var trackEnabled = false
    private var loggingEnabled = false
    private var dialogTrackEnabled = false
    private var autoTrackEnabled = false
    private var debugEnabled = false

    var logger: IAutoTrackerLogger = DefaultLogger()

    /**
     * Messages are dropped unless logging is enabled, and otherwise go to TLogger under the
     * AUTO-TRACK tag.
     */
    fun log(message: String) {
        if (loggingEnabled) {
            TLogger.debug("AUTO-TRACK", message)
        }
    }

    fun isAutoTrackEnabled() = autoTrackEnabled

    fun isLoggingEnabled() = loggingEnabled

    fun isTrackEnabled() = trackEnabled

    fun isDialogTrackEnabled() = dialogTrackEnabled

    fun isDebugEnabled() = debugEnabled
}
