package com.lorvodex.dots.component.input.ui

/**
 * 从 height 中扣除 keyboardHeight 以及 topInset、bottomInset 中较大者，结果不小于 0。
 */
internal fun computeAvailableHeight(height: Int, keyboardHeight: Int, topInset: Int, bottomInset: Int): Int =
    (height - keyboardHeight - maxOf(topInset, bottomInset)).coerceAtLeast(0)
