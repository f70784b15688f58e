/*
 * An ApmTrack whose track method does nothing unless an implementer overrides it.
 */
package com.lorvodex.android.xycanvas.monitor

import com.midenor.xycanvas.jslibrary.capability.ApmTrack

interface ApmTinyTracker : ApmTrack {
    override fun track(eventName: String, rate: Float,  dateMap: Map<String, Any>) {}
}
