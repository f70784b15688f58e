/*
 * One table cell with mutable text and its commonmark GFM column alignment.
 */
package com.lorvodex.dots.element.output.markdown.table

import org.commonmark.ext.gfm.tables.TableCell

class DotsTableCell(
    var content: String,
    val alignment: TableCell.Alignment
)
