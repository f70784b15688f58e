package com.lorvodex.xymap.rn_components.rnmap.model

/**
 * 地图事件常量定义
 * 用于定义地图相关的事件名称
 */
enum class XYRNMapEvent(val eventName: String) {
    // 地图事件
    EVENT_ON_MAP_EVENT("onMapEvent")
}
