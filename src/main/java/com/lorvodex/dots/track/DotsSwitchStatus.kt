package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsSwitchStatus(val value: String) {
    // 开关状态：选中
    SELECTED("选中"),

    // 开关状态：未选中
    UNSELECTED("未选中")
}
