/*
 * Wraps a map SDK polyline in the shared XYPolyline type and exposes it as polyline.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import com.lorvodex.xymap.core.model.XYPolyline

class QMapXYPolyline(
    val polyline: Polyline
) : XYPolyline() {
    override fun draw() {
        polyline.remove()
    }
}
