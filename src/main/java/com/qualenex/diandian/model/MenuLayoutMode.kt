/*
 * Names four menu arrangement styles; the layout strategy only returns SINGLE_ROW_VERTICAL.
 */
package com.qualenex.diandian.model

/**
 * 菜单布局模式的枚举。
 * 定义了不同的菜单展示样式。
 */
enum class MenuLayoutMode {
    SINGLE_ROW_VERTICAL,

    TWO_ROW_HORIZONTAL,

    THREE_ROW_HORIZONTAL,

    TWO_ROW_VERTICAL
}
