/*
 * Marker style that draws an image at a given width, height and z-index, with an optional
 * collision flag, collision rectangle and anchor point. It replaces the interface's null
 * collisionRect with its own value, while alpha stays at the default 1. Every field takes part in
 * equals, hashCode and toString.
 */
package com.lorvodex.redmap.basepoimap.model

class ImageStyle(
        val image: String,
        val collision: Boolean?,
        override val collisionRect: CollisionRect?,
        val width: Int,
        val height: Int,
        val zIndex: Int,
        val anchorPoint: AnchorPoint?
) : IMarkerStyle {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageStyle) return false

        if (image != other.image) return false
        if (collision != other.collision) return false
        if (collisionRect != other.collisionRect) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (zIndex != other.zIndex) return false
        if (anchorPoint != other.anchorPoint) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from image, which is never null, then folds in each later field with multiplier
        // 31; each null nullable field adds 0.
        var result = image.hashCode()
        result = 31 * result + (collision?.hashCode() ?: 0)
        result = 31 * result + (collisionRect?.hashCode() ?: 0)
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + zIndex
        result = 31 * result + (anchorPoint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ImageStyle(image=$image, collision=$collision, collisionRect=$collisionRect, width=$width, height=$height, zIndex=$zIndex, anchorPoint=$anchorPoint)"
    }
}
