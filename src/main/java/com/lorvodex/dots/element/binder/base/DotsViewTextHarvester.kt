package com.lorvodex.dots.element.binder.base

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorvodex.dots.element.binder.table.native_.DotsTableColumnView

/**
 * Traverses the view tree of a native block and concatenates the non-blank text of all TextViews,
 * one per line. For TABLE blocks, column containers are read row by row instead of in plain view
 * tree pre-order.
 */
object DotsViewTextHarvester {

    /** Harvest TextView text under [root] (generic pre-order). */
    fun harvest(root: View?): String {
        if (root == null) return ""
        val out = StringBuilder()
        traverse(root, out)
        return out.toString().trim()
    }

    /** TABLE-specialized harvest: column containers are read row by row; falls back to [harvest] if no columns are found. */
    fun harvestTableByRow(root: View?): String {
        if (root == null) return ""
        val columns = mutableListOf<DotsTableColumnView>()
        collectColumnViews(root, columns)
        // Without column views, the table is read in plain pre-order.
        if (columns.isEmpty()) return harvest(root)
        val columnCells = columns.map { it.getCellViews() }
        // Columns may differ in length, and a missing cell is skipped. For example, columns of 3
        // and 2 cells give A1, B1, A2, B2, A3.
        val maxRows = columnCells.maxOfOrNull { it.size } ?: 0
        val out = StringBuilder()
        for (r in 0 until maxRows) {
            for (column in columnCells) {
                val cell = column.getOrNull(r) ?: continue
                val cellText = harvestCellText(cell)
                // Empty cells are skipped so the output has no blank lines.
                if (cellText.isEmpty()) continue
                if (out.isNotEmpty()) out.append('\n')
                out.append(cellText)
            }
        }
        return out.toString().trim()
    }

    private fun collectColumnViews(view: View, out: MutableList<DotsTableColumnView>) {
        if (view is DotsTableColumnView) {
            out.add(view)
            // A column's own cells are read through cellViews, so its subtree is not searched for
            // more columns.
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collectColumnViews(view.getChildAt(i), out)
            }
        }
    }

    private fun harvestCellText(cell: View): String {
        val out = StringBuilder()
        traverse(cell, out)
        return out.toString().trim()
    }

    private fun traverse(view: View, out: StringBuilder) {
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            // Blank text adds no line, and kept text is trimmed.
            if (text.isNotBlank()) {
                if (out.isNotEmpty()) out.append('\n')
                out.append(text.trim())
            }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                traverse(view.getChildAt(i), out)
            }
        }
    }
}
