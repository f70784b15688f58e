package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsRequestResultType(val value: String) {
    // 成功
    SUCCESS("success"),

    // 失败
    FAIL("fail")
}
