/*
 * Builds one table column as a vertical stack of DotsTableCellView children, one per entry in
 * columnList. setColumnData discards the existing children and rebuilds them. updateColumnData
 * reuses the children when the row count matches, refreshing each cell's corner position and
 * letting the cell decide whether its data needs updating. Both store the index, column count,
 * deeplink and link handler before touching cells, and updateColumnData falls back to
 * setColumnData when the rows or child types don't match.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.lorvodex.dots.element.output.markdown.table.DotsTableColumns
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.robust.PatchProxy

internal open class DotsTableColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Readable from outside but written only by the bind methods, so callers can see which column
     * this view holds.
     */
    var columnIndex: Int = 0
        private set
    /**
     * Taken from the last bind; the default of zero means no column is treated as the last one.
     */
    private var totalColumnCount: Int = 0
    private var baseDeeplink: DotsBaseDeeplink? = null
    private var linkHandler: DotsLinkHandler? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Walks children in layout order and keeps only DotsTableCellView instances, skipping any
     * other child; a new list is built on each call.
     */
    fun getCellViews(): List<DotsTableCellView> {
        val proxyResult = PatchProxy.proxy0Para(this, DotsTableColumnView::class.java, 14647)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<DotsTableCellView>
        }
        val result = mutableListOf<DotsTableCellView>()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is DotsTableCellView) {
                result.add(child)
            }
        }
        return result
    }

    fun setColumnData(
        column: DotsTableColumns,
        columnIndex: Int,
        baseDeeplink: DotsBaseDeeplink? = null,
        linkHandler: DotsLinkHandler? = null,
        totalColumnCount: Int = 0,
        payload: Any? = null
    ) {
        val bindColumnDataParam = arrayOf(
            column,
            columnIndex,
            baseDeeplink,
            linkHandler,
            totalColumnCount,
            payload
        )
        if (PatchProxy.proxyVoid(
                bindColumnDataParam,
                this,
                DotsTableColumnView::class.java,
                14623
            )
        ) {
            return
        }
        this.columnIndex = columnIndex
        this.totalColumnCount = totalColumnCount
        this.baseDeeplink = baseDeeplink
        this.linkHandler = linkHandler
        // Full rebuild: the old cells are dropped, so any state they held is lost and every row
        // gets a fresh view.
        removeAllViews()

        // With totalColumnCount 3, only columnIndex 2 is last; with the default of 0, no column is
        // last.
        val isLastColumn = totalColumnCount > 0 && columnIndex == totalColumnCount - 1
        val totalRows = column.columnList.size
        column.columnList.forEachIndexed { index, table ->
            val cellView = DotsTableCellView(context).apply {
                val isFirstRow = index == 0
                val isLastRow = index == column.columnList.size - 1
                val isFirstColumn = columnIndex == 0
                // Corner position depends on the row and column counts, so it is set on each new
                // cell along with its data.
                setCornerPosition(
                    rowIndex = index,
                    columnIndex = columnIndex,
                    totalRows = totalRows,
                    totalColumns = totalColumnCount
                )
                setCellData(
                    table,
                    baseDeeplink,
                    isFirstRow,
                    linkHandler,
                    isLastRow,
                    isLastColumn,
                    isFirstRow,
                    isFirstColumn,
                    totalColumnCount,
                    payload
                )
            }
            addView(cellView)
        }
    }

    fun updateColumnData(
        column: DotsTableColumns,
        columnIndex: Int,
        baseDeeplink: DotsBaseDeeplink? = null,
        linkHandler: DotsLinkHandler? = null,
        totalColumnCount: Int = 0,
        payload: Any? = null
    ): Boolean {
        val bindColumnDataParam = arrayOf(
            column,
            columnIndex,
            baseDeeplink,
            linkHandler,
            totalColumnCount,
            payload
        )
        val proxyResult = PatchProxy.proxy(
            bindColumnDataParam,
            this,
            DotsTableColumnView::class.java,
            14641
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        this.columnIndex = columnIndex
        this.totalColumnCount = totalColumnCount
        this.baseDeeplink = baseDeeplink
        this.linkHandler = linkHandler

        val totalRows = column.columnList.size
        // A different row count, such as 4 cells for a 5-entry column, can't be patched in place,
        // so the column is rebuilt and reported as changed.
        if (childCount != totalRows) {
            setColumnData(
                column = column,
                columnIndex = columnIndex,
                baseDeeplink = baseDeeplink,
                linkHandler = linkHandler,
                totalColumnCount = totalColumnCount,
                payload = payload
            )
            return true
        }

        var hasDataChanged = false
        val isLastColumn = totalColumnCount > 0 && columnIndex == totalColumnCount - 1
        column.columnList.forEachIndexed { index, table ->
            val cellView = getChildAt(index) as? DotsTableCellView
            // A child that is not a cell also forces a rebuild. This return leaves the whole
            // method, not just the loop, so no later rows are visited.
            if (cellView == null) {
                setColumnData(
                    column = column,
                    columnIndex = columnIndex,
                    baseDeeplink = baseDeeplink,
                    linkHandler = linkHandler,
                    totalColumnCount = totalColumnCount,
                    payload = payload
                )
                return true
            }

            val isFirstRow = index == 0
            val isLastRow = index == totalRows - 1
            val isFirstColumn = columnIndex == 0
            // Refreshed even when the cell's data is unchanged, since the column index or count
            // may differ from the last bind.
            cellView.setCornerPosition(
                rowIndex = index,
                columnIndex = columnIndex,
                totalRows = totalRows,
                totalColumns = totalColumnCount
            )
            val updated = cellView.updateCellDataIfNeeded(
                table,
                baseDeeplink,
                isFirstRow,
                linkHandler,
                isLastRow,
                isLastColumn,
                isFirstRow,
                isFirstColumn,
                totalColumnCount,
                payload
            )
            if (updated) {
                hasDataChanged = true
            }
        }
        // True if any cell reported an update; false means every existing cell was kept as it was.
        return hasDataChanged
    }
}
