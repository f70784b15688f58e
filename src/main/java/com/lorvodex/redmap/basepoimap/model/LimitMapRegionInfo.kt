/*
 * Holds an optional coordinate list and optional center-region info with value equality over both,
 * so a null field only matches null and hashes as 0.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.model.XYLatLng

class LimitMapRegionInfo(
    val region: List<XYLatLng>?,
    val centerRegion: CenterRegionInfo?,
) {
    override fun equals(other: Any?): Boolean {
        // If the hot-patch proxy reports the call as supported, its boolean result is returned and
        // the field checks below never run.
        PatchProxy.proxy1Para(other, this, LimitMapRegionInfo::class.java, 10727)
            .takeIf { it.isSupported }
            ?.let { return it.result as Boolean }
        if (this === other) return true
        if (other !is LimitMapRegionInfo) return false

        if (region != other.region) return false
        if (centerRegion != other.centerRegion) return false

        return true
    }

    override fun hashCode(): Int {
        var result = region?.hashCode() ?: 0
        result = 31 * result + (centerRegion?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LimitMapRegionInfo(region=$region, centerRegion=$centerRegion)"
    }


}
