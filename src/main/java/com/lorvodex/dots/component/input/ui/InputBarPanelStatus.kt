package com.lorvodex.dots.component.input.ui

/**
 * 输入框面板状态
 */
enum class InputBarPanelStatus {

    // 展开
    EXPANDED,

    // 收起
    COLLAPSED

}
