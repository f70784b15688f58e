/*
 * Supplies the visible ratio used as the impression threshold.
 */
package com.lorvodex.dots.component.input.ui

/**
 * 输入栏曝光策略接口，定义可见比例阈值。
 */
interface InputBarImpressionPolicy {
    val visibleRatio: Float
}
