package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsSugWordSourceType(val value: String) {
    // 图片推词
    IMAGE("图片推词"),

    // 笔记推词
    NOTE("笔记推词")
}
