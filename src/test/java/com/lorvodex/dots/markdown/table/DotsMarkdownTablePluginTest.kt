/*
 * Renders GFM tables with a Markwon that holds DotsMarkdownTablePlugin. It reads back the
 * DotsTableBlockSpan over the result to check rows, cell text and alignment. It also checks that
 * one Markwon instance can render tables one after another.
 */
package com.lorvodex.dots.markdown.table

import org.robolectric.RuntimeEnvironment
import com.lorvodex.dots.element.output.markdown.table.DotsTableBlockSpan
import io.noties.markwon.Markwon
import org.commonmark.ext.gfm.tables.TableCell
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DotsMarkdownTablePluginTest {

    private val markwon = Markwon.builder(RuntimeEnvironment.getApplication())
        .usePlugin(DotsMarkdownTablePlugin())
        .build()

    @Test
    fun tableRendersIntoOneSpanWithItsRowsAndAlignments() {
        val spanned = markwon.toMarkdown("| a | b |\n|:--|--:|\n| 1 | 2 |\n| 3 | 4 |")

        // The whole table is one span, and its rows hold the header as row 0.
        val spans = spanned.getSpans(0, spanned.length, DotsTableBlockSpan::class.java)
        assertEquals(1, spans.size)
        val rows = spans[0].tableInfo!!.rows
        assertEquals(listOf("a", "1", "3"), rows.map { it.cells[0].content })
        // The --: marker in the delimiter row gives the second column right alignment.
        assertEquals(TableCell.Alignment.RIGHT, rows[2].cells[1].alignment)
        assertEquals("4", rows[2].cells[1].content)
    }

    @Test
    fun secondDocumentDoesNotKeepRowsOfTheFirst() {
        // The first result is thrown away; the second must hold only p and q.
        markwon.toMarkdown("| x |\n|---|\n| y |")
        val spanned = markwon.toMarkdown("| p |\n|---|\n| q |")

        val rows = spanned.getSpans(0, spanned.length, DotsTableBlockSpan::class.java)[0].tableInfo!!.rows
        assertEquals(listOf("p", "q"), rows.map { it.cells[0].content })
    }
}
