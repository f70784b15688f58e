/*
 * Mutable map region where every field is optional: center, zoom level, radius and padding insets,
 * plus a pin flag that defaults to false.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLng

data class MapRegionInfo(
        var center: XYLatLng? = null,
        var zoomLevel: Double? = null,
        var radius: Double? = null,
        var insets: MapViewArea? = null,
        var shouldUsePin: Boolean = false
)
