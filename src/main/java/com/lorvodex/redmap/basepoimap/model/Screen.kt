/*
 * Pairs a map center coordinate with an integer radius.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLng

data class Screen(
    val mapCenter: XYLatLng,
    val mapRadius: Int
)
