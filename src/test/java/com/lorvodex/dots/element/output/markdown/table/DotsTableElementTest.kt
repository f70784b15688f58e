/*
 * Builds the same two-row table twice through DotsTableInfo.toCommonInfo. It checks that two
 * DotsTableElement instances over them compare as the same content.
 */
package com.lorvodex.dots.element.output.markdown.table

import org.commonmark.ext.gfm.tables.TableCell
import org.junit.Assert.assertTrue
import org.junit.Test

/** Table elements: tables built separately from the same cells are the same content. */
class DotsTableElementTest {

    /**
     * Each call builds new row and cell objects, so the check compares content, not identity.
     */
    private fun table() = DotsTableInfo(
        listOf(
            DotsTableRow(listOf(DotsTableCell("城市", TableCell.Alignment.LEFT), DotsTableCell("人口", TableCell.Alignment.RIGHT))),
            DotsTableRow(listOf(DotsTableCell("上海", TableCell.Alignment.LEFT), DotsTableCell("2487万", TableCell.Alignment.RIGHT)))
        )
    ).toCommonInfo()

    @Test
    fun identicalTablesAreTheSameContent() {
        assertTrue(DotsTableElement(table()).isSameContent(DotsTableElement(table())))
    }
}
