/*
 * One scatter point: a position with a type (default 0) and intensity (default 1.0).
 */
package com.lorvodex.xymap.core.model

data class XYScatterLatLng(
    val position: XYLatLng,
    val type: Int = 0,
    val intensity: Double = 1.0
)
