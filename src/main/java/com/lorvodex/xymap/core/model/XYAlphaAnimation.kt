/*
 * Describes a fade from fromAlpha to toAlpha over a duration, as one kind of the sealed
 * XYAnimation type; only duration can change after construction, and equals and hashCode cover all
 * three values.
 */
package com.lorvodex.xymap.core.model

/**
 * 可支持透明度的属性
 */
class XYAlphaAnimation(val fromAlpha: Float, val toAlpha: Float, duration: Long = 0) : XYAnimation() {

  var duration: Long = duration
    private set

  fun setDuration(duration: Long): XYAlphaAnimation = apply {
    this.duration = duration
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is XYAlphaAnimation) {
      return false
    }

    // compareTo makes NaN equal to NaN and tells 0.0f from -0.0f, matching Float.hashCode below.
    if (fromAlpha.compareTo(other.fromAlpha) != 0) {
      return false
    }

    if (toAlpha.compareTo(other.toAlpha) != 0) {
      return false
    }

    return duration == other.duration
  }

  override fun hashCode(): Int {
    var result = fromAlpha.hashCode()
    result = 31 * result + toAlpha.hashCode()
    result = 31 * result + duration.hashCode()
    return result
  }

  override fun toString(): String {
    return "XYAlphaAnimation(fromAlpha=$fromAlpha, toAlpha=$toAlpha, duration=$duration)"
  }
}
