/*
 * Decorator that writes each metric to the debug log and then forwards it unchanged to the wrapped
 * tracker.
 */
package com.midenor.xycanvas.jslibrary.capability

import com.midenor.xycanvas.jslibrary.debug.DslJSLogger

class ApmTrackWrapper(val apmTrack: ApmTrack) : ApmTrack {

    override fun track(name: String, rate: Float, data: Map<String, Any>) {
        // Logged before forwarding, so the entry appears even if the delegate throws.
        DslJSLogger.logDebug("apm $name rate:$rate data:$data")
        apmTrack.track(name, rate, data)
    }
}
