/*
 * Callback a marker manager calls to read the selected marker id and the ids visible for a camera
 * position, and to report map motion and marker clicks.
 */
package com.lorvodex.redmap.basepoimap.marker.interfaces

import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYMapMotionEvent
import com.lorvodex.xymap.core.model.XYMarker

/**
 * Marker 管理回调
 */
interface IMarkerManagerCallback {

    fun getSelectedMarkerId(): String?

    /**
     * 地图状态变化回调
     */
    fun onMapMotion(event: XYMapMotionEvent)

    /**
     * 获取当前可见的 markers
     */
    fun getVisibleMarkerIds(position: XYCameraPosition): List<String>

    /**
     * Marker 点击回调
     *
     * @param marker 被点击的 marker
     */
    fun onMarkerClick(marker: XYMarker)
}
