/*
 * Cell placed by row and column index, with alignment as text that defaults to "left".
 */
package com.lorvodex.dots.element.output.markdown.table

data class DotsTableColumnItem(
    val content: String,
    val rowIndex: Int,
    val columnIndex: Int,
    val alignment: String = "left"
)
