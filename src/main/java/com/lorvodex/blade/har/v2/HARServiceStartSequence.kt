/*
 * Runs the service startup, logging success or passing any thrown Exception to the failure
 * handler.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.logging.InternalLogging

/**
 * Start the HAR service
 */
suspend fun HARService.startSequence(sessionId: String, startTime: Long) {
    try {
        performStartupSequence(sessionId, startTime)
        InternalLogging.info("HARService", "HAR service started successfully")
    } catch (e: Exception) {
        // CancellationException is an Exception, so it lands here too.
        handleStartupFailure(e, sessionId, startTime)
    }
}
