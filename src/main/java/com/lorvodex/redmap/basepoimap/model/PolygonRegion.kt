/*
 * Holds polygon vertices and whether to animate them; defaults to empty and animated.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLng

data class PolygonRegion(
    var withAnimation: Boolean = true,
    var polygon: MutableList<XYLatLng> = mutableListOf()
)
