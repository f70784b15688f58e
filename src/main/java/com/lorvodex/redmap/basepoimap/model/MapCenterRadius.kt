/*
 * Mutable request for moving the map: optional center, radius, view area and zoom level plus an
 * animation flag defaulting to true. Equality and hashing cover all five fields, so changing any
 * of them alters the hash code.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.model.XYLatLng

class MapCenterRadius(
    var center: XYLatLng? = null,
    var radius: Double? = null,
    var mapViewArea: MapViewArea? = null,
    var withAnimation: Boolean = true,
    var zoomLevel: Double? = null,
) {

    override fun equals(other: Any?): Boolean {
        // A supported hot-patch result is returned instead of comparing fields.
        PatchProxy.proxy1Para(other, this, MapCenterRadius::class.java, 10946)
            .takeIf { it.isSupported }
            ?.let { return it.result as Boolean }
        if (this === other) return true
        if (other !is MapCenterRadius) return false
        if (center != other.center) return false
        // A null radius matches only another null radius, and a null never matches a value;
        // center, mapViewArea and zoomLevel follow the same rule.
        if (radius != other.radius) return false
        if (mapViewArea != other.mapViewArea) return false
        if (withAnimation != other.withAnimation) return false
        if (zoomLevel != other.zoomLevel) return false
        return true
    }

    override fun hashCode(): Int {
        var result = center?.hashCode() ?: 0
        result = 31 * result + (radius?.hashCode() ?: 0)
        result = 31 * result + (mapViewArea?.hashCode() ?: 0)
        result = 31 * result + withAnimation.hashCode()
        result = 31 * result + (zoomLevel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MapCenterRadius(center=$center, radius=$radius, mapViewArea=$mapViewArea, withAnimation=$withAnimation, zoomLevel=$zoomLevel)"
    }


}
