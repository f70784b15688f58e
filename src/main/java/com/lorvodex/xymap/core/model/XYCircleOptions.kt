/*
 * Holds the settings for drawing a circle: center, radius, colors, stroke width, z-index,
 * visibility and clickability. Every property is read-only from outside. Center, radius, fill
 * color, stroke color and stroke width can be changed in place through setters that return this
 * same object for chaining. zIndex, visible and clickable are set only at construction or through
 * copy. Center and radius stay null until given.
 */
package com.lorvodex.xymap.core.model

/**
 * 圆的配置
 *
 * @param clickable 是否可点击，默认false
 */
class XYCircleOptions(
  center: XYLatLng? = null,
  radius: Double? = null,
  fillColor: Int = 0,
  strokeColor: Int = 0,
  strokeWidth: Float = 0.0f,
  zIndex: Float = 200f,
  visible: Boolean = true,
  clickable: Boolean = false
) {

  var center = center
    private set
  var radius = radius
    private set
  var fillColor = fillColor
    private set
  var strokeColor = strokeColor
    private set
  var strokeWidth = strokeWidth
    private set
  var zIndex = zIndex
    private set
  var visible = visible
    private set
  var clickable = clickable
    private set

  fun setCenter(center: XYLatLng): XYCircleOptions = apply {
    this.center = center
  }

  fun setRadius(radius: Double): XYCircleOptions = apply {
    this.radius = radius
  }

  fun setFillColor(fillColor: Int): XYCircleOptions = apply {
    this.fillColor = fillColor
  }

  fun setStrokeColor(strokeColor: Int): XYCircleOptions = apply {
    this.strokeColor = strokeColor
  }

  fun setStrokeWidth(strokeWidth: Float): XYCircleOptions = apply {
    this.strokeWidth = strokeWidth
  }

  /**
   * Builds a separate object where each argument defaults to this one's current value, so
   * copy(zIndex = 300f) differs only in z-index and leaves this object unchanged.
   */
  fun copy(
    center: XYLatLng? = this.center,
    radius: Double? = this.radius,
    fillColor: Int = this.fillColor,
    strokeColor: Int = this.strokeColor,
    strokeWidth: Float = this.strokeWidth,
    zIndex: Float = this.zIndex,
    visible: Boolean = this.visible,
    clickable: Boolean = this.clickable
  ): XYCircleOptions {
    return XYCircleOptions(
      center,
      radius,
      fillColor,
      strokeColor,
      strokeWidth,
      zIndex,
      visible,
      clickable
    )
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is XYCircleOptions) {
      return false
    }

    if (center != other.center) {
      return false
    }

    if (radius != other.radius) {
      return false
    }

    if (fillColor!= other.fillColor) {
      return false
    }

    if (strokeColor != other.strokeColor) {
      return false
    }

    // Floats are compared with compareTo so NaN equals NaN and 0.0f differs from -0.0f, keeping
    // equality consistent with the Float hashes used in hashCode.
    if (strokeWidth.compareTo(other.strokeWidth) != 0) {
      return false
    }

    if (zIndex.compareTo(other.zIndex) != 0) {
      return false
    }

    if (visible != other.visible) {
      return false
    }

    return clickable == other.clickable
  }

  override fun hashCode(): Int {
    // A null center or radius adds 0; each later field is folded in as 31 * result plus its hash,
    // over the same fields equals compares.
    var result = center?.hashCode() ?: 0
    result = 31 * result + (radius?.hashCode() ?: 0)
    result = 31 * result + fillColor
    result = 31 * result + strokeColor
    result = 31 * result + strokeWidth.hashCode()
    result = 31 * result + zIndex.hashCode()
    result = 31 * result + visible.hashCode()
    result = 31 * result + clickable.hashCode()
    return result
  }

  override fun toString(): String {
    return "XYCircleOptions(center=$center, radius=$radius, fillColor=$fillColor, strokeColor=$strokeColor" +
      ", strokeWidth=$strokeWidth, zIndex=$zIndex, visible=$visible, clickable=$clickable)"
  }
}
