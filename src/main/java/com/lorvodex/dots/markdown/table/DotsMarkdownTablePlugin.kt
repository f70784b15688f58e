/*
 * Markwon plugin that registers the GFM table parser and turns each table into a
 * DotsTableBlockSpan that carries every cell's text and alignment. Its visitors share the plugin's
 * mutable state. Cell visitors append to cells, head and row visitors flush the cells into rows
 * after visiting their children, and the block visitor copies the rows into the span once all its
 * children are done. The state is cleared before each render and again when each table block
 * starts.
 */
package com.lorvodex.dots.markdown.table

import com.lorvodex.dots.element.output.markdown.table.DotsTableBlockSpan
import com.lorvodex.dots.element.output.markdown.table.DotsTableCell
import com.lorvodex.dots.element.output.markdown.table.DotsTableInfo
import com.lorvodex.dots.element.output.markdown.table.DotsTableRow

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonVisitor

import org.commonmark.ext.gfm.tables.TableBlock
import org.commonmark.ext.gfm.tables.TableBody
import org.commonmark.ext.gfm.tables.TableCell
import org.commonmark.ext.gfm.tables.TableHead
import org.commonmark.ext.gfm.tables.TableRow
import org.commonmark.ext.gfm.tables.internal.TableBlockParser
import org.commonmark.node.Node
import org.commonmark.node.Text
import org.commonmark.parser.Parser

class DotsMarkdownTablePlugin : AbstractMarkwonPlugin()  {
    /**
     * Cells of the row being visited; flushRow copies them into a row and clears the list.
     */
    private var cells = mutableListOf<DotsTableCell>()
    /**
     * Rows of the current table, copied into the span when the block ends.
     */
    private var rows = mutableListOf<DotsTableRow>()
    /**
     * Header flag of the most recently visited cell; it decides how flushRow updates rowIndex.
     */
    private var header = false
    private var rowIndex = 0
    private var tableInfo: DotsTableInfo? = null
    /**
     * Visits a head or row node's cells, then closes the row if any cells were collected.
     */
    private fun flushRow(visitor: MarkwonVisitor, node: Node) {
        visitor.length()
        visitor.visitChildren(node)
        // A row without cells adds nothing to the output or to rows.
        if (cells.isNotEmpty()) {
            val builder = visitor.builder()
            val len = builder.length
            // Starts the row on a fresh line unless the output is empty or already ends in a
            // newline.
            if (len > 0 && '\n'.code != builder[len - 1].code) {
                visitor.forceNewLine()
            }
            // Each row leaves exactly one non-breaking space in the output text.
            builder.append('\u00a0')
            // The list is copied because cells is cleared right after.
            rows.add(DotsTableRow(cells = ArrayList(cells)))
            // For a header row followed by two body rows, rowIndex goes 0, 1, 2.
            rowIndex = if (!header) rowIndex + 1 else 0
            cells.clear()
        }
    }

    override fun configureVisitor(builder: MarkwonVisitor.Builder) {
        builder.on(TableBlock::class.java,ConfigureVisitorTableBlock())
            .on(TableBody::class.java,ConfigureVisitorTableBody())
            .on(TableRow::class.java,ConfigureVisitorTableRow())
            .on(TableHead::class.java,ConfigureVisitorTableHead())
            .on(TableCell::class.java,ConfigureVisitorTableCell())
    }

    override fun configureParser(builder: Parser.Builder) {
        // Without this factory, table syntax would never be parsed into TableBlock nodes for the
        // visitors to handle.
        builder.customBlockParserFactory(TableBlockParser.Factory())

    }

    fun reset() {
        rows.clear()
        cells.clear()
        header = false
        rowIndex = 0
        tableInfo = null
    }


    override fun beforeRender(node: Node) {
        reset()
    }

    inner class ConfigureVisitorTableBlock : MarkwonVisitor.NodeVisitor<TableBlock> {
        override fun visit(visitor: MarkwonVisitor, node: TableBlock) {
            visitTableBlock(visitor,node)
        }
        private fun visitTableBlock(visitor: MarkwonVisitor, tableBlock: TableBlock) {
            // Clears anything left over from an earlier table in the same document.
            rows.clear()
            cells.clear()
            visitor.blockStart(tableBlock)
            // The start is read after blockStart, so the span begins at the table's first
            // character.
            val start = visitor.length()
            visitor.visitChildren(tableBlock)
            val tableSpan = DotsTableBlockSpan().apply {
                // The rows are copied so that clearing them for the next table leaves this span's
                // data intact.
                this.tableInfo = DotsTableInfo(rows = ArrayList(rows))
            }
            visitor.setSpans(start, tableSpan)
            visitor.blockEnd(tableBlock)
        }
    }
    inner class ConfigureVisitorTableBody : MarkwonVisitor.NodeVisitor<TableBody> {
        override fun visit(visitor: MarkwonVisitor, node: TableBody) {
            visitTableBody(visitor,node)
        }

        private fun visitTableBody(visitor: MarkwonVisitor, tableBody: TableBody) {
            visitor.visitChildren(tableBody)
            // Resets the body row counter once the body's rows are done.
            rowIndex = 0
        }
    }

    inner class ConfigureVisitorTableRow : MarkwonVisitor.NodeVisitor<TableRow> {
        override fun visit(visitor: MarkwonVisitor, node: TableRow) {
            visitTableRow(visitor,node)
        }

        private fun visitTableRow(visitor: MarkwonVisitor, tableRow: TableRow) {
            flushRow(visitor,tableRow)
        }
    }
    inner class ConfigureVisitorTableHead : MarkwonVisitor.NodeVisitor<TableHead> {
        override fun visit(visitor: MarkwonVisitor, node: TableHead) {
            visitTableHead(visitor,node)
        }

        private fun visitTableHead(visitor: MarkwonVisitor, tableHead: TableHead) {
            flushRow(visitor,tableHead)
        }
    }
    inner class ConfigureVisitorTableCell : MarkwonVisitor.NodeVisitor<TableCell> {
        override fun visit(visitor: MarkwonVisitor, node: TableCell) {
            visitTableCell(visitor,node)
        }

        private fun visitTableCell(visitor: MarkwonVisitor, tableCell: TableCell) {
            // Children are visited first, so the cell's text is written to the output before the
            // cell is recorded.
            visitor.visitChildren(tableCell)
            // Content is kept only when tableCell.firstChild is a Text. Otherwise it is empty.
            val content = (tableCell.firstChild as? Text)?.literal ?: ""
            // A cell with no alignment marker in the delimiter row is treated as left-aligned.
            val alignment = tableCell.alignment ?: TableCell.Alignment.LEFT
            cells.add(
                DotsTableCell(
                    content = content,
                    alignment = alignment
                )
            )
            // Each cell overwrites the flag, so the row's last cell decides it.
            header = tableCell.isHeader
        }
    }
}
