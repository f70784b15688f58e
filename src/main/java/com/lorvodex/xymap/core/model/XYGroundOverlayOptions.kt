/*
 * Holds the settings for placing a bitmap on the map: a position with anchor fractions, a bounds
 * rectangle, alpha, z-index and visibility. Every property is read-only and has no setter, so
 * changed values come only through copy, which returns a new object. Anchor defaults to 0.5, 0.5,
 * alpha to 1 and zIndex to 0.
 */
package com.lorvodex.xymap.core.model

import android.graphics.Bitmap

class XYGroundOverlayOptions(
  position: XYLatLng? = null,
  anchorU: Float = 0.5f,
  anchorV: Float = 0.5f,
  alpha: Float = 1f,
  zIndex: Float = 0f,
  imageBitmap: Bitmap? = null,
  positionBounds: XYLatLngBounds? = null,
  visible: Boolean = true,
) {

  var position: XYLatLng? = position
    private set

  var anchorU: Float = anchorU
    private set

  var anchorV: Float = anchorV
    private set

  var alpha: Float = alpha
    private set

  var zIndex: Float = zIndex
    private set

  var imageBitmap: Bitmap? = imageBitmap
    private set

  var positionBounds: XYLatLngBounds? = positionBounds
    private set

  var visible = visible
    private set

  /**
   * Each argument defaults to the current value, so copy(alpha = 0.5f) yields a new object
   * differing only in alpha; the same bitmap reference is passed on, not duplicated.
   */
  fun copy(
    position: XYLatLng? = this.position,
    anchorU: Float = this.anchorU,
    anchorV: Float = this.anchorV,
    alpha: Float = this.alpha,
    zIndex: Float = this.zIndex,
    imageBitmap: Bitmap? = this.imageBitmap,
    positionBounds: XYLatLngBounds? = this.positionBounds,
    visible: Boolean = this.visible
  ): XYGroundOverlayOptions {
    return XYGroundOverlayOptions(
      position,
      anchorU,
      anchorV,
      alpha,
      zIndex,
      imageBitmap,
      positionBounds,
      visible
    )
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is XYGroundOverlayOptions) {
      return false
    }

    if (position != other.position) {
      return false
    }

    // compareTo keeps float equality consistent with Float.hashCode, treating NaN as equal to
    // itself.
    if (anchorU.compareTo(other.anchorU) != 0) {
      return false
    }

    if (anchorV.compareTo(other.anchorV) != 0) {
      return false
    }

    if (alpha.compareTo(other.alpha) != 0) {
      return false
    }

    if (zIndex.compareTo(other.zIndex) != 0) {
      return false
    }

    if (imageBitmap != other.imageBitmap) {
      return false
    }

    if (positionBounds != other.positionBounds) {
      return false
    }

    return visible == other.visible
  }

  override fun hashCode(): Int {
    // A null position, bitmap or bounds adds 0; the fields are folded in the same order that
    // equals checks them.
    var result = position?.hashCode() ?: 0
    result = 31 * result + anchorU.hashCode()
    result = 31 * result + anchorV.hashCode()
    result = 31 * result + alpha.hashCode()
    result = 31 * result + zIndex.hashCode()
    result = 31 * result + (imageBitmap?.hashCode() ?: 0)
    result = 31 * result + (positionBounds?.hashCode() ?: 0)
    result = 31 * result + visible.hashCode()
    return result
  }

  override fun toString(): String {
    return "XYGroundOverlayOptions(position=$position, anchorU=$anchorU, anchorV=$anchorV" +
      ", alpha=$alpha, zIndex=$zIndex, imageBitmap=$imageBitmap, positionBounds=$positionBounds" +
      ", visible=$visible)"
  }
}
