package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsPageStatus(val value: String) {
    // 全屏
    FULL("全屏"),

    // 半屏
    HALF("半屏")
}
