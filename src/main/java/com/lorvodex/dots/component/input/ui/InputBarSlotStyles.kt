package com.lorvodex.dots.component.input.ui

/**
 * Separate style definitions for each slot: root/main/panel/bubble/safetyTip.
 *
 * 根 / 主区 / 面板 / 气泡 / 安全提示这 5 个逻辑槽位的独立样式定义。
 */
data class InputBarSlotStyles(
    val root: InputBarViewStyle = InputBarViewStyle(),
    val main: InputBarViewStyle = InputBarViewStyle(),
    val panel: InputBarViewStyle = InputBarViewStyle(),
    val bubble: InputBarViewStyle = InputBarViewStyle(),
    val safetyTip: InputBarViewStyle = InputBarViewStyle()
)
