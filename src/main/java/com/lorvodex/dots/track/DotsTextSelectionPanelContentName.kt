package com.lorvodex.dots.track

/**
 * 点点回答-参数
 *
 * @property value 事件值
 */
@Suppress("EnumEntryName")
enum class DotsTextSelectionPanelContentName(val value: String) {
    // 文本选择-复制按钮
    COPY("copy"),
    // 文本选择-搜索按钮
    SEARCH("search")
}
