/*
 * Enumerates the four modes that XYMyLocationStyle.myLocationType can take.
 */
package com.lorvodex.xymap.core.model

enum class XYMyLocationType {
  LOCATION_ROTATE,
  LOCATION_ROTATE_NO_CENTER,
  FOLLOW_NO_CENTER,
  MAP_ROTATE_NO_CENTER,
}
