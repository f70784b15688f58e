/*
 * Immutable style for the user-location anchor, made of a float z-order and an image URL, with
 * value equality and hashing over both.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

class UserLocationStyleData(
    val zIndex: Float,//控制锚点的zIndex
    val anchorImageUrl: String//控制锚点图片
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserLocationStyleData) return false

        // compareTo treats NaN z-indexes as equal and separates 0.0f from -0.0f, consistent with
        // Float.hashCode.
        if (zIndex.compareTo(other.zIndex) != 0) return false
        if (anchorImageUrl != other.anchorImageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = zIndex.hashCode()
        result = 31 * result + anchorImageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserLocationStyleData(zIndex=$zIndex, anchorImageUrl=$anchorImageUrl)"
    }


}
