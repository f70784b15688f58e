package com.lorvodex.dots.track

/**
 * 点点首页-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsSelectStatus(val value: String) {
    // 选中
    CHECK("check"),

    // 未选中
    CANCEL("cancel")
}
