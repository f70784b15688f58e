/*
 * Declares camera control for a map view: reading the current position, moving instantly to a
 * point, bounds or zoom, and animating to points or padded bounds. The bounds animation's duration
 * and callback both default to null.
 */
package com.lorvodex.xymap.core.interfaces

import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYCameraPosition
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds

interface IXYMapViewCamera {
    // 获取当前Camera状态
    val cameraPosition: XYCameraPosition?

    // 直接移动Camera
    // 移动到指定位置
    fun moveCameraLatLng(latLng: XYLatLng)

    /**
     * Applies the padding around the bounds when fitting the camera.
     */
    fun moveCameraLatLngBounds(bounds: XYLatLngBounds, padding: XYBoundsPadding)

    fun setZoom(zoom: Float)

    //动画Camera
    // 动画移动
    fun animateCameraLatLngBoundsRect(
        bounds: XYLatLngBounds,
        padding: XYBoundsPadding,
        duration: Long? = null,
        callback: XYCancelableCallback? = null
    )

    fun animateCameraLatLng(latLng: XYLatLng)

    fun animateCameraLatLngZoom(latLng: XYLatLng , zoom: Float)

}
