/*
 * Holds one cell's text and alignment, with no row or column position.
 */
package com.lorvodex.dots.entities.offline

data class DotsTableItemInfo(
    val content: String,
    val alignment: String
)
