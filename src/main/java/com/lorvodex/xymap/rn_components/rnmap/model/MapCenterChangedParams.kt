/*
 * Value object carrying a map-state report: center, radius, trigger source, visible polygon,
 * on-screen POI ids, zoom change flag and zoom level, screen info, meters per point and the user's
 * coordinate with its view point. equals compares every field, and hashCode combines the same
 * fields with the usual multiply-by-31 scheme, so equal objects hash alike. Nullable fields
 * compare with ==, so two nulls are equal, and a null field adds 0 to the hash.
 */
package com.lorvodex.xymap.rn_components.rnmap.model

import android.graphics.Point
import com.lorvodex.xymap.core.model.XYLatLng

open class MapCenterChangedParams(
    /** 地图中心点坐标 */
    val center: XYLatLng,

    val radius: Int,

    /** 地图变化的触发源 */
    val source: Int,

    /** 地理位置多边形坐标列表 */
    val polygon: List<XYLatLng>,

    /** 当前屏幕上的 POI ID 列表 */
    val screenPoiIds: List<String>? = null,

    /** 缩放级别是否改变 */
    val zoomLevelChanged: Int,

    /** 当前地图缩放级别 */
    val zoomLevel: Double,

    /** 屏幕信息 */
    var screen: Screen? = null,

    val metersPerPoint: Double,

    val userCoordinate: XYLatLng,

    val userCoordinateViewPoint: Point?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MapCenterChangedParams) return false

        if (center != other.center) return false
        if (radius != other.radius) return false
        if (source != other.source) return false
        if (polygon != other.polygon) return false
        if (screenPoiIds != other.screenPoiIds) return false
        if (zoomLevelChanged != other.zoomLevelChanged) return false
        // compareTo, unlike IEEE ==, treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which keeps equals consistent with Double.hashCode.
        if (zoomLevel.compareTo(other.zoomLevel) != 0) return false
        if (screen != other.screen) return false
        if (metersPerPoint.compareTo(other.metersPerPoint) != 0) return false
        if (userCoordinate != other.userCoordinate) return false
        if (userCoordinateViewPoint != other.userCoordinateViewPoint) return false

        return true
    }

    override fun hashCode(): Int {
        var result = center.hashCode()
        // Int fields are added directly; for example, with center hash h and radius 500 the result
        // is 31*h+500, and overflow wraps silently.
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
        return "MapCenterChangedParams(center=$center, radius=$radius, source=$source, polygon=$polygon" +
            ", screenPoiIds=$screenPoiIds, zoomLevelChanged=$zoomLevelChanged, zoomLevel=$zoomLevel, screen=$screen" +
            ", metersPerPoint=$metersPerPoint, userCoordinate=$userCoordinate, userCoordinateViewPoint=$userCoordinateViewPoint)"
    }
}
