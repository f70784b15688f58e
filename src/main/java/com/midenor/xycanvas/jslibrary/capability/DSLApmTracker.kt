/*
 * Capability that also acts as an ApmTrack and passes every metric straight to the supplied
 * implementation.
 */
package com.midenor.xycanvas.jslibrary.capability

abstract class DSLApmTracker(val apmTrackImpl: ApmTrack) : NativeCapability, ApmTrack {

    override fun track(name: String, rate: Float, data: Map<String, Any>) {
        apmTrackImpl.track(name, rate, data)
    }
}
