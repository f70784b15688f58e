/*
 * Copies a map SDK camera position into the shared XYCameraPosition type. Target and zoom are read
 * once, at construction, and target returns the same XYLatLng instance every time.
 */
package com.lorvodex.xymap.qmap.model

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLng

class QMapXYCameraPosition(cameraPosition: CameraPosition) :
    XYCameraPosition() {
    private val position =
        XYLatLng(
            latitude = cameraPosition.target.latitude,
            longitude = cameraPosition.target.longitude
        )
    override val target: XYLatLng
        get() = position

    override val zoom: Float = cameraPosition.zoom
}
