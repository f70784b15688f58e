/*
 * Pairs SDK lat/lng bounds with the corners that the shared bounds type keeps.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.qmap.toLatLng

class QMapXYLatLngBounds(
    southWest: XYLatLng,
    northEast: XYLatLng,
    val bounds: LatLngBounds,
) : XYLatLngBounds(southWest, northEast) {
    override fun contains(lng: XYLatLng?): Boolean {
        // A null point counts as outside. Any other point is converted and checked against the
        // wrapped SDK bounds, not against the parent's corners.
        if (lng == null) return false
        return bounds.contains(lng.toLatLng())
    }
}
