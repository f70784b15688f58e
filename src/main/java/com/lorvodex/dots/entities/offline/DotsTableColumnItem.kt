/*
 * Holds one table cell's text and alignment with its row and column position.
 */
package com.lorvodex.dots.entities.offline

data class DotsTableColumnItem(
    val content: String,
    val rowIndex: Int,
    val columnIndex: Int,
    val alignment: String
)
