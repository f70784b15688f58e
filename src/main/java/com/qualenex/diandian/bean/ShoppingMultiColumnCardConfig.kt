/*
 * Card settings defaulting to a span count of two, with scrolling and load-more off.
 */
package com.qualenex.diandian.bean

data class ShoppingMultiColumnCardConfig(
    val spanCount: Int = 2,
    val scrollable: Boolean = false,
    val enableLoadMore: Boolean = false
)
