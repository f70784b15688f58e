/*
 * Request value holding a style id and a region, compared, hashed and printed by both fields.
 */
package com.lorvodex.redmap.basepoimap.model

class GetNearestMarkerV2Req(
        val styleId: String = "",
        val region: Int = 0
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetNearestMarkerV2Req) return false

        if (styleId != other.styleId) return false
        if (region != other.region) return false

        return true
    }

    override fun hashCode(): Int {
        var result = styleId.hashCode()
        // Combines the two fields with multiplier 31, so swapping values changes the result; Int
        // overflow just wraps.
        result = 31 * result + region
        return result
    }

    override fun toString(): String {
        return "GetNearestMarkerV2Req(styleId=$styleId, region=$region)"
    }
}
