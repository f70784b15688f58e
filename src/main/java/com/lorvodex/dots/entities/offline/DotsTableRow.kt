/*
 * Represents one table row as an ordered list of cells, each with its alignment.
 */
package com.lorvodex.dots.entities.offline

data class DotsTableRow(
    val contents: List<DotsTableItemInfo>
)
