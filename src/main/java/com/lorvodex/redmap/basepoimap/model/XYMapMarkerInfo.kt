package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYLatLng

/**
 * marker 的基础样式信息，与具体的marker图标样式无关
 */
data class XYMapMarkerInfo (
    // marker 的业务id
    var id: String? = null,
    // 地图上的坐标位置
    var coordinate: XYLatLng? = null,
    // 图标最终显示的size
    var size: Size? = null,
    // 图标显示层级
    var zIndex: Float? = null,
    // 图片偏移点
    var centerOffset: AnchorPoint? = null
)
