package com.lorvodex.xymap.reuse

import com.lorvodex.xymap.reuse.model.CircleState
import com.lorvodex.xymap.reuse.model.GroundOverlayState
import com.lorvodex.xymap.reuse.model.MarkerState
import com.lorvodex.xymap.reuse.model.PolygonState
import com.lorvodex.xymap.reuse.model.PolylineState
import com.lorvodex.xymap.reuse.model.ScatterPlotOverlayState

/**
 * Overlay状态快照（不可变，用于保存所有覆盖物状态）
 * @property markerStates 标记状态映射表
 * @property polylineStates 折线状态映射表
 * @property polygonStates 多边形状态映射表
 * @property circleStates 圆形状态映射表
 * @property groundOverlayStates 地面覆盖物状态映射表
 * @property scatterPlotOverlayStates 散点图覆盖物状态映射表
 */
data class OverlayStatesSnapshot(
    val markerStates: Map<String, MarkerState>, // 标记状态映射表
    val polylineStates: Map<String, PolylineState>, // 折线状态映射表
    val polygonStates: Map<String, PolygonState>, // 多边形状态映射表
    val circleStates: Map<String, CircleState>, // 圆形状态映射表
    val groundOverlayStates: Map<String, GroundOverlayState>, // 地面覆盖物状态映射表
    val scatterPlotOverlayStates: Map<String, ScatterPlotOverlayState> // 散点图覆盖物状态映射表
)
