/*
 * Adapts an SDK bounds builder to the shared builder. Points are converted and collected in the
 * wrapped builder, and build converts the SDK result back to the shared type.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.qmap.toLatLng
import com.lorvodex.xymap.qmap.toXYLatLngBounds

class QMapXYLatLngBoundsBuilder(val builder: LatLngBounds.Builder) : XYLatLngBounds.XYBuilder() {
    override fun build(): XYLatLngBounds {
        return builder.build().toXYLatLngBounds()
    }

    /**
     * Returns this so that include calls can be chained.
     */
    override fun include(latLng: XYLatLng): XYLatLngBounds.XYBuilder {
        builder.include(latLng.toLatLng())
        return this
    }
}
