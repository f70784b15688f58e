/*
 * Implements the ApmTrack capability with a track method that consults the patch proxy and does
 * nothing else with the name, rate and data.
 */
package com.lorvodex.android.xycanvas

import com.lorvodex.robust.PatchProxy
import com.midenor.xycanvas.jslibrary.capability.ApmTrack

internal class XYCanvasApmTrack: ApmTrack {
    override fun track(name: String, rate: Float, data: Map<String, Any>) {
        if (PatchProxy.proxyVoid3Para(name, rate, data, this, XYCanvasApmTrack::class.java, 57465)) {
            return
        }
    }
}
