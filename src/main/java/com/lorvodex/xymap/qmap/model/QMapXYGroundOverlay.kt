/*
 * Holds a map SDK ground overlay under the shared XYGroundOverlay type and adds no behavior.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.GroundOverlay
import com.lorvodex.xymap.core.model.XYGroundOverlay

class QMapXYGroundOverlay(
    val groundOverlay: GroundOverlay
) : XYGroundOverlay()
