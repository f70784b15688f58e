package com.lorvodex.xymap.core.model

/**
 * @description 地图焦点固定时，地图缩放的模式
 */
enum class XYRestrictBoundsFitMode {
    FIT_WIDTH, // 当地图缩放时，适应宽度
    FIT_HEIGHT // 当地图缩放时，适应高度
}
