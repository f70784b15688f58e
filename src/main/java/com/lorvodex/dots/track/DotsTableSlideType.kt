package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsTableSlideType(val value: String) {
    // 可滑动
    SLIDE("slidable_table"),
    // 不可滑动
    NORMAL("non_slidable_table"),
}
