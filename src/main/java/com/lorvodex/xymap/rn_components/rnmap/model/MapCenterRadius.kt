/*
 * Mutable holder for a target center, radius, padding area, animation flag and zoom level. Every
 * field except withAnimation is nullable and defaults to null, withAnimation defaults to true, and
 * equals and hashCode cover all five fields.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import com.lorvodex.xymap.core.model.XYLatLng

open class MapCenterRadius(
    var center: XYLatLng? = null,
    var radius: Double? = null,
    var mapViewArea: MapViewArea? = null,
    var withAnimation: Boolean = true,
    var zoomLevel: Double? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapCenterRadius) return false

        if (center != other.center) return false
        // radius and zoomLevel are Double?, so == boxes the values and uses equals: NaN equals NaN
        // and 0.0 differs from -0.0, consistent with hashCode.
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
        return "MapCenterRadius(center=$center, radius=$radius, mapViewArea=$mapViewArea, withAnimation=$withAnimation" +
            ", zoomLevel=$zoomLevel)"
    }
}
