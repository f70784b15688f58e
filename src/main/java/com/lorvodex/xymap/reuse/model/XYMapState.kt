/*
 * Holds one snapshot of a map: camera, style, UI settings, zoom limits, location options and five
 * maps of overlay states keyed by string id. Only those five maps lack defaults and must be
 * passed; the rest start null or false.
 */
package com.lorvodex.xymap.reuse.model

import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYUISettings

data class XYMapState(
    var cameraPosition: XYCameraPosition? = null,
    var mapStyleId: Int? = null,
    var uiSettings: XYUISettings? = null,
    var minZoom: Float? = null,
    var maxZoom: Float? = null,
    var markerStates: Map<String, MarkerState>,
    var polylineStates: Map<String, PolylineState>,
    var polygonStates: Map<String, PolygonState>,
    var circleStates: Map<String, CircleState>,
    var groundOverlayStates: Map<String, GroundOverlayState>,
    var isMyLocationEnabled: Boolean = false,
    var myLocationStyle: XYMyLocationStyle? = null
)
