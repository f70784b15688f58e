/*
 * A table cell: a padded FrameLayout wrapping a NoSelectionTextView that shows the cell's markdown
 * rendered with the table's base deeplinks, aligned by the column's alignment and bold in header
 * rows. setCornerPosition paints a background in the cell colour that rounds only the corners
 * lying on the table's outer corners. setCellData always applies its arguments and records all of
 * them; updateCellDataIfNeeded builds the same record and applies only when it differs from the
 * last one, so callers can call it on every pass without redoing the markdown rendering when
 * nothing changed.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.lorvodex.dots.element.output.markdown.table.DotsTableColumnItem
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.DotsMarkdownRenderHelper
import com.lorvodex.rebeka.dots.R

/**
 * One cell of a DotsTableColumnView (written from that view's calls): the cell's markdown rendered
 * into a NoSelectionTextView with the table's link handler, header rows in bold, and the table's
 * outer corners rounded.
 */
internal class DotsTableCellView(context: Context) : FrameLayout(context) {
    private val textView = NoSelectionTextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        // LinkMovementMethod makes links in the rendered markdown clickable.
        movementMethod = LinkMovementMethod.getInstance()
    }
    /**
     * Record of the last setCellData arguments; it is null before the first bind, so the first
     * update always binds.
     */
    private var boundData: List<Any?>? = null

    init {
        // 10dp on each side: the 20dp that DotsNativeTableView adds to a column's text width.
        val horizontal = dp(10f)
        val vertical = dp(8f)
        setPadding(horizontal, vertical, horizontal, vertical)
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setCornerPosition(rowIndex: Int, columnIndex: Int, totalRows: Int, totalColumns: Int) {
        // The four corner flags are independent, so a table with one row and one column rounds all
        // four corners of its only cell.
        val radius = dp(8f).toFloat()
        val top = rowIndex == 0
        val bottom = rowIndex == totalRows - 1
        val left = columnIndex == 0
        // E.g. row 0, column 2 in a 3x3 table gives top and right, so only the top-right corner is
        // rounded.
        val right = totalColumns > 0 && columnIndex == totalColumns - 1
        fun corner(rounded: Boolean) = if (rounded) radius else 0f
        background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.dots_table_cell_background))
            // cornerRadii takes x/y pairs clockwise from top-left: top-left, top-right,
            // bottom-right, bottom-left, each pair holding one value so the corners are circular.
            cornerRadii = floatArrayOf(
                corner(top && left), corner(top && left),
                corner(top && right), corner(top && right),
                corner(bottom && right), corner(bottom && right),
                corner(bottom && left), corner(bottom && left)
            )
        }
    }

    fun setCellData(
        item: DotsTableColumnItem,
        baseDeeplink: DotsBaseDeeplink?,
        isHeader: Boolean,
        linkHandler: DotsLinkHandler?,
        isLastRow: Boolean,
        isLastColumn: Boolean,
        isFirstRow: Boolean,
        isFirstColumn: Boolean,
        totalColumnCount: Int,
        payload: Any?
    ) {
        // Every argument is recorded in a fixed order, the position flags and payload included, so
        // updateCellDataIfNeeded can compare a new list built in the same order.
        boundData = listOf(item.content, item.alignment, baseDeeplink, isHeader, linkHandler, isLastRow,
            isLastColumn, isFirstRow, isFirstColumn, totalColumnCount, payload)
        linkHandler?.let { DotsLinkHandler.setHandler(textView, it) }
        // Any alignment value other than "center" or "right" falls back to start alignment.
        textView.gravity = when (item.alignment) {
            "center" -> Gravity.CENTER_HORIZONTAL
            "right" -> Gravity.END
            else -> Gravity.START
        }
        textView.setTypeface(null, if (isHeader) Typeface.BOLD else Typeface.NORMAL)
        // The markdown is rendered again on every bind, which is the cost that
        // updateCellDataIfNeeded avoids when nothing has changed.
        textView.text = DotsMarkdownRenderHelper.renderMarkdownWithDefaultConfig(item.content, baseDeeplink)
    }

    /**
     * Rebinds only when something given differs from the last bind; returns whether it did.
     */
    fun updateCellDataIfNeeded(
        item: DotsTableColumnItem,
        baseDeeplink: DotsBaseDeeplink?,
        isHeader: Boolean,
        linkHandler: DotsLinkHandler?,
        isLastRow: Boolean,
        isLastColumn: Boolean,
        isFirstRow: Boolean,
        isFirstColumn: Boolean,
        totalColumnCount: Int,
        payload: Any?
    ): Boolean {
        val data = listOf(item.content, item.alignment, baseDeeplink, isHeader, linkHandler, isLastRow,
            isLastColumn, isFirstRow, isFirstColumn, totalColumnCount, payload)
        // List equality compares the two lists element by element with equals, so a change in any
        // one argument, even only the payload, triggers a rebind.
        if (data == boundData) return false
        setCellData(item, baseDeeplink, isHeader, linkHandler, isLastRow, isLastColumn, isFirstRow,
            isFirstColumn, totalColumnCount, payload)
        return true
    }

    /**
     * Converts dp to pixels and truncates toward zero.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
