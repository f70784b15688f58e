/*
 * Mutable settings for a set of scatter dots: the nodes, colors, images, radius, image size,
 * animation flag, zoom range and opacity, with hand-written value equality, hashing and text form.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import com.lorvodex.xymap.components.rnmap.utils.Size

class ScatterDotDataInfo {
    /**
     * The four lateinit properties must be assigned before equals, hashCode or toString run, or
     * those calls throw UninitializedPropertyAccessException.
     */
    lateinit var nodes: List<ScatterNode>
    lateinit var colors: List<String>
    lateinit var images: List<String>
    var radius: Float = 0f
    lateinit var imageSize: Size
    var animated: Boolean = false
    var minZoomLevel: Float = 0f
    var maxZoomLevel: Float = 0f
    var opacity: Float = 0f
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScatterDotDataInfo) return false

        if (this.nodes != other.nodes) return false
        if (this.colors != other.colors) return false
        if (this.images != other.images) return false
        // Floats are compared with compareTo rather than ==, so NaN equals NaN and 0.0f differs
        // from -0.0f, matching how Float.hashCode treats them.
        if (this.radius.compareTo(other.radius) != 0) return false
        if (this.imageSize != other.imageSize) return false
        if (this.animated != other.animated) return false
        if (this.minZoomLevel.compareTo(other.minZoomLevel) != 0) return false
        if (this.maxZoomLevel.compareTo(other.maxZoomLevel) != 0) return false
        if (this.opacity.compareTo(other.opacity) != 0) return false

        return true
    }

    /**
     * Folds field hashes by multiplying by 31, in the same field order that equals checks, so
     * equal objects always hash equally.
     */
    override fun hashCode(): Int {
        var result = nodes.hashCode()
        result = 31 * result + colors.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + imageSize.hashCode()
        result = 31 * result + animated.hashCode()
        result = 31 * result + minZoomLevel.hashCode()
        result = 31 * result + maxZoomLevel.hashCode()
        result = 31 * result + opacity.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScatterDotDataInfo(nodes=$nodes, colors=$colors, images=$images, radius=$radius, imageSize=$imageSize, animated=$animated, minZoomLevel=$minZoomLevel, maxZoomLevel=$maxZoomLevel, opacity=$opacity)"
    }


}
