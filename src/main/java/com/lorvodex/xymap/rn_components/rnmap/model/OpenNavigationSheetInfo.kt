/*
 * Mutable holder of two nullable coordinates and a non-null destination name.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import com.lorvodex.xymap.core.model.XYLatLng

data class OpenNavigationSheetInfo(
    var startCoordinate: XYLatLng? = null,
    var destCoordinate: XYLatLng? = null,
    var destName: String = ""
)
