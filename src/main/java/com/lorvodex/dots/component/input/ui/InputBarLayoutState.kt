package com.lorvodex.dots.component.input.ui

/**
 * 输入栏在宿主容器中的运行时布局状态。
 *
 * @property inputHeight 输入栏高度。
 * @property keyboardHeight 当前键盘高度。
 * @property imeVisible 键盘是否可见。
 * @property textExpanded 输入文本是否处于扩展模式。
 */
data class InputBarLayoutState(
    val inputHeight: Int = 0,
    val keyboardHeight: Int = 0,
    val imeVisible: Boolean = false,
    val textExpanded: Boolean = false,
)
