/*
 * Immutable event wrapping a single visibility flag, so data-class equality compares only that
 * flag.
 */
package com.qualenex.diandian.settlement.variants

data class PageVisibleToUserEvent(
    val visible: Boolean
)
