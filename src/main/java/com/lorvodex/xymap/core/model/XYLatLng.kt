/*
 * Immutable latitude and longitude pair with value equality.
 */
package com.lorvodex.xymap.core.model

/**
 * 描述经纬度，类似相关API中的点
 */
class XYLatLng(val latitude: Double, val longitude: Double) {

  override fun equals(other: Any?): Boolean {
    if (other is XYLatLng) {
      return this.latitude == other.latitude && this.longitude == other.longitude
    }
    return false
  }

  override fun hashCode(): Int {
    // Adding 0.0 turns -0.0 into 0.0, so 0.0 and -0.0, which == in equals treats as equal, also
    // get the same hash.
    var result = (latitude + 0.0).hashCode()
    result = 31 * result + (longitude + 0.0).hashCode()
    return result
  }

  override fun toString(): String {
    return "XYLatLng(latitude=$latitude, longitude=$longitude)"
  }
}
