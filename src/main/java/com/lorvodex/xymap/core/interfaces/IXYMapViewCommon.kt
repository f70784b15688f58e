/*
 * Declares the general map-view operations outside camera and overlays: event listener
 * registration, zoom limits, UI, traffic, indoor and map-type switches, screen-to-coordinate
 * conversion, the my-location dot and its listeners, restricted bounds, screenshots, custom styles
 * and teardown. Results such as visibleRegion, the screen conversions and the marker list are
 * nullable, so callers must handle a missing value.
 */
package com.lorvodex.xymap.core.interfaces

import android.graphics.Point
import com.lorvodex.xymap.core.model.XYLatLng
import com.lorvodex.xymap.core.model.XYLatLngBounds
import com.lorvodex.xymap.core.model.XYLocation
import com.lorvodex.xymap.core.model.XYMapType
import com.lorvodex.xymap.core.model.XYMarker
import com.lorvodex.xymap.core.model.XYMyLocationStyle
import com.lorvodex.xymap.core.model.XYRestrictBoundsFitMode
import com.lorvodex.xymap.core.model.XYUISettings
import com.lorvodex.xymap.core.model.XYVisibleRegion

interface IXYMapViewCommon {
    fun setMapEventListener(listener: XYMapEventListener)

    /* 地图UI相关设置 */
    fun setMaxZoomLevel(zoomLevel: Float)

    fun setMiniZoomLevel(zoomLevel: Float)

    fun setUISettings(settings: XYUISettings)

    //开关地图交通设施
    fun setTrafficEnabled(enabled: Boolean)

    //设置室内
    fun setIndoorEnabled(enabled: Boolean)

    //设置地图类型
    fun setMapType(type: XYMapType)

    // 获取经纬度范围构建器
    val latLngBoundsBuilder: XYLatLngBounds.XYBuilder

    //屏幕点和经纬度转化
    fun fromScreenLocation(point: Point): XYLatLng?

    fun toScreenLocation(latLng: XYLatLng?): Point?

    fun getZoomLevel(zoom: Double?): Double

    val visibleRegion: XYVisibleRegion?

    // 定位蓝点
    var isMyLocationEnabled: Boolean

    fun setOnLocationChangedListener(listener: (location: XYLocation) -> Unit)

    fun setMyLocationStyle(style: XYMyLocationStyle)

    fun onDestroy()

    fun clearMap()

    fun setOnMyLocationChangeListener(listener: (location: XYLocation) -> Unit)

    /**
     * Sets the style and the location listener in one call.
     */
    fun setMyLocationStyleWithListener(style: XYMyLocationStyle, listener: (location: XYLocation) -> Unit)

    /**
     * Both parameters have defaults: no bounds, and fit mode FIT_WIDTH.
     */
    fun setRestrictBounds(bounds: XYLatLngBounds? = null , mode: XYRestrictBoundsFitMode = XYRestrictBoundsFitMode.FIT_WIDTH)

    /**
     * The bitmap arrives through the listener rather than as a return value, and may be null.
     */
    fun takeMapScreenShot(listener: XYOnMapScreenShotListener)

    /// 设置自定义地图样式
    fun setMapCustomStyle(styleId: Int? = null, stylePath: String? = null)

    fun getMapScreenMarkers(): List<XYMarker>?
}
