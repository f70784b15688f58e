package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsLongPressMenuName(val value: String) {
    // 复制按钮
    COPY("复制"),

    // 搜索按钮
    SEARCH("搜索")
}
