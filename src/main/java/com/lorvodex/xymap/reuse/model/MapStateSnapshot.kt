/*
 * Bundles a map's camera position, overlay states and display settings into one immutable value.
 * Only cameraPosition and overlayStates have no default, so a snapshot can be built from those two
 * alone.
 */
package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYMapType
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYRestrictBoundsFitMode
import com.lorvodex.xymap.core.model.XYUISettings
import com.lorvodex.xymap.reuse.OverlayStatesSnapshot

/**
 * The optional settings default to null, while isMyLocationEnabled defaults to false and so is
 * never null.
 */
data class MapStateSnapshot(
    val cameraPosition: XYCameraPosition?,
    val overlayStates: OverlayStatesSnapshot,
    val uiSettings: XYUISettings? = null,
    val minZoom: Float? = null,
    val maxZoom: Float? = null,
    val mapStyleId: Int? = null,
    val isMyLocationEnabled: Boolean = false,
    val myLocationStyle: XYMyLocationStyle? = null,
    val mapOverseaEnabled: Boolean? = null,
    val showBuildings: Boolean? = null,
    val mapType: XYMapType? = null,
    val restrictBounds: XYLatLngBounds? = null,
    val restrictBoundsFitMode: XYRestrictBoundsFitMode? = null,
    val enableMultipleInfoWindow: Boolean? = null
)
