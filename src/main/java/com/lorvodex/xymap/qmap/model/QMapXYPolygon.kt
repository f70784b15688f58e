/*
 * Wraps a map SDK polygon in the shared XYPolygon type and exposes it as polygon.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.Polygon
import com.lorvodex.xymap.core.model.XYPolygon

class QMapXYPolygon(val polygon: Polygon) : XYPolygon() {
    override fun draw() {
        polygon.remove()
    }
}
