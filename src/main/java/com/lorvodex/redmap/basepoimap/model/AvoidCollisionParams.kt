/*
 * Bundles the marker map, the target poiMarker, an optional extra marker and bounds, and the scale
 * and animation flags.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLngBounds

class AvoidCollisionParams(
    var markers: LinkedHashMap<String, PoiMarker>,
    var  poiMarker: PoiMarker, var extraMarker: PoiMarker? = null, var bounds: XYLatLngBounds? = null,
    var autoScale: Boolean = false, var animated: Boolean = false) {


    /**
     * 找到碰撞得位置
     */
    fun findCollisionRect(): CollisionRect? {
        val mapMarkerStyle = poiMarker.markerInfo.mapMarkerStyle
        // Yields null whenever resolveStyle returns null, so callers must handle a missing rect.
        return mapMarkerStyle.resolveStyle()?.collisionRect
    }
}
