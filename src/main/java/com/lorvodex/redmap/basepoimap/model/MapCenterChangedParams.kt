/*
 * Carries a snapshot of the map after its center changes: center, radius, trigger source, visible
 * polygon, optional on-screen POI ids, zoom data, meters per pixel and the user's position with
 * its view point. Equality and hashing cover every field.
 */
package com.lorvodex.redmap.basepoimap.model

import android.graphics.Point
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * screen is the only var, so setting it after the object sits in a hash-based collection changes
 * its hash code.
 */
class MapCenterChangedParams(
    // 地图中点经纬度
    val center: XYLatLng,
    // 半径
    val radius: Int,
    // 触发对应多的源
    val source: Int,
    // 视野区域各点的经纬度
    val polygon: List<XYLatLng>,
    val screenPoiIds: List<String>? = null,

    // 地图zoom包含的参数
    val zoomLevelChanged: Int,

    val zoomLevel: Double,

    var screen: Screen? = null,
    // 每个像素点对应的米数
    val metersPerPoint: Double,
    // 用户位置经纬度
    val userCoordinate: XYLatLng,
    // 传递用户位置的像素位置
    val userCoordinateViewPoint: Point?,
) {
    override fun equals(other: Any?): Boolean {
        // A supported hot-patch result short-circuits the field checks.
        PatchProxy.proxy1Para(other, this, MapCenterChangedParams::class.java, 10900)
            .takeIf { it.isSupported }
            ?.let { return it.result as Boolean }
        if (this === other) return true
        if (other !is MapCenterChangedParams) return false
        if (center != other.center) return false
        if (radius != other.radius) return false
        if (source != other.source) return false

        if (polygon != other.polygon) return false
        if (screenPoiIds != other.screenPoiIds) return false
        if (zoomLevelChanged != other.zoomLevelChanged) return false
        // Doubles go through compareTo, which agrees with Double.hashCode: NaN matches NaN while
        // 0.0 and -0.0 differ, so equal objects hash alike.
        if (zoomLevel.compareTo(other.zoomLevel) != 0) return false
        if (screen != other.screen) return false
        if (metersPerPoint.compareTo(other.metersPerPoint) != 0) return false
        if (userCoordinate != other.userCoordinate) return false
        if (userCoordinateViewPoint != other.userCoordinateViewPoint) return false
        return true
    }

    override fun hashCode(): Int {
        var result = center.hashCode()
        // Ints are added as they are; e.g. a center hash of 1 and radius 500 give 31 * 1 + 500 =
        // 531 before source is mixed in.
        result = 31 * result + radius
        result = 31 * result + source
        result = 31 * result + polygon.hashCode()
        result = 31 * result + (screenPoiIds?.hashCode() ?: 0)
        result = 31 * result + zoomLevelChanged
        result = 31 * result + zoomLevel.hashCode()
        result = 31 * result + (screen?.hashCode() ?: 0)
        result = 31 * result + metersPerPoint.hashCode()
        result = 31 * result + userCoordinate.hashCode()
        result = 31 * result + (userCoordinateViewPoint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MapCenterChangedParams(center=$center, radius=$radius, source=$source, polygon=$polygon, screenPoiIds=$screenPoiIds, zoomLevelChanged=$zoomLevelChanged, zoomLevel=$zoomLevel, screen=$screen, metersPerPoint=$metersPerPoint, userCoordinate=$userCoordinate, userCoordinateViewPoint=$userCoordinateViewPoint)"
    }


}
