/*
 * Describes an animation toward an optional end position over a duration. It gives the animation
 * value equality, so two animations with the same end point and duration compare, hash and print
 * alike.
 */
package com.lorvodex.xymap.core.model

class XYTranslateAnimation(
    val latLng: XYLatLng?,//终点的LatLng
    duration: Long = 0

) : XYAnimation() {

    /**
     * Only setDuration can change this after construction, because the setter is private.
     */
    var duration: Long = duration
        private set

    /**
     * 设置动画时长
     *
     * @param duration 动画时长
     * @return XYTranslateAnimation
     */
    fun setDuration(duration: Long): XYTranslateAnimation {
        this.duration = duration
        // Returning this lets the call be chained, e.g. XYTranslateAnimation(p).setDuration(300).
        return this
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is XYTranslateAnimation) {
            return false
        } else if (this.latLng != other.latLng) {
            return false
        } else {
            return this.duration == other.duration
        }
    }

    override fun hashCode(): Int {
        // A null latLng hashes as 0, which matches equals treating two null end points as equal.
        var result = if (this.latLng != null) this.latLng.hashCode() else 0
        result = result * 31 + this.duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "XYTranslateAnimation(latLng=" + this.latLng + ", duration=" + this.duration + ")"
    }
}
