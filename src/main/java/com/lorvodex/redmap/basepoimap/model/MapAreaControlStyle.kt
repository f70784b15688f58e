package com.lorvodex.redmap.basepoimap.model

/**
 * This is the horizontal shift of the whole map. DEFAULT keeps the standard centre point.
 */
enum class MapAreaControlStyle {
    ALL_LEFT, // 整体左移动
    ALL_RIGHT, // 整体右移动
    DEFAULT, // 默认地图中心点
}
