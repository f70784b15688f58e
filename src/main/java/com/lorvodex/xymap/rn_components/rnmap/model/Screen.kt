/*
 * Value object pairing a map center coordinate with an integer radius; equality and hashing use
 * both fields.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import com.lorvodex.xymap.core.model.XYLatLng

class Screen(val mapCenter: XYLatLng, val mapRadius: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Screen) return false

        if (mapCenter != other.mapCenter) return false
        if (mapRadius != other.mapRadius) return false

        return true
    }

    /**
     * The hash is center hash times 31 plus radius; for example, center hash 2 and radius 5 give
     * 67.
     */
    override fun hashCode(): Int {
        var result = mapCenter.hashCode()
        result = 31 * result + mapRadius
        return result
    }

    override fun toString(): String {
        return "Screen(mapCenter=$mapCenter, mapRadius=$mapRadius)"
    }

}
