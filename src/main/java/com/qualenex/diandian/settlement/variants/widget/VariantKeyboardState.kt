/*
 * Immutable pair of a show flag and an integer height, with value equality.
 */
package com.qualenex.diandian.settlement.variants.widget

data class VariantKeyboardState(
    val show: Boolean,
    val height: Int
)
