package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsSlideType(val value: String) {
    // 可滑动
    SLIDE("slidable"),
    // 不可滑动
    NORMAL("non_slidable"),
}
