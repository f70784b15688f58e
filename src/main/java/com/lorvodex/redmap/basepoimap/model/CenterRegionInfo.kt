/*
 * Describes a region by its center point plus a width and a height.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLng

data class CenterRegionInfo(
    val center: XYLatLng,
    val width: Double,
    val height: Double
)
