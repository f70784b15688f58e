/*
 * An immutable set of render inputs: allowed width, items and divider. Because it is a data class,
 * two shots compare field by field.
 */
package com.qualenex.diandian.settlement.widget

internal data class RenderShot(
    val allowWidth: Int,
    val data: List<Any>,
    val divider: Int,
)
