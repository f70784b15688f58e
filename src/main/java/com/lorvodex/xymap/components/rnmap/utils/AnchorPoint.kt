/*
 * Anchor fractions for a marker, defaulting to the centre (0.5, 0.5); equality and hash cover both
 * nullable values, and two nulls count as equal.
 */
package com.lorvodex.xymap.components.rnmap.utils

data class AnchorPoint(
    val x: Double? = 0.5,
    val y: Double? = 0.5,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnchorPoint) return false
        if (x != other.x) return false
        if (y != other.y) return false
        return true
    }

    override fun hashCode(): Int {
        var result = x?.hashCode() ?: 0
        result = 31 * result + (y?.hashCode() ?: 0)
        return result
    }
}
