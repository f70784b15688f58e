package com.lorvodex.xymap.core.model

/**
 * 可视区域，地图可视范围内的区域
 *
 * @property latLngBounds 可视区域内经纬度范围
 *
 */
abstract class XYVisibleRegion {

    /**
     * Subclasses supply all three values. Nothing here derives latLngBounds from nearLeft or
     * nearRight.
     */
    abstract val nearLeft :XYLatLng
    abstract val nearRight :XYLatLng
    abstract val latLngBounds :XYLatLngBounds //可视区域内坐标范围
}
