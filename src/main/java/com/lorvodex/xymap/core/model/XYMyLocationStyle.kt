/*
 * Holds the settings for a my-location display as mutable properties with defaults, and lets
 * callers change some of them through chained methods that return the same instance. Each chained
 * method and equals first pass their arguments to PatchProxy under a numeric id. When the proxy
 * reports isSupported, they return its result as is and skip their own body. equals and hashCode
 * cover all eleven properties, so two styles built from the same values compare equal.
 */
package com.lorvodex.xymap.core.model

import android.graphics.Bitmap
import android.view.View
import com.lorvodex.robust.PatchProxy
import java.util.Objects

/**
 * Every property is a public var, so code holding a style can still change it directly after any
 * chained calls.
 */
class XYMyLocationStyle(
  var anchorU: Float = 0.5f,
  var anchorV: Float = 1.0f,
  var iconBitmap: Bitmap? = null,
  var iconView: View? = null,
  var zIndex: Float = 200f,
  var myLocationType: XYMyLocationType = XYMyLocationType.LOCATION_ROTATE_NO_CENTER,
  var interval: Long = 10000L,
  var showLocationCircle: Boolean = false,
  var locationCircleFillColor: Int = 0,
  var locationCircleStrokeColor: Int = 0,
  var showMyLocation: Boolean = true,
) {
  /**
   * Sets both anchor coordinates in one call and returns this, so further with calls can follow on
   * the same object.
   */
  fun withAnchor(anchorU: Float, anchorV: Float): XYMyLocationStyle {
    val patchProxyResult =
        PatchProxy.proxy2Para(
          anchorU,
          anchorV,
          this,
          XYMyLocationStyle::class.java,
          21789
        )
    // On this path neither anchor is written, and the proxy result is cast to XYMyLocationStyle,
    // which throws ClassCastException if it is of another type.
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYMyLocationStyle
    }
    this.anchorU = anchorU
    this.anchorV = anchorV
    return this
  }

  /**
   * Although it is named as a setter, it returns this like the with methods; iconBitmap has no
   * chained method and is set through its property.
   */
  fun setIconView(iconView: View): XYMyLocationStyle {
    val patchProxyResult =
        PatchProxy.proxy1Para(iconView, this, XYMyLocationStyle::class.java, 21791)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYMyLocationStyle
    }
    this.iconView = iconView
    return this
  }

  fun withMyLocationType(myLocationType: XYMyLocationType): XYMyLocationStyle {
    val patchProxyResult =
        PatchProxy.proxy1Para(
          myLocationType,
          this,
          XYMyLocationStyle::class.java,
          21793
        )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYMyLocationStyle
    }
    this.myLocationType = myLocationType
    return this
  }

  /**
   * The interval is boxed for the proxy call and stored without a range check, so zero or negative
   * values are kept as given.
   */
  fun withInterval(interval: Long): XYMyLocationStyle {
    val patchProxyResult =
        PatchProxy.proxy1Para(
          java.lang.Long.valueOf(interval),
          this,
          XYMyLocationStyle::class.java,
          21794
        )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYMyLocationStyle
    }
    this.interval = interval
    return this
  }

  fun withShowMyLocation(showMyLocation: Boolean): XYMyLocationStyle {
    val patchProxyResult =
        PatchProxy.proxy1Para(
          java.lang.Boolean.valueOf(showMyLocation),
          this,
          XYMyLocationStyle::class.java,
          21795
        )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as XYMyLocationStyle
    }
    this.showMyLocation = showMyLocation
    return this
  }

  override fun equals(other: Any?): Boolean {
    val patchProxyResult =
        PatchProxy.proxy1Para(
          other,
          this,
          XYMyLocationStyle::class.java,
          21808
        )
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as Boolean
    }
    if (this === other) {
      return true
    }
    if (other !is XYMyLocationStyle) {
      return false
    }
    // Floats compare with compareTo, so NaN matches NaN and 0.0f does not match -0.0f, which
    // agrees with the bit-based hash; null icons match each other through Objects.equals.
    return anchorU.compareTo(other.anchorU) == 0 &&
        anchorV.compareTo(other.anchorV) == 0 &&
        Objects.equals(iconBitmap, other.iconBitmap) &&
        Objects.equals(iconView, other.iconView) &&
        zIndex.compareTo(other.zIndex) == 0 &&
        Objects.equals(myLocationType, other.myLocationType) &&
        Objects.equals(java.lang.Long.valueOf(interval), java.lang.Long.valueOf(other.interval)) &&
        Objects.equals(java.lang.Boolean.valueOf(showLocationCircle), java.lang.Boolean.valueOf(other.showLocationCircle)) &&
        Objects.equals(Integer.valueOf(locationCircleFillColor), Integer.valueOf(other.locationCircleFillColor)) &&
        Objects.equals(Integer.valueOf(locationCircleStrokeColor), Integer.valueOf(other.locationCircleStrokeColor)) &&
        Objects.equals(java.lang.Boolean.valueOf(showMyLocation), java.lang.Boolean.valueOf(other.showMyLocation))
  }

  /**
   * Unlike equals, this does not consult PatchProxy. Each property is folded in with the
   * multiplier 31 and Int overflow wraps; for example, interval 10000L adds 10000 and
   * showMyLocation true adds 1231.
   */
  override fun hashCode(): Int {
    var result = anchorU.toBits()
    result = 31 * result + anchorV.toBits()
    result = 31 * result + (iconBitmap?.hashCode() ?: 0)
    result = 31 * result + (iconView?.hashCode() ?: 0)
    result = 31 * result + zIndex.toBits()
    result = 31 * result + myLocationType.hashCode()
    result = 31 * result + interval.hashCode()
    result = 31 * result + showLocationCircle.hashCode()
    result = 31 * result + locationCircleFillColor
    result = 31 * result + locationCircleStrokeColor
    result = 31 * result + showMyLocation.hashCode()
    return result
  }

  /**
   * Prints all eleven properties in constructor order, with bitmap and view shown by their own
   * toString or as null.
   */
  override fun toString(): String {
    return "XYMyLocationStyle(anchorU=" +
        anchorU +
        ", anchorV=" +
        anchorV +
        ", iconBitmap=" +
        iconBitmap +
        ", iconView=" +
        iconView +
        ", zIndex=" +
        zIndex +
        ", myLocationType=" +
        myLocationType +
        ", interval=" +
        interval +
        ", showLocationCircle=" +
        showLocationCircle +
        ", locationCircleFillColor=" +
        locationCircleFillColor +
        ", locationCircleStrokeColor=" +
        locationCircleStrokeColor +
        ", showMyLocation=" +
        showMyLocation +
        ")"
  }

}
