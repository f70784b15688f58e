/*
 * Marker description in which every field is nullable; validateMarkerInfo enforces id, coordinate
 * and size, while zIndex and centerOffset stay optional.
 */
package com.lorvodex.reactnative.plugin.rnmap.utils

import com.lorvodex.redmap.basepoimap.model.AnchorPoint
import com.lorvodex.redmap.basepoimap.model.Size
import com.lorvodex.xymap.core.model.XYLatLng

data class XYMapMarkerInfo(
    val id: String?,
    val coordinate: XYLatLng?,
    val size: Size?,
    val zIndex: Float?,
    val centerOffset: AnchorPoint?
)
