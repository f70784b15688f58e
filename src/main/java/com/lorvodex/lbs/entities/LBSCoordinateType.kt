package com.lorvodex.lbs.entities

/**
 *
 * 经纬度系统
 */
enum class LBSCoordinateType(val value: Int) {
    /**
     * value is what LBSBaseResult.coordinateType stores and persists.
     */
    COORDINATE_TYPE_UNKNOWN(0), // 厂商不定
    COORDINATE_TYPE_GCJ02(1), //  国测局标准 一般用于国内
    COORDINATE_TYPE_WGS84(2) // 卫星标准 一般用于国外
}
