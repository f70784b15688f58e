/*
 * Row-major table made of rows of cells, which toCommonInfo converts to columns.
 */
package com.lorvodex.dots.element.output.markdown.table

class DotsTableInfo(
    val rows: List<DotsTableRow>
)
