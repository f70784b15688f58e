/*
 * Carries the start point, destination point and destination name for opening a navigation sheet,
 * plus a mutable opened flag. Equality, hashing and toString use only the three constructor
 * fields, so instances that differ only in opened compare equal.
 */
package com.lorvodex.redmap.basepoimap.polyline.model

import com.lorvodex.xymap.core.model.XYLatLng

class OpenNavigationSheetInfo(
        var startCoordinate: XYLatLng? = null,
        var destCoordinate: XYLatLng? = null,
        var destName: String = ""
) {

    /**
     * Left out of equals and hashCode, so setting it never changes how an instance compares or
     * hashes.
     */
    var opened: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpenNavigationSheetInfo) return false

        if (startCoordinate != other.startCoordinate) return false
        if (destCoordinate != other.destCoordinate) return false
        if (destName != other.destName) return false

        return true
    }

    override fun hashCode(): Int {
        // A null coordinate contributes 0, and each later field is folded in as 31 times the
        // running result plus its own hash.
        var result = startCoordinate?.hashCode() ?: 0
        result = 31 * result + (destCoordinate?.hashCode() ?: 0)
        result = 31 * result + destName.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenNavigationSheetInfo(startCoordinate=$startCoordinate, destCoordinate=$destCoordinate, destName=$destName)"
    }
}
