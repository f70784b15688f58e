/*
 * Carries a polygon and optional padding for a map render request. Equality compares the vertex
 * lists element by element, plus the padding. hashCode folds the list hash times 31 with the
 * padding hash, using 0 when padding is null.
 */
package com.lorvodex.redmap.basepoimap.model

import com.lorvodex.xymap.core.model.XYBoundsPadding
import com.lorvodex.xymap.core.model.XYLatLng

/**
 * 地图渲染控制参数
 *
 * @property polygon 多边形数据
 * @property padding 坐标边框填充
 */
data class RenderMapControl(
    val polygon: List<XYLatLng>,
    val padding: XYBoundsPadding?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RenderMapControl

        if (polygon != other.polygon) return false
        if (padding != other.padding) return false

        return true
    }

    override fun hashCode(): Int {
        var result = polygon.hashCode()
        result = 31 * result + (padding?.hashCode() ?: 0)
        return result
    }
}
