/*
 * Private callback that logs a sensor-thread shutdown failure during initialization, with its
 * throwable.
 */
package com.lorvodex.blade.har.v2

import com.lorvodex.blade.logging.InternalLogging

private val logInitShutdownFailure: (Throwable) -> Unit = {
	InternalLogging.error("HARService", "Failed to shut down sensor thread during initialization", it)
}
