package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsLongPressPanelEdition(val value: String) {
    /**
     * Long-press panel version; each value is the lowercase entry name.
     */
    V1("v1"),

    V2("v2")
}
