/*
 * Immutable show flag and height, compared by value as a data class.
 */
package com.qualenex.diandian.settlement.variants.widget

data class VariantKeyboardEvent(
    val show: Boolean,
    val height: Int
)
