/*
 * Private callback that logs a sensor-thread shutdown failure with its throwable.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.logging.InternalLogging

private val logShutdownFailure: (Throwable) -> Unit = {
	InternalLogging.error("HARService", "Failed to shut down sensor thread", it)
}
