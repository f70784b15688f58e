/*
 * Handles mini-icon markers: after the base class applies the new parameters, updateParams always
 * queues the marker for display, without consulting canDisplay or any bounds.
 */
package com.lorvodex.redmap.basepoimap.marker.collision

import com.lorvodex.redmap.basepoimap.model.AvoidCollisionParams
import com.lorvodex.redmap.basepoimap.model.PoiMarker
import com.lorvodex.xymap.XYMapView

open class MapMiniIconAvoidCollisionImpl constructor(map: XYMapView) : BaseAvoidCollisionImpl(map) {

    override fun updateParams(params: AvoidCollisionParams) {
        super.updateParams(params)
        setMarkerStatus(PoiMarker.MarkerStatus.PENDING_DISPLAY)
    }
}
