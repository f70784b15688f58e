/*
 * Column-major table with one DotsTableColumns entry per column.
 */
package com.lorvodex.dots.element.output.markdown.table

data class DotsTableCommonInfo(
    val array: List<DotsTableColumns>
)
