/*
 * Rectangle between a south-west and a north-east corner, with an abstract builder for bounds.
 */
package com.lorvodex.xymap.core.model

open class XYLatLngBounds(val southWest: XYLatLng, val northEast: XYLatLng) {
  abstract class XYBuilder {
    abstract fun include(latLng: XYLatLng): XYBuilder

    abstract fun build(): XYLatLngBounds
  }

  /**
   * 判断点是否落在西南角与东北角围成的矩形范围内
   */
  open fun contains(lng: XYLatLng?): Boolean {
    if (lng == null) {
      return false
    }
    // Both ranges include their ends, so with southWest (10, 20) and northEast (30, 40) the edge
    // point (30, 25) is contained.
    return lng.latitude in southWest.latitude..northEast.latitude &&
      lng.longitude in southWest.longitude..northEast.longitude
  }
}
