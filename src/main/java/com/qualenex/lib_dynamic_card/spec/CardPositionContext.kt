package com.qualenex.lib_dynamic_card.spec

/**
 * 卡片位置上下文。
 *
 * @param position 卡片索引，默认 -1
 * @param isFirst 是否为首个 DynamicCard（首卡）
 * @param isLast 是否为末位 DynamicCard（尾卡）
 */
data class CardPositionContext(
    val position: Int = -1,
    val isFirst: Boolean = false,
    val isLast: Boolean = false
)
