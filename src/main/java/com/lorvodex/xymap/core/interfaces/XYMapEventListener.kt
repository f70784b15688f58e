/*
 * Receives map events for a view registered through setMapEventListener; only onMapLoaded must be
 * implemented, and every other callback defaults to doing nothing.
 */
package com.lorvodex.xymap.core.interfaces

import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMarker

interface XYMapEventListener {
    fun onMapLoaded()

    /**
     * Gives no click position, unlike onMapLongClick.
     */
    fun onMapClick() {}

    fun onMapLongClick(position: XYLatLng) {}

    //地图移动
    fun onCameraChange(cameraPosition: XYCameraPosition) {}

    fun onCameraChangeStart() {}

    fun onMapMotion(event : XYMapMotionEvent) {}

    fun onMapTouch() {}

    fun onMarkerDragStart(marker: XYMarker) {}

    fun onMarkerClick(marker: XYMarker) {}
}
