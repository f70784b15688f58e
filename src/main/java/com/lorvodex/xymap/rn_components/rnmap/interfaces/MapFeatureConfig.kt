/*
 * Holds the overlay render mode that a MapFeatureHost hands to its features; equals and hashCode
 * depend on renderMode alone, so any two configs with the same mode compare equal.
 */
package com.lorvodex.xymap.rn_components.rnmap.interfaces

import com.lorvodex.xymap.components.rnmap.utils.OverlayRenderMode

open class MapFeatureConfig(
    var renderMode: OverlayRenderMode,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapFeatureConfig) return false

        if (renderMode != other.renderMode) return false

        return true
    }

    override fun hashCode(): Int {
        var result = renderMode.hashCode()
        return result
    }

    override fun toString(): String {
        return "MapFeatureConfig(renderMode=$renderMode)"
    }
}
