package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsPanelType(val value: String) {
    // 新版面板
    NEW("new"),

    // 旧版面板
    OLD("old")
}
