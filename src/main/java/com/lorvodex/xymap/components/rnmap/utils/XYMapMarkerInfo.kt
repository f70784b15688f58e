package com.lorvodex.xymap.components.rnmap.utils

import android.content.res.Resources
import android.util.TypedValue
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * @Description 地图图标信息数据类
 * @param id 标记唯一标识（可选）- 用于唯一标识标记，支持更新特定标记
 * @param coordinate 标记位置（可选）- 标记在地图上的经纬度坐标
 * @param size 标记尺寸（可选）- 标记图标的宽度和高度（单位：dp）
 * @param zIndex 标记层级（可选）- 控制标记的显示顺序，值越大越靠前,可选
 * @param centerOffset 标记中心点偏移（可选）- 标记锚点位置，相对于图标尺寸的比例。
 */
data class XYMapMarkerInfo(
    val id: String?,
    val coordinate: XYLatLng?,
    val size: Size?,
    val zIndex: Float?,
    val centerOffset: AnchorPoint?,
) {

    /**
     * Alias of markerWidth. Both values are already in pixels.
     */
    val markerWidthPx: Int
        get() = markerWidth

    val markerHeightPx: Int
        get() = markerHeight

    // 使用 by lazy 延迟初始化 marker 尺寸的像素值（dp 转 px，只转换一次）
    val markerWidth: Int by lazy {
        // A null size gives 0. toInt truncates, so 10.5dp at density 2.75 (28.875) becomes 28. The
        // value uses system display metrics and is computed once.
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size?.width ?: 0F,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
    /**
     * Follows the same rules as markerWidth: null gives 0 and the result is truncated.
     */
    val markerHeight: Int by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            size?.height ?: 0F,
            Resources.getSystem().displayMetrics
        ).toInt()
    }
}
