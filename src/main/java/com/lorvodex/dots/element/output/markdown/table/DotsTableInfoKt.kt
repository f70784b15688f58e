/*
 * Converts the row-major table into column-major form, filling each column top to bottom with
 * items that carry their position.
 */
@file:JvmName("DotsTableInfoKt")

package com.lorvodex.dots.element.output.markdown.table

import org.commonmark.ext.gfm.tables.TableCell

// Turns the row-based table into columns; short rows are padded with empty left-aligned items.
fun DotsTableInfo.toCommonInfo(): DotsTableCommonInfo {
    // Returns early because maxOf throws on an empty list.
    if (this.rows.isEmpty()) {
        return DotsTableCommonInfo(emptyList())
    }
    // The widest row sets the column count; for example, rows of 3 and 1 cells give 3 columns, and
    // the second row gets two empty items.
    val columnCount = rows.maxOf { row -> row.cells.size }
    val columnList = List(columnCount) { DotsTableColumns() }
    for (rowIndex in 0 until this.rows.size) {
        val row = this.rows[rowIndex]
        for (columnIndex in 0 until columnCount) {
            val cell = row.cells.getOrNull(columnIndex)
            columnList[columnIndex].columnList.add(
                DotsTableColumnItem(
                    cell?.content ?: "",
                    rowIndex,
                    columnIndex,
                    when (cell?.alignment) {
                        TableCell.Alignment.RIGHT -> "right"
                        TableCell.Alignment.CENTER -> "center"
                        else -> "left"
                    }
                )
            )
        }
    }
    return DotsTableCommonInfo(columnList)
}
