/*
 * Scale animation between fromX/fromY and toX/toY; setDuration sets duration and returns this
 * instance for chaining.
 */
package com.lorvodex.xymap.core.model

data class XYScaleAnimation(
    val fromX: Float,
    val toX: Float,
    val fromY: Float,
    val toY: Float,
    var duration: Long = 0
) : XYAnimation() {

    fun setDuration(duration: Long): XYScaleAnimation {
        this.duration = duration;
        return this;
    }

}
