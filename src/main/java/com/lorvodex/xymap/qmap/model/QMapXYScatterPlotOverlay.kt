/*
 * Wraps a map SDK vector overlay in the shared scatter-plot overlay type and exposes it as
 * overlay.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.VectorOverlay
import com.lorvodex.xymap.core.model.XYScatterPlotOverlay

class QMapXYScatterPlotOverlay(val overlay: VectorOverlay) : XYScatterPlotOverlay() {
    override fun render() {
        overlay.remove()
    }
}
