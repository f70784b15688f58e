/*
 * Renders a markdown table as RecyclerView rows, each a horizontal LinearLayout holding one cell
 * view per entry of columnWidths. Rows carry a type: -1 and 2 become empty full-width spacer rows,
 * 0 gets its own background, and other types are plain cell rows. Each holder also serves as the
 * TextSelectionConfig for its cells, reading ids and the compact flag from the adapter. It
 * registers cells with a selection helper on bind and unregisters them when trimmed or recycled. A
 * nested item decoration draws thin dividers under cell rows, skipping spacer rows and the last
 * row.
 */
package com.qualenex.diandian.adapter

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spanned
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.R
import com.qualenex.diandian.textselection.TextSelectionConfig
import com.qualenex.diandian.textselection.TextSelectionHelper
import com.qualenex.diandian.textselection.TextSelectionManager
import com.qualenex.diandian.utils.ChatParseUtils
import com.qualenex.diandian.view.ChatMarkDownTableCellView

open class ChatMarkDownTableAdapter :
    ListAdapter<ChatMarkDownTableAdapter.RowData, ChatMarkDownTableAdapter.RowViewHolder>(RowDiffCallback()) {

    companion object {
        /**
         * Pixel sizes are computed once at class load from the system display metrics, not from
         * any view's context.
         */
        private val CELL_SPACING =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()
        private val ROW_HEIGHT =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, Resources.getSystem().displayMetrics).toInt()
        private val ROW_HEIGHT_COMPACT =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
        private val HEADER_HEIGHT =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, Resources.getSystem().displayMetrics).toInt()

        fun getCellSpacing(): Int = CELL_SPACING

        fun getRowHeightCompact(): Int = ROW_HEIGHT_COMPACT

        fun getRowHeight(): Int = ROW_HEIGHT

        fun getHeaderHeight(): Int = HEADER_HEIGHT
    }

    /**
     * Pixel width per column. Its size, not a row's cells list, sets how many cells a row shows:
     * missing cells get null text and extra cells are ignored. The setter rebinds every row so
     * widths apply at once.
     */
    var columnWidths: IntArray = intArrayOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * These ids are not used for layout; holders hand them to the selection layer through the
     * config getters.
     */
    var messageId: String = ""
    var chatId: String? = null
    var generateId: String = ""

    /**
     * Compact rendering: rounded row backgrounds, inset dividers, a shorter
     * spacer row and no selection actions.
     */
    var isCompact: Boolean = false
        set(value) {
            // The setter does not notify the adapter, so a change only reaches rows bound
            // afterwards and the decoration's next draw.
            field = value
        }

    /**
     * type is also the view type. isLastRow only changes the compact background of non-zero cell
     * rows.
     */
    data class RowData(
        val type: Int,
        val cells: List<String>,
        val isLastRow: Boolean = false
    ) {
        companion object
    }

    class RowDiffCallback : DiffUtil.ItemCallback<RowData>() {
        override fun areItemsTheSame(oldItem: RowData, newItem: RowData): Boolean {
            // All type 2 rows count as the same item with the same contents, so DiffUtil never
            // rebinds one for a data change. They have no cells to compare.
            if (oldItem.type == 2 && newItem.type == 2) return true
            // Use the first cell's content as a simple item identifier
            val oldKey = oldItem.cells.firstOrNull() ?: ""
            val newKey = newItem.cells.firstOrNull() ?: ""
            return oldItem.type == newItem.type && oldKey == newKey
        }

        override fun areContentsTheSame(oldItem: RowData, newItem: RowData): Boolean {
            if (oldItem.type == 2 && newItem.type == 2) return true
            // Only called after areItemsTheSame matched, so the types already agree here.
            return oldItem.cells == newItem.cells && oldItem.isLastRow == newItem.isLastRow
        }
    }

    /**
     * Only read by isQuoteEnabled.
     */
    var isSelectableText: Boolean = true
    /**
     * Whether table text selection is enabled.
     */
    var isSelectionEnabled: Boolean = true
    
    /**
     * Guard function to check if selection is allowed.
     */
    var selectionGuard: (() -> Boolean)? = null

    /**
     * cellViews stays in the same order as rowLayout's children, so index i is column i.
     */
    open inner class RowViewHolder(val rowLayout: LinearLayout) : RecyclerView.ViewHolder(rowLayout), TextSelectionConfig {
        private val cellViews: MutableList<ChatMarkDownTableCellView> = mutableListOf()
        /**
         * The helper gets this holder as its config, so every cell in the row reports the same ids
         * and flags.
         */
        private val textSelectionHelper = TextSelectionHelper(this)

        /**
         * Ensure the ViewHolder contains exactly [keepCount] cell views.
         * Extra views are unregistered from text selection and removed.
         */
        fun ensureCellCount(keepCount: Int) {
            val context = rowLayout.context

            // Trimming from the end keeps the remaining cells at their column positions.
            while (cellViews.size > keepCount) {
                val cellView = cellViews.removeAt(cellViews.size - 1)
                // Unregister text selection
                if (isSelectionEnabled) {
                    TextSelectionManager.unregisterLayout(cellView.textSelectionLayout)
                }
                rowLayout.removeView(cellView)
            }

            // Add missing cells
            while (cellViews.size < keepCount) {
                val cell = ChatMarkDownTableCellView(context)
                // A width of 0 is only a placeholder. bind sets the real column width.
                cell.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
                rowLayout.addView(cell)
                cellViews += cell
            }
        }

        /** Unregister the text-selection layouts of all cells when the holder is recycled. */
        fun releaseSelections() {
            if (isSelectionEnabled) {
                cellViews.forEach { cv ->
                    TextSelectionManager.unregisterLayout(cv.textSelectionLayout)
                }
            }
        }

        fun bind(data: RowData) {
            when (data.type) {
                -1 -> {
                    // Spacer rows drop all cells, so they hold nothing selectable.
                    ensureCellCount(0)
                    rowLayout.setPaddingRelative(0, 0, 0, 0)
                    rowLayout.background = null
                    // Spacer rows span the full table width: the column widths plus two half
                    // spacings between each pair of columns. For example, widths 100, 120 and 80
                    // with a spacing of 8px give 300 + 2 × 8 = 316px. A single column adds no
                    // spacing.
                    val totalWidth = columnWidths.sum() + if (columnWidths.size > 1) (columnWidths.size - 1) * (getCellSpacing() / 2 * 2) else 0
                    val lp = rowLayout.layoutParams
                    lp.width = totalWidth
                    // Type -1 spacers use the header height. Type 2 spacers use a row height
                    // chosen by the compact flag below.
                    lp.height = getHeaderHeight()
                    rowLayout.layoutParams = lp
                    return
                }
                2 -> {
                    ensureCellCount(0)
                    rowLayout.setPaddingRelative(0, 0, 0, 0)
                    val totalWidth = columnWidths.sum() + if (columnWidths.size > 1) (columnWidths.size - 1) * (getCellSpacing() / 2 * 2) else 0
                    val lp = rowLayout.layoutParams
                    lp.width = totalWidth
                    if (isCompact) {
                        lp.height = getRowHeightCompact()
                        rowLayout.background = null
                    } else {
                        lp.height = getRowHeight()
                        rowLayout.setBackgroundColor(rowLayout.context.getColor(R.color.table_row_bg_color))
                    }
                    rowLayout.layoutParams = lp
                    return
                }
                else -> {
                    val targetCount = columnWidths.size
                    ensureCellCount(targetCount)
                    rowLayout.setPaddingRelative(0, 0, 0, 0)
                }
            }
            // Cell rows wrap their content, so a row's height follows its tallest cell and its
            // width is the sum of widths and margins.
            val lp = rowLayout.layoutParams
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            rowLayout.layoutParams = lp
            val totalCount = columnWidths.size

            // Safe to index cellViews by column because ensureCellCount above matched its size to
            // columnWidths.
            for (i in 0 until totalCount) {
                val cv = cellViews[i]
                val text = data.cells.getOrNull(i)
                val clp = cv.layoutParams as LinearLayout.LayoutParams
                clp.width = columnWidths[i]
                clp.height = LinearLayout.LayoutParams.WRAP_CONTENT
                // 0 at border, half spacing at internal separators
                clp.leftMargin = if (i == 0) 0 else getCellSpacing() / 2
                clp.rightMargin = if (i == totalCount - 1) 0 else getCellSpacing() / 2
                cv.layoutParams = clp
                // text is null when the row has fewer cells than columns.
                cv.setCellText(text)
                bindCell(cv, text?.let { with(ChatParseUtils) { it.renderMarkdown() } })
            }

            // Apply row background
            if (isCompact) {
                // Compact rows use type 0 for the top shape, isLastRow for the bottom shape and
                // the middle shape for everything else.
                when (data.type) {
                    0 -> {
                        rowLayout.setBackgroundResource(R.drawable.bg_table_row_top)
                    }

                    else -> {
                        if (data.isLastRow) {
                            rowLayout.setBackgroundResource(R.drawable.bg_table_row_bottom)
                        } else {
                            rowLayout.setBackgroundResource(R.drawable.bg_table_row_middle)
                        }
                    }
                }
            } else {
                when (data.type) {
                    0 -> {
                        rowLayout.setBackgroundResource(R.drawable.bg_md_table_header)
                    }

                    else -> {
                        rowLayout.setBackgroundColor(rowLayout.context.getColor(R.color.table_row_bg_color))
                    }
                }
            }
        }

        /**
         * Sets a cell's selection state and long-press behaviour. The adapter flag wins, then the
         * guard.
         */
        private fun bindCell(cellView: ChatMarkDownTableCellView, text: Spanned?) {
            val selectionLayout = cellView.textSelectionLayout
            val textView = cellView.textView
            
            // Selection disabled: turn the layout off and drop any long-press handler
            if (!isSelectionEnabled) {
                // A disabled layout plus a cleared listener means a recycled cell keeps no handler
                // from a bind made while selection was on.
                selectionLayout.isEnabled = false
                textView.setOnLongClickListener(null)
                return
            }
            
            // Enable/disable selection based on guard
            val guard = selectionGuard
            // No guard means selection is allowed.
            selectionLayout.isEnabled = guard?.invoke() ?: true
            
            // Register the cell with the selection helper
            textSelectionHelper.setupTextSelection(selectionLayout, textView)
            
            val adapterRef = this@ChatMarkDownTableAdapter
            
             // The guard is checked again at press time, because it may allow selection now even
             // though it refused at bind. Every branch returns true, so the press is always
             // consumed.
             textView.setOnLongClickListener {
                if (!selectionLayout.isEnabled) {
                    val currentGuard = adapterRef.selectionGuard
                    if (currentGuard == null || currentGuard()) {
                        selectionLayout.isEnabled = true
                    } else {
                        return@setOnLongClickListener true
                    }
                }

                val currentText = textView.text
                if (currentText.isNullOrEmpty()) {
                    return@setOnLongClickListener true
                }
                
                // Trigger selection
                selectionLayout.selectText(textView, 0, currentText.length, false)
                true
            }
        }

        override fun getContentType(): String = "rich_text"

        /**
         * Compact tables turn off selection actions and editing through this config.
         */
        override fun isSelectable(): Boolean = !isCompact

        override fun getSource(): String = "response"

        override fun getMessageId(): String {
            return this@ChatMarkDownTableAdapter.messageId
        }

        override fun getChatId(): String? {
            return this@ChatMarkDownTableAdapter.chatId
        }

        override fun getGenerateId(): String {
            return this@ChatMarkDownTableAdapter.generateId
        }

        /**
         * The limit is the holder's absolute adapter position, which is NO_POSITION while the
         * holder is detached.
         */
        override fun getSelectionLimit(): Int = absoluteAdapterPosition

        /**
         * Share, translate and report are off for table cells whatever the mode.
         */
        override fun isShareEnabled(): Boolean {
            return false
        }

        override fun isTranslatable(): Boolean {
            return false
        }

        override fun isReportEnabled(): Boolean {
            return false
        }

        override fun isEditable(): Boolean {
            return !isCompact
        }

        override fun isQuoteEnabled(): Boolean {
            // Quoting needs both a non-compact table and isSelectableText.
            return !isCompact && this@ChatMarkDownTableAdapter.isSelectableText
        }
    }

    /**
     * Using the row type as the view type keeps spacer and cell rows in separate pools, so a
     * holder only rebinds rows of one type.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val layout = LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            // WRAP_CONTENT is only a starting size. bind overwrites width and height for every
            // type.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return RowViewHolder(layout)
    }

    override fun onViewRecycled(holder: RowViewHolder) {
        super.onViewRecycled(holder)
        // Unregisters the cells' selection layouts so a recycled holder's cells do not stay
        // registered with TextSelectionManager.
        holder.releaseSelections()
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Decoration to draw horizontal dividers between rows
     */
    open class TableDividerDecoration(
        @ColorInt private val dividerColor: Int,
        private val adapter: ChatMarkDownTableAdapter
    ) : RecyclerView.ItemDecoration() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = dividerColor
            style = Paint.Style.FILL
        }
        private val strokeWidth =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics)
        private val inset =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, Resources.getSystem().displayMetrics)

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val position = parent.getChildAdapterPosition(child)
                
                // Skips children whose position is unresolved, such as views leaving during
                // animations, or past the current item count.
                if (position == RecyclerView.NO_POSITION || position >= adapter.itemCount) continue

                // Rows of type 2 and -1 carry no cells and get no divider
                val currentType = adapter.getItemViewType(position)
                if (currentType == 2) continue
                if (currentType == -1) continue

                // -999 only stands for "no next row". isLast already blocks drawing in that case,
                // so this value never decides anything.
                val isLast = position >= adapter.itemCount - 1
                val nextType = if (position + 1 < adapter.itemCount) {
                    adapter.getItemViewType(position + 1)
                } else {
                    -999
                }
                // Without compact mode a divider goes under every cell row not followed by a -1
                // spacer. Compact mode also skips rows followed by a type 2 spacer. For types
                // [0,1,1,2] compact draws two dividers and normal mode draws three.
                val shouldDraw = if (isLast) {
                    false
                } else when (adapter.isCompact) {
                    true -> nextType != 2 && nextType != -1
                    else -> nextType != -1
                }

                if (!shouldDraw) continue

                // Compact dividers are inset 2.5dp on each side to line up with the rounded row
                // backgrounds.
                val left = if (adapter.isCompact) {
                    child.left + inset
                } else {
                    child.left.toFloat()
                }
                val top = child.bottom.toFloat()
                val right = if (adapter.isCompact) {
                    child.right - inset
                } else {
                    child.right.toFloat()
                }
                // The divider starts at the child's bottom edge and is 0.5dp tall. Because it is
                // drawn over, it overlaps the top of the next row.
                val bottom = top + strokeWidth

                c.drawRect(left, top, right, bottom, paint)
            }
        }
    }
}
