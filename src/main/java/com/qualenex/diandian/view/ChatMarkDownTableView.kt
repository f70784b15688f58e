/*
 * Shows a markdown table as a vertical RecyclerView of rows inside a horizontally scrolling
 * container, with each column sized from the rendered width of its cell text. setTableData and
 * showTable store the table and call bindTable. bindTable pads the rows to the header's column
 * count, takes column widths from the table's cache or measures them, then submits header, body
 * and footer rows to the adapter. If no width is known at bind time, widthUpdatePending is set,
 * and onMeasure or a posted refresh recomputes the widths once a positive width arrives and writes
 * them back to the table's cache. The fullscreen flag is read while binding, so setFullscreenMode
 * takes effect on the next bind.
 */
package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.ChatMarkDownTableAdapter
import com.qualenex.diandian.databinding.ViewChatMarkDownTableBinding
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatMarkdownTableRowData
import com.qualenex.diandian.utils.ChatParseUtils

class ChatMarkDownTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates the layout straight into this FrameLayout, so every view reached through binding
     * exists from construction on.
     */
    private val binding =
        ViewChatMarkDownTableBinding.inflate(LayoutInflater.from(context), this, true)
    private val adapter = ChatMarkDownTableAdapter()

    /**
     * Header and body rows from the last bind, without the fullscreen placeholder or the footer;
     * submitRows adds those around this list.
     */
    private var rowData: List<ChatMarkDownTableAdapter.RowData> = emptyList()

    // 全屏点击回调
    var onFullscreenClick: (() -> Unit)? = null

    // 表格数据
    private var tableData: ChatMarkdownTableData? = null

    // 全屏模式标识
    private var isFullscreen: Boolean = false

    // 原始单元格文本（含加粗等标记），用于计算列宽
    private var cellTexts: List<List<String>>? = null
    /**
     * Width from the last onMeasure that had a positive size; it stays 0 until then.
     */
    private var availableWidth: Int = 0
    private var columnCount: Int = 0
    /**
     * Pixel width per column, one entry per header cell; the same array is handed to the adapter.
     */
    private var columnWidths = IntArray(0)
    /**
     * Set when widths were computed or taken from the cache before any width was known. Only
     * refreshColumnWidths clears
     * it, and only once a positive width exists.
     */
    private var widthUpdatePending = false

    // 复用单个 TextPaint
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        // Widths are measured at 14sp, converted with this context's display metrics.
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics
        )
    }

    /**
     * The binding, adapter and textPaint initializers run before this block because they are
     * declared above it; scrollChangedListener is declared below, so it is not yet initialised
     * here.
     */
    init {
        disableDescendantFocus()
        setupRecyclerView()
        setupClickListener()
    }

    fun disableDescendantFocus() {
        // Child views never take focus.
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    fun setupRecyclerView() {
        binding.tableRows.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = this@ChatMarkDownTableView.adapter
            // 禁用嵌套滚动
            isNestedScrollingEnabled = false
            // 禁用动画
            itemAnimator = null
            // 添加行装饰器
            addItemDecoration(
                ChatMarkDownTableAdapter.TableDividerDecoration(
                    context.getColor(R.color.table_divider_color),
                    this@ChatMarkDownTableView.adapter
                )
            )
        }
    }

    // 设置消息ID和生成ID
    fun setMessageIds(messageId: String, chatId: String?, generateId: String) {
        adapter.messageId = messageId
        adapter.chatId = chatId
        adapter.generateId = generateId
    }

    // 绘制表格数据
    fun bindTable(header: List<String>, rows: List<ChatMarkdownTableRowData>, data: ChatMarkdownTableData?) {
        // An empty header changes nothing, and the previously bound table stays on screen.
        if (header.isEmpty()) return

        // The header fixes the column count: with 3 header cells, a row [a] becomes [a, "", ""],
        // and a row with 4 cells loses its fourth.
        val colCount = header.size
        val cellTextRows = buildList {
            add(header)
            rows.forEach { row ->
                val cells = row.cells
                add((0 until colCount).map { index -> cells.getOrNull(index).orEmpty() })
            }
        }
        cellTexts = cellTextRows
        columnCount = colCount

        // The cache is tried first; widths are measured and stored only on a miss.
        val hasCachedColumnWidths = applyCachedColumnWidths(data, colCount)
        if (!hasCachedColumnWidths) {
            columnWidths = computeColumnWidths(cellTextRows, colCount)
            cacheColumnWidths(data)
        }
        adapter.columnWidths = columnWidths

        val displayRows = ArrayList<ChatMarkDownTableAdapter.RowData>(cellTextRows.size)
        for (r in cellTextRows.indices) {
            // The first row gets type 0 and all later rows type 1; submitRows adds rows of types
            // -1 and 2.
            val rowType = if (r == 0) 0 else 1
            val isLast = r == cellTextRows.size - 1
            displayRows.add(ChatMarkDownTableAdapter.RowData(rowType, cellTextRows[r], isLast))
        }
        rowData = displayRows

        val shouldShowFooter = !isFullscreen
        // The fullscreen button appears only outside fullscreen, and only once the table data
        // reports complete content.
        val shouldShowFullscreenButton = !isFullscreen && data?.isTableContentComplete == true

        if (hasCachedColumnWidths) {
            submitRows(shouldShowFooter)
            setTableVisible(shouldShowFullscreenButton)
            binding.edgeFadeLeft.visibility = View.GONE
            // A cache hit with no known width still marks the widths for a recheck once a width
            // arrives.
            if (getEffectiveWidth() <= 0) {
                widthUpdatePending = true
            }
            updateScrollIndicators()
        } else {
            submitRows(shouldShowFooter)
            setTableVisible(shouldShowFullscreenButton)
            if (getEffectiveWidth() <= 0) {
                widthUpdatePending = true
            }
            // Runs after the current message; refreshColumnWidths returns early unless a width is
            // pending and a positive width is now known.
            post {
                refreshColumnWidths()
                updateScrollIndicators()
            }
        }
    }

    /**
     * In fullscreen the order is the type -1 row, the table rows, then the type 2 row.
     */
    fun submitRows(includeFooter: Boolean) {
        val displayRows = ArrayList<ChatMarkDownTableAdapter.RowData>()
        if (isFullscreen) {
            displayRows.add(ChatMarkDownTableAdapter.RowData(-1, emptyList()))
        }
        displayRows.addAll(rowData)
        if (includeFooter || isFullscreen) {
            displayRows.add(ChatMarkDownTableAdapter.RowData(2, emptyList()))
        }
        adapter.submitList(displayRows)
    }

    /**
     * A miss happens when there is no cache, when the column count differs, or when a width is
     * known and differs from the cached one. For example, widths cached at 1080 miss at 720, but
     * hit while the width is still 0.
     */
    fun applyCachedColumnWidths(data: ChatMarkdownTableData?, colCount: Int): Boolean {
        val cachedWidths = data?.cachedColumnWidths ?: return false
        val cachedAvailableWidth = data.cachedAvailableWidth
        val effectiveWidth = getEffectiveWidth()
        if (cachedWidths.size != colCount) return false
        if (effectiveWidth > 0 && cachedAvailableWidth != effectiveWidth) return false
        columnWidths = cachedWidths
        return true
    }

    private fun getEffectiveWidth(): Int {
        // The width captured in onMeasure wins; otherwise measuredWidth is used if positive, and 0
        // if not.
        return if (availableWidth > 0) availableWidth else measuredWidth.takeIf { it > 0 } ?: 0
    }

    fun refreshColumnWidths() {
        if (!widthUpdatePending) return
        val data = cellTexts ?: return
        if (getEffectiveWidth() <= 0) return
        // The flag is cleared only after a positive width is confirmed, so earlier calls leave it
        // set for a later retry.
        widthUpdatePending = false
        val newWidths = computeColumnWidths(data, columnCount)
        // The adapter and the cache are updated only when the widths actually change.
        if (!newWidths.contentEquals(columnWidths)) {
            columnWidths = newWidths
            adapter.columnWidths = columnWidths
            cacheColumnWidths(tableData)
        }
    }

    /**
     * Each column gets the widest rendered cell plus horizontal padding, capped at cellMaxWidth.
     * If the columns are narrower than the available width, they are then scaled up to fill it.
     */
    fun computeColumnWidths(data: List<List<String>>, colCount: Int): IntArray {
        val widths = IntArray(colCount)
        val padding = ChatMarkDownTableCellView.cellPaddingHorizontal * 2

        for (c in 0 until colCount) {
            var maxContentWidth = 0
            for (row in data) {
                val text = row.getOrNull(c) ?: continue
                // Cells are measured as rendered markdown, not as raw marker text.
                val spanned = with(ChatParseUtils) { text.renderMarkdown() }
                val textWidth = measureTextWidth(spanned)
                maxContentWidth = maxOf(maxContentWidth, textWidth)
            }
            val totalWidth = maxContentWidth + padding
            // The cap applies before scaling, so scaled columns can end up wider than
            // cellMaxWidth.
            widths[c] = totalWidth.coerceAtMost(ChatMarkDownTableCellView.cellMaxWidth)
        }

        // 内容总宽小于可用宽度时，按比例放大各列以填满可用宽度，余数补到最后一列。
        val totalSpacing = (colCount - 1) * ChatMarkDownTableAdapter.getCellSpacing()
        // Per-side margin of 77dp in fullscreen and 14dp otherwise, doubled below.
        val outerHorizontalMargins = if (isFullscreen) {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 77f, Resources.getSystem().displayMetrics).toInt()
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, Resources.getSystem().displayMetrics).toInt()
        }
        val borderWidth = if (isFullscreen) {
            0
        } else {
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.5f, Resources.getSystem().displayMetrics).toInt() * 2
        }
        // Plain pixels, not dp: 16 outside and inside fullscreen would differ as 16 vs 2.
        val horizontalPadding = if (isFullscreen) 8 * 2 else 1 * 2
        val reservedWidth = outerHorizontalMargins * 2 + borderWidth + horizontalPadding
        var available = getEffectiveWidth()
        // When the width is not larger than the reserved space, the whole width is used unreduced.
        if (available > reservedWidth) {
            available -= reservedWidth
        }
        val totalContentWidth = widths.sum()
        // Example: widths 100, 150, 200, a spacing of 10 (totalSpacing 20) and 800 available. The
        // scale is 780/450 ≈ 1.733, giving 173, 260 and 346 (sum 779). The remaining 1 goes to the
        // last column, which becomes 347.
        if (available > 0 && totalContentWidth + totalSpacing < available) {
            val extraSpace = available - totalSpacing
            val scale = extraSpace.toFloat() / totalContentWidth
            for (c in 0 until colCount) {
                widths[c] = (widths[c] * scale).toInt()
            }
            val adjusted = available - totalSpacing - widths.sum()
            if (adjusted > 0 && colCount != 0) {
                widths[colCount - 1] += adjusted
            } else if (adjusted < 0 && colCount != 0) {
                widths[colCount - 1] += adjusted
            }
        }

        return widths
    }

    /**
     * The width limit is Int.MAX_VALUE / 2, so lines break only at explicit newlines. The widest
     * line is rounded half up, so 123.4 gives 123 and 123.5 gives 124.
     */
    fun measureTextWidth(text: Spanned): Int {
        if (text.isEmpty()) return 0
        val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, Int.MAX_VALUE / 2)
            .build()
        var maxLineWidth = 0f
        for (line in 0 until layout.lineCount) {
            maxLineWidth = maxOf(maxLineWidth, layout.getLineWidth(line))
        }
        return (maxLineWidth + 0.5f).toInt()
    }

    fun updateScrollIndicators() {
        val scrollView = binding.tableScroll
        // Before the scroll view has a child, the fades are left as they are.
        val content = scrollView.getChildAt(0) ?: return
        val maxScrollX = (content.width - scrollView.width).coerceAtLeast(0)
        val scrollX = scrollView.scrollX
        val showLeft = scrollX > 2
        // A 2px tolerance applies at each edge. For example, content 1200 wide in an 800 view
        // gives maxScrollX 400; at scrollX 399 the right fade hides, since 399 < 398 is false.
        val showRight = maxScrollX > 0 && scrollX < maxScrollX - 2

        binding.edgeFadeLeft.visibility = if (showLeft) VISIBLE else GONE
        binding.edgeFadeRight.visibility = if (showRight) VISIBLE else GONE
    }

    // 绘制表格数据 - 复用缓存的列宽
    fun showTable(table: ChatMarkdownTableData) {
        // Unlike setTableData, this leaves the adapter's isSelectableText untouched.
        tableData = table
        bindTable(table.header, table.rows, table)
    }

    // 将计算出的列宽写入缓存
    fun cacheColumnWidths(data: ChatMarkdownTableData?) {
        if (data == null) return
        // A copy is stored, so later changes to columnWidths leave the cache as it was. The stored
        // width may be 0, which makes the next bind with a known width miss and recompute.
        data.cachedColumnWidths = columnWidths.copyOf()
        data.cachedAvailableWidth = getEffectiveWidth()
    }

    // 处理全屏
    fun setupClickListener() {
        binding.fullscreenButton.setOnClickListener {
            onFullscreenClick?.invoke()
        }
    }

    // Any scroll in the window refreshes the fades. The listener is held by the window's observer
    // only while this view is attached, so detached tables are not kept or updated.
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateScrollIndicators()
    }

    fun setupScrollListener() {
        // Added on each attach and removed in onDetachedFromWindow.
        viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setupScrollListener()
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        super.onDetachedFromWindow()
    }

    // 更新表格数据
    fun setTableData(table: ChatMarkdownTableData) {
        tableData = table
        adapter.isSelectableText = table.isSupportSource
        bindTable(table.header, table.rows, table)
    }

    fun setIsComplete(isComplete: () -> Boolean) {
        adapter.selectionGuard = isComplete
    }

    /**
     * Only backgrounds and the adapter flag change here; rows and widths follow the new mode on
     * the next bind.
     */
    fun setFullscreenMode(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        adapter.isCompact = isFullscreen

        val tableRows = binding.tableRows
        // Expects tableRows to sit two levels inside the frame; if a parent is missing or not a
        // View, the safe casts yield null and that background is skipped.
        val contentClipContainer = tableRows.parent as? View
        val tableContainer = contentClipContainer?.parent as? View

        if (isFullscreen) {
            tableContainer?.background = null
            contentClipContainer?.background = null
            binding.container.setBackgroundResource(R.color.table_fullscreen_bg_color)
        } else {
            tableContainer?.setBackgroundResource(R.drawable.bg_md_table_container)
            contentClipContainer?.setBackgroundResource(R.drawable.bg_md_table_content_clip)
            binding.container.background = null
        }
    }

    fun setTableVisible(visible: Boolean) {
        // Only the fullscreen button's visibility changes; the table itself is untouched.
        binding.fullscreenButton.visibility = if (visible) VISIBLE else GONE
    }

    fun setLegacyTextSelectionEnabled(enabled: Boolean) {
        adapter.isSelectionEnabled = enabled
    }

    fun setCompactSpacingEnabled(enabled: Boolean) {
        // Passing false does nothing, so it does not restore any horizontal padding already
        // removed.
        if (!enabled) return
        val scrollView = binding.tableScroll
        scrollView.setPadding(0, scrollView.paddingTop, 0, binding.tableScroll.paddingBottom)
    }

    fun setHorizontalPadding(horizontalPaddingPx: Int) {
        // Unlike setCompactSpacingEnabled, this also zeroes the top and bottom padding.
        binding.tableScroll.setPadding(horizontalPaddingPx, 0, horizontalPaddingPx, 0)
    }

    // 忽略子视图滚动到可见区域的请求
    override fun requestChildRectangleOnScreen(child: View, rect: Rect?, immediate: Boolean): Boolean = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        // The spec size is taken in any measure mode. When a width is pending, new widths are set
        // on the adapter before super.onMeasure measures the children.
        if (measuredWidth > 0 && availableWidth != measuredWidth) {
            availableWidth = measuredWidth
            if (widthUpdatePending) {
                refreshColumnWidths()
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object
}
