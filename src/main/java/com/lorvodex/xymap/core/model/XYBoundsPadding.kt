package com.lorvodex.xymap.core.model

/**
 * 移动Camera到经纬度范围时四周留出的边距（像素）
 */
data class XYBoundsPadding(
    val left: Int = 0,
    val top: Int = 0,
    val right: Int = 0,
    val bottom: Int = 0
)
