/*
 * Immutable description of a map area: a coordinate list, optional bounds padding and an animation
 * flag, with value equality.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng

class XYMapAreaInfo(
    val coordinates: List<XYLatLng>,
    val insets: XYBoundsPadding?,
    val animated: Boolean

) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is XYMapAreaInfo) return false

        // List equality is element-wise and order-sensitive, so the same points in another order
        // count as a different area.
        if (coordinates != other.coordinates) return false
        if (insets != other.insets) return false
        if (animated != other.animated) return false

        return true
    }

    override fun hashCode(): Int {
        var result = coordinates.hashCode()
        // Null insets hash as 0, consistent with equals treating two null insets as equal.
        result = 31 * result + (insets?.hashCode() ?: 0)
        result = 31 * result + animated.hashCode()
        return result
    }

    override fun toString(): String {
        return "XYMapAreaInfo(coordinates=$coordinates, insets=$insets, animated=$animated)"
    }

}
