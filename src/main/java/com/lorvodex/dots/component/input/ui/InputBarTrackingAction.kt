/*
 * The interaction kinds that, paired with a target, select a tracker callback.
 */
package com.lorvodex.dots.component.input.ui

/**
 * 统一的交互类型。
 */
internal enum class InputBarTrackingAction {
    IMPRESSION,
    CLICK,
    LONG_PRESS,
}
