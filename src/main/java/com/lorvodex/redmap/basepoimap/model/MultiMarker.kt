/*
 * Groups POI markers with a selected id and display flags, where repositionCenter stays null
 * unless set.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLng

/**
 * poiMarkers is marked transient, so serializers that honor that flag leave the list out.
 */
data class MultiMarker(
    var selectedPoiId: String = "",
    @Transient var poiMarkers: MutableList<PoiMarker> = mutableListOf(),
    var reposition: Boolean = false,
    var withAnimation: Boolean = true,
    var repositionCenter: XYLatLng? = null,
    var showMiniMarker: Boolean = false
)
