/*
 * Lays out column-based table data as native Android views and keeps them in step with width,
 * theme and data changes. setTableData and onMeasure both call calculateColumnWidths first. Each
 * then either patches the existing column views in place or rebuilds the subtree through
 * renderTable. renderTable uses a plain horizontal LinearLayout when all columns fit; otherwise it
 * builds a fixed first column beside a DotsTableHorizontalScrollView, with a right-edge fade mask
 * and a custom scroll bar below. After each build or content change, row heights are matched
 * across columns in a pre-draw pass. Touch dispatch reports single taps when scrolling is disabled
 * and coordinates with an enclosing TextSelectionLayout.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.graphics.ColorUtils
import com.google.gson.JsonParser
import com.lorvodex.dots.element.output.markdown.table.DotsTableCommonInfo
import com.lorvodex.dots.element.tables.IDotsScrollableTable
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsFilterInfo
import com.lorvodex.dots.markdown.DotsLinkHandler
import com.lorvodex.dots.markdown.DotsTypesetting
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.redview.textview.selection.Status
import com.lorvodex.redview.textview.selection.TextSelectionLayout
import com.lorvodex.redview.textview.selection.setTextSelectionSupported
import com.lorvodex.utils.core.UIUtil
import kotlin.math.abs

/**
 * 原生表格组件，使用 LinearLayout/HorizontalScrollView 渲染表格。
 */
class DotsNativeTableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IDotsScrollableTable {

    // 接入 TextSelectionLayout 拖拽选择
    init {
        // Runs once per instance, before any data can be bound; dispatchTouchEvent below then
        // cooperates with the enclosing selection layout.
        setTextSelectionSupported(true)
    }

    // 列尺寸与布局常量
    // 单列最小宽度（内容很短时用作下界）
    private val minCellWidth: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics
    ).toInt()

    // 单列最大宽度（px），取排版配置；未配置时为 118dp
    private val maxCellWidth: Int by lazy {
        // Read lazily on first use, so a later config change does not affect this instance. A
        // value of zero or below falls back to 118dp; otherwise the fractional part of the
        // configured dp is dropped before the dp-to-px conversion.
        val maxWidthDp = DotsTypesetting.configs.agentConfig.tableCellMaxWidth
        if (maxWidthDp > 0) {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, maxWidthDp.toInt().toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
        } else {
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 118f, Resources.getSystem().displayMetrics
            ).toInt()
        }
    }
    // 表格左右 padding（px）
    private val tableMargin: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics
    ).toInt()
    // 用于测量单元格文本宽度的 Paint
    private val measurePaint: Paint by lazy {
        // The size is scaledDensity times 14, that is 14sp, so measured widths follow the user's
        // font scale setting.
        android.graphics.Paint().apply {
            textSize = context.resources.displayMetrics.scaledDensity * 14f
            isAntiAlias = true
        }
    }

    // 横向滚动条自定义常量（px）
    private val scrollBarContainerHeight: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
    ).toInt()
    /**
     * Same 4dp as the container height, so the track fills the container vertically.
     */
    private val scrollBarThickness: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics
    ).toInt()
    /**
     * A fixed thumb width, independent of the content-to-viewport ratio; updateScrollBarState caps
     * it at the track width.
     */
    private val scrollBarThumbWidth: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 120f, Resources.getSystem().displayMetrics
    ).toInt()
    /**
     * Corner radius shared by the track and thumb drawables built in setupHorizontalScrollBar.
     */
    private val scrollBarCornerRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
    ).toInt().toFloat()
    private val scrollBarTopMargin: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
    ).toInt()
    /**
     * How long the bar stays visible after the most recent scroll before hideScrollBarRunnable
     * hides it again.
     */
    private val scrollBarAutoHideDelayMs = 1_000L
    /**
     * Kept as one shared instance so removeCallbacks can cancel the pending hide each time a new
     * scroll reschedules it.
     */
    private val hideScrollBarRunnable = Runnable {
        setScrollBarVisible(false)
    }

    // Paint 测量得到的文本宽度与图标宽度
    data class CellMeasureResult(val textWidth: Int, val iconWidth: Int)

    // 用于判断是否可以原地更新的表格签名（行列数量）
    data class TableSignature(val columnCount: Int, val rowCount: Int)

    // 数据状态
    private var tableData: DotsTableCommonInfo? = null
    private var filterList: List<DotsFilterInfo> = emptyList()
    private var baseDeeplink: DotsBaseDeeplink? = null
    private var linkHandler: DotsLinkHandler? = null
    private var onTableSlide: (() -> Unit)? = null
    /**
     * One entry per element of tableData.array, filled by calculateColumnWidths; it stays empty
     * until data with at least one column arrives.
     */
    private var columnWidths: IntArray = intArrayOf()
    /**
     * Width in px used when the view has no size yet. setTableData seeds it from the window width,
     * and onMeasure overwrites it with the measure-spec width.
     */
    private var screenWidth: Int = 0
    // screenWidth 是否来自 onMeasure
    private var isScreenWidthFromMeasure: Boolean = false
    /**
     * Both are set together in calculateColumnWidths. contentExceedsScreenWidth backs
     * isTableScrollable, and needHorizontalScroll selects the render path.
     */
    private var contentExceedsScreenWidth = false
    private var needHorizontalScroll = false
    /**
     * Holds the row/column counts and scroll mode of the last built subtree. A null signature
     * forces the next update to rebuild, and the theme-switch check in setTableData relies on
     * that.
     */
    private var lastTableSignature: TableSignature? = null
    private var lastNeedHorizontalScroll: Boolean? = null
    // 缓存主题，深浅色模式切换时清空签名以重新渲染
    private var lastIsLightMode: Boolean? = null
    /**
     * These flags stop a second pre-draw alignment or reset from being queued while one is already
     * pending.
     */
    private var isAlignRowHeightsPending = false
    private var isResetRowHeightsPending = false
    private var disableScroll = false
    /**
     * Tables with at most this many columns are squeezed to the viewport width instead of
     * scrolling, provided the viewport width is known.
     */
    private val nonScrollableMaxColumnCount = 3
    /**
     * True only when content overflows and the caller did not disable scrolling; canShowScrollBar
     * never shows the bar otherwise.
     */
    private var isScrollEnabled = true
    private var oneBoxClickListener: (() -> Unit)? = null
    /**
     * Down position and movement flag for the tap detection that runs only while disableScroll is
     * true and a OneBox click listener is set.
     */
    private var oneBoxDownX = 0f
    private var oneBoxDownY = 0f
    private var oneBoxHadMove = false

    // hadMoveBeyondSlop 首次判定为 true 时，若 TextSelectionLayout 处于 INACTIVE，调用 onScrollStart()。
    private var touchDownX = 0f
    private var touchDownY = 0f
    private var hadMoveBeyondSlop = false
    /**
     * Platform touch slop in px. Movement up to this distance still counts as a tap rather than a
     * drag.
     */
    private val viewTouchSlop = ViewConfiguration.get(context).scaledTouchSlop

    // 子树引用，用于原地更新行高对齐
    private var normalTableContainer: LinearLayout? = null
    /**
     * renderTable resets only horizontalScrollView. These references may still point at views from
     * an earlier render mode, so canUpdateTableInPlace compares the scroll mode before relying on
     * them.
     */
    private var firstColumnView: DotsTableColumnView? = null
    private var scrollableColumnsView: LinearLayout? = null
    private var horizontalScrollView: DotsTableHorizontalScrollView? = null
    /**
     * Kept so renderTable can unregister them from the old scroll view's tree observer before the
     * subtree is discarded.
     */
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null
    private var scrollBarGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    // 渐变遮罩 View（用于表格内部，跟随 HorizontalScrollView 滚动位置改变透明度）
    // 注意：遮罩直接添加到 HorizontalScrollView 的父容器中，通过 layout_gravity="end" 定位到右侧，避免覆盖所有 item
    private var gradientMaskView: View? = null

    // 横向滚动条自定义 View（显示在表格底部）
    private var scrollBarContainer: FrameLayout? = null
    private var scrollBarTrackView: View? = null
    private var scrollBarThumbView: View? = null
    /**
     * Tracks the bar's shown state separately from the view, so updateScrollBarState can tell a
     * temporarily shown bar from a hidden one.
     */
    private var isScrollBarVisible = false
    /**
     * Becomes true on the first real scroll or slide. Until then, position updates never flash the
     * bar, so the initial layout leaves it hidden.
     */
    private var hasUserScrolled = false
    /**
     * The scroll listener compares against this value because a tree-wide OnScrollChangedListener
     * also fires when other views in the window scroll.
     */
    private var lastScrollX = 0

    /**
     * 主入口：接收表格数据和筛选列表，完成数据绑定与渲染
     *
     * @param tableData 表格数据
     * @param filterList 筛选信息（不用于表格内部渲染）
     */
    fun setTableData(
        tableData: DotsTableCommonInfo,
        filterList: List<DotsFilterInfo> = emptyList(),
        baseDeeplink: DotsBaseDeeplink? = null,
        linkHandler: DotsLinkHandler? = null,
        disableScroll: Boolean = false
    ) {
        this.tableData = tableData
        this.filterList = filterList
        this.baseDeeplink = baseDeeplink
        this.linkHandler = linkHandler
        this.disableScroll = disableScroll

        // Clears the scroll-bar flags and any pending hide before rebinding, so a new table starts
        // with the bar hidden.
        resetScrollBarState()

        // Before the first measure, falls back to the window width. Setting the flag to false
        // tells resolveViewportWidth to subtract tableMargin from it rather than padding.
        if (screenWidth == 0) {
            screenWidth = UIUtil.getWindowWidth(context)
            isScreenWidthFromMeasure = false
        }

        // A light/dark switch clears the signature, so canUpdateTableInPlace returns false and
        // renderTable rebuilds views whose colors were fixed at creation, such as the mask
        // gradient.
        val isLightMode = !DotsThemeUtils.isDarkMode(context)
        if (lastIsLightMode != null && lastIsLightMode != isLightMode) {
            lastTableSignature = null
        }
        lastIsLightMode = isLightMode

        // Must run before the in-place check, because it sets needHorizontalScroll, which
        // canUpdateTableInPlace compares with the previous render.
        calculateColumnWidths()

        if (canUpdateTableInPlace(tableData)) {
            updateTableInPlace(tableData)
        } else {
            renderTable()
        }
    }

    /**
     * 计算每列宽度：使用 Paint 测量列内最长文本，加上水平 padding 与 icon 宽度，
     * clamp 到 [minCellWidth, maxCellWidth + iconWidth]。
     * 列数不超过 nonScrollableMaxColumnCount 时按比例缩放以适应视口；
     * 内容未超出视口时，剩余宽度优先按各列被截断的宽度比例分配，否则平均分配。
     */
    private fun calculateColumnWidths() {
        // Leaves columnWidths as it was when there is no data or no column.
        val dots = tableData ?: return
        if (dots.array.isEmpty()) return
        columnWidths = IntArray(dots.array.size)
        val naturalWidths = IntArray(dots.array.size)
        val overflowWidths = IntArray(dots.array.size)
        // 20dp of horizontal padding added to each column's widest cell.
        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f, Resources.getSystem().displayMetrics
        ).toInt()
        for (colIdx in dots.array.indices) {
            val column = dots.array[colIdx]
            var maxUnclamped = 0
            var maxIconWidth = 0
            // Each cell contributes its text width plus the fixed icon width. The column's natural
            // width is the widest such sum plus padding, while the largest icon width widens the
            // upper clamp bound.
            for (cell in column.columnList) {
                val measured = measureCellText(cell.content)
                maxUnclamped = maxOf(maxUnclamped, measured.textWidth + measured.iconWidth)
                maxIconWidth = maxOf(maxIconWidth, measured.iconWidth)
            }
            val natural = maxUnclamped + paddingPx
            val maxContent = maxCellWidth + maxIconWidth
            // Example at density 3: maxCellWidth 354 and icon 24 give an upper bound of 378. A
            // natural width of 500 is clamped to 378, and 122 is recorded as overflow for later
            // redistribution.
            columnWidths[colIdx] = natural.coerceIn(minCellWidth, maxContent)
            naturalWidths[colIdx] = natural
            overflowWidths[colIdx] = (natural - maxContent).coerceAtLeast(0)
        }

        // Prefers the view's own measured width minus padding. If that resolves to 0, it uses
        // screenWidth minus the 32dp tableMargin.
        val availableWidth = resolveViewportWidth().takeIf { it > 0 }
            ?: (screenWidth - tableMargin).coerceAtLeast(0)
        var totalWidth = columnWidths.sum()
        // Only tables of up to three columns are scaled down, and only when a positive width is
        // known.
        val shouldFitToViewport =
            dots.array.size <= nonScrollableMaxColumnCount && availableWidth > 0
        // Proportional shrink. Example: widths 200, 300 and 500 with 800 available become 160 and
        // 240, and the last column takes the rest, 800 − 400 = 400, which absorbs any rounding
        // error. Every column is floored at minCellWidth, so the sum can still exceed the
        // viewport, and then the table scrolls.
        if (shouldFitToViewport && totalWidth > availableWidth) {
            var assigned = 0
            for (i in columnWidths.indices) {
                val width = if (i == columnWidths.lastIndex) {
                    (availableWidth - assigned).coerceAtLeast(minCellWidth)
                } else {
                    // Multiplying in Long keeps the width-times-viewport product from overflowing
                    // Int before the division.
                    val scaled =
                        (columnWidths[i].toLong() * availableWidth / totalWidth).toInt()
                            .coerceAtLeast(minCellWidth)
                    assigned += scaled
                    scaled
                }
                columnWidths[i] = width
            }
            totalWidth = columnWidths.sum()
        }
        // Decided after any scaling, so a narrow table scrolls only when the minimum-width floors
        // pushed it past the viewport.
        contentExceedsScreenWidth = totalWidth > availableWidth
        needHorizontalScroll = contentExceedsScreenWidth
        // Overflowing content still gets the scrolling layout under disableScroll, but scroll-bar
        // display is off, and the touch listener blocks the actual scrolling.
        isScrollEnabled = !disableScroll && contentExceedsScreenWidth

        // Spare width goes first to columns that were clamped at their maximum, in proportion to
        // the amount clamped off, and the last such column takes the rounding remainder. Example:
        // remaining 120 with overflow [30, 0, 90] gives column 0 an extra 120·30/120 = 30 and
        // column 2 an extra 120 − 30 = 90.
        if (!contentExceedsScreenWidth && totalWidth < availableWidth) {
            val remaining = availableWidth - totalWidth
            val totalOverflowWidth = overflowWidths.sum()
            if (totalOverflowWidth > 0) {
                val lastSegmentIndex = overflowWidths.indices.lastOrNull { overflowWidths[it] > 0 } ?: -1
                var assigned = 0
                for (i in overflowWidths.indices) {
                    if (overflowWidths[i] <= 0) continue
                    if (i == lastSegmentIndex) {
                        columnWidths[i] += (remaining - assigned)
                    } else {
                        val extra = (remaining.toFloat() * overflowWidths[i] / totalOverflowWidth).toInt()
                        columnWidths[i] += extra
                        assigned += extra
                    }
                }
            } else {
                // No column was clamped, so the remainder is split evenly, and the last column
                // absorbs what integer division leaves. 100px over 3 columns adds 33, 33 and 34.
                var assigned = 0
                for (i in columnWidths.indices) {
                    if (i == columnWidths.lastIndex) {
                        columnWidths[i] += (remaining - assigned)
                    } else {
                        val extra = remaining / columnWidths.size
                        columnWidths[i] += extra
                        assigned += extra
                    }
                }
            }
        }
    }

    /**
     * 测量单元格纯文本宽度：先提取 DQA 标记中的文本，再去除 Markdown 标记（加粗、斜体、代码、链接、删除线）与 <br>。
     * iconWidth 固定为 8dp。
     */
    private fun measureCellText(content: String): CellMeasureResult {
        // Marks are replaced by their text first, so the JSON inside them is not measured.
        val withoutDqaMarks = extractDqaMarks(content)
        // Keeps the inner text of bold, single-asterisk italic (the lookarounds skip doubled
        // asterisks), inline code and links. Strikethrough spans are removed along with their
        // text. The three <br> spellings are dropped rather than treated as breaks, so a
        // multi-line cell is measured as one line.
        val plainText = Regex("\\*\\*([^*]+)\\*\\*").replace(withoutDqaMarks, "$1")
            .let { Regex("(?<!\\*)\\*([^*]+)\\*(?!\\*)").replace(it, "$1") }
            .let { Regex("`([^`]+)`").replace(it, "$1") }
            .let { Regex("\\[([^\\]]+)\\]\\([^\\)]+\\)").replace(it, "$1") }
            .let { Regex("~~.*?~~").replace(it, "") }
            .replace("<br>", "", false)
            .replace("<br/>", "", false)
            .replace("<br />", "", false)
        // Width in px at the measurePaint size, truncated to Int.
        val textWidth = measurePaint.measureText(plainText).toInt()
        // Every cell reports this same 8dp icon width, whether or not it shows an icon.
        val iconWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
        ).toInt()
        return CellMeasureResult(textWidth, iconWidth)
    }

    /**
     * 将 "::dqa:...{json}::" 标记替换为 json 中的 text 字段；
     * JSON 解析失败时用正则提取 text，仍失败则替换为空字符串。
     */
    private fun extractDqaMarks(content: String): String {
        // Quick exit that returns the input unchanged when there is no marker at all.
        if (!content.contains("::dqa:", false)) return content
        var result = content
        var searchStart = 0
        while (true) {
            // Each pass looks for the next marker at or after searchStart, and returns the
            // accumulated result once none remains.
            val markStart = result.indexOf("::dqa:", searchStart, false)
            if (markStart == -1) return result
            // The JSON object is taken to start at the first '{' after the marker.
            val braceStart = result.indexOf("{", markStart, false)
            if (braceStart != -1) {
                // 查找与 braceStart 匹配、且后面紧跟 "::" 的右括号
                var depth = 0
                var braceEnd = -1
                var index = braceStart
                while (index < result.length) {
                    val ch = result[index]
                    if (ch == '{') {
                        depth++
                    } else if (ch == '}') {
                        depth--
                        if (depth == 0 && index + 2 < result.length &&
                            result.substring(index + 1, index + 3) == "::"
                        ) {
                            braceEnd = index
                            break
                        }
                    }
                    index++
                }
                if (braceEnd != -1) {
                    // braceEnd + 3 is exclusive, so fullMark runs from the marker through the
                    // trailing "::".
                    val fullMark = result.substring(markStart, braceEnd + 3)
                    val json = result.substring(braceStart, braceEnd + 1)
                    val text = try {
                        // A missing text field yields an empty replacement. On any parse error, a
                        // regex takes the first non-empty quoted "text" value instead. If that
                        // also finds nothing, the mark is simply removed.
                        JsonParser().parse(json).asJsonObject.get("text")?.asString ?: ""
                    } catch (e: Exception) {
                        try {
                            Regex("\"text\"\\s*:\\s*\"([^\"]+)\"").find(json)?.groupValues?.getOrNull(1) ?: ""
                        } catch (e1: Exception) {
                            ""
                        }
                    }
                    // Replaces every identical occurrence of this mark, not just the one at
                    // markStart.
                    result = result.replace(fullMark, text, false)
                    // Resumes scanning just past the inserted text.
                    searchStart = markStart + text.length
                    continue
                }
            }
            // No complete mark starts here, so the scan steps past the six-character marker and
            // continues.
            searchStart = markStart + 6
        }
    }

    // ------------------------------------------------------------------
    // 滚动同步与渐变遮罩（内部方法）
    // ------------------------------------------------------------------

    /**
     * 同步首列和可滚动列的滚动位置
     * 首列固定不参与横向滚动，可滚动列都在同一个 HorizontalScrollView 内，无需额外操作
     */
    private fun setupScrollSync() {
    }
    /**
     * 渲染表格（统一 LinearLayout 容器入口）
     *
     * 根据滚动需求决定渲染策略：
     * - 不需要滚动：使用 LinearLayout 横向排列所有列
     * - 需要滚动：固定首列 + HorizontalScrollView 包含可滚动列 + 渐变遮罩，支持横向滑动
     */
    private fun renderTable() {
        // Removes the listeners from the old scroll view's observer while it is still alive,
        // because that tree-wide observer can outlive the views being discarded.
        horizontalScrollView?.viewTreeObserver?.takeIf { it.isAlive }?.let { vto ->
            scrollChangedListener?.let { vto.removeOnScrollChangedListener(it) }
            scrollBarGlobalLayoutListener?.let { vto.removeOnGlobalLayoutListener(it) }
        }
        scrollChangedListener = null
        scrollBarGlobalLayoutListener = null
        horizontalScrollView = null
        // Every rebuild starts from an empty FrameLayout. An empty or null table therefore leaves
        // the view blank.
        removeAllViews()
        val data = tableData ?: return

        if (data.array.isEmpty()) {
            return
        }

        // 确保列宽已计算
        if (columnWidths.isEmpty() || columnWidths.size < data.array.size) {
            // Recomputes when widths were never computed or cover fewer columns than the data now
            // has.
            calculateColumnWidths()
            if (columnWidths.isEmpty()) {
                return
            }
        }

        if (needHorizontalScroll) {
            // 需要横向滚动，使用 HorizontalScrollView 包装内容
            renderScrollableTable(data)
        } else {
            // 不需要横向滚动，使用普通 LinearLayout 显示所有列
            renderNormalTable(data)
        }

        // 统一对齐行高：同一行的单元格高度一致，保证每行等高
        scheduleAlignRowHeights()

        // 缓存当前表格签名，用于后续判断是否可以原地更新（减少 renderTable 重复渲染）
        lastTableSignature = buildTableSignature(data)
        // Stored alongside the signature, so a change of scroll mode alone forces a rebuild next
        // time.
        lastNeedHorizontalScroll = needHorizontalScroll
    }

    /**
     * 普通表格容器（内容宽度不超过视口时）
     */
    private fun renderNormalTable(data: DotsTableCommonInfo) {
        // Every column, including the first, goes into one horizontal row sized by columnWidths;
        // nothing scrolls in this mode.
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        normalTableContainer = container
        data.array.forEachIndexed { colIdx, column ->
            val columnView = DotsTableColumnView(context)
            val width = columnWidths[colIdx]
            columnView.layoutParams = LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            columnView.setColumnData(
                column,
                colIdx,
                baseDeeplink = baseDeeplink,
                linkHandler = linkHandler,
                totalColumnCount = data.array.size,
                payload = this
            )
            // Adds through the field assigned above. normalTableContainer is what
            // updateTableInPlace, alignRowHeights and resetRowHeightsToWrap walk later.
            normalTableContainer?.addView(columnView)
        }
        container.let { addView(it) }
    }

    /**
     * 可滚动表格容器
     * 结构：
     * - LinearLayout（纵向主容器）
     *   - FrameLayout
     *     - LinearLayout（横向排列：首列 + HorizontalScrollView）
     *       - DotsTableFirstColumnView（首列，固定）
     *       - HorizontalScrollView
     *         - LinearLayout（包含所有可滚动列）
     *     - gradientMaskView（渐变遮罩，跟随 HorizontalScrollView 滚动位置改变透明度）
     *   - 横向滚动条容器
     */
    private fun renderScrollableTable(data: DotsTableCommonInfo) {
        // Returns without building anything when there are no columns or no widths.
        if (data.array.isEmpty() || columnWidths.isEmpty()) return

        // 创建主容器 LinearLayout
        val mainContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        // 创建一个 FrameLayout 来包含 HorizontalScrollView 和渐变遮罩，使遮罩叠加在右侧
        val horizontalScrollContainer = android.widget.FrameLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        // 创建内部容器 LinearLayout（横向排列：首列 + 可滚动列容器）
        val innerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }

        // 1. 首列
        val firstColumn = DotsTableFirstColumnView(context)
        // The first column sits outside the scroll view at columnWidths[0], so it stays visible
        // while the others scroll.
        val firstWidth = columnWidths[0]
        firstColumn.layoutParams = LinearLayout.LayoutParams(
            firstWidth,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        firstColumn.setColumnData(
            data.array[0],
            0,
            baseDeeplink = baseDeeplink,
            linkHandler = linkHandler,
            totalColumnCount = data.array.size,
            payload = this
        )
        firstColumnView = firstColumn
        innerContainer.addView(firstColumn)

        // 2. HorizontalScrollView 包含可滚动列
        horizontalScrollView = DotsTableHorizontalScrollView(context).apply {
            // Zero width with weight 1 makes the scroll view fill whatever the first column leaves
            // of the row.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f // 占据剩余空间
            )
            isHorizontalScrollBarEnabled = true
            // 关闭越界滚动效果
            overScrollMode = OVER_SCROLL_NEVER

            // The listener returns the current disableScroll on each touch. When it is true, the
            // touch is consumed before the scroll view can scroll.
            setOnTouchListener { _, _ -> disableScroll }

            // A slide marks user scrolling, flashes the scroll bar, and forwards to the listener
            // set through setOnTableSlideListener.
            setOnTableSlideListener {
                hasUserScrolled = true
                showScrollBarTemporarily()
                trackTableSlide()
            }
        }

        // 创建可滚动列的容器（横向排列所有可滚动列）
        val scrollableContainer = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            // WRAP_CONTENT width lets this row grow to the sum of its column widths, which is the
            // range the scroll view scrolls over.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        scrollableColumnsView = scrollableContainer

        // 添加可滚动列（从索引 1 开始，因为首列已经单独处理）
        // 使用 columnWidths 中的实际计算宽度
        for (colIdx in 1 until data.array.size) {
            // Column indices start at 1, so container child i holds column i + 1;
            // updateTableInPlace relies on the same offset.
            val columnView = DotsTableColumnView(context)
            val width = columnWidths[colIdx]
            columnView.layoutParams = LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            columnView.setColumnData(
                data.array[colIdx],
                colIdx,
                baseDeeplink = baseDeeplink,
                linkHandler = linkHandler,
                totalColumnCount = data.array.size,
                payload = this
            )
            scrollableColumnsView?.addView(columnView)
        }

        // 将可滚动列容器添加到 HorizontalScrollView
        scrollableContainer.let { horizontalScrollView?.addView(it) }

        // 将 HorizontalScrollView 添加到内部容器
        innerContainer.addView(horizontalScrollView)

        // 将内部容器添加到 FrameLayout
        horizontalScrollContainer.addView(innerContainer)

        // 3. 添加渐变遮罩（使用单个 View + 渐变 Drawable）
        gradientMaskView = View(context).apply {
            // 设置 layout_gravity="end" 让遮罩固定在右侧（通过 LayoutParams）
            val fiftyDp = 50
            val fiftyPx = android.util.TypedValue.applyDimension(
                android.util.TypedValue.COMPLEX_UNIT_DIP,
                fiftyDp.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            // 50dp wide, full height, and pinned to the end of the FrameLayout, so the mask
            // overlays only the right edge of the scroll area.
            layoutParams = android.widget.FrameLayout.LayoutParams(
                fiftyPx,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = android.view.Gravity.END
            }
            // 设置渐变背景 Drawable（从左到右：透明 -> 有颜色）
            background = createGradientMaskDrawable()
        }
        // Added after innerContainer, so it draws on top of the columns.
        horizontalScrollContainer.addView(gradientMaskView)

        // 设置滚动监听，更新遮罩透明度
        setupGradientMaskListener()

        // 将包含遮罩的 FrameLayout 添加到主容器
        mainContainer.addView(horizontalScrollContainer)

        // 4. 添加横向滚动条（容器在表格下方，独立于 HorizontalScrollView）
        setupHorizontalScrollBar(mainContainer)

        // 5. 将主容器添加到 FrameLayout
        mainContainer.let { addView(it) }

        // 6. 设置滚动同步（初始化状态）
        setupScrollSync()
    }

    /**
     * 设置渐变遮罩监听
     * 监听 HorizontalScrollView 的滚动，更新遮罩透明度（从右向左渐变消失）
     */
    private fun setupGradientMaskListener() {
        val scrollView = horizontalScrollView ?: return
        val maskView = gradientMaskView ?: return

        // All three listeners share this update, which reads the current sizes each time it runs.
        val updateMask = {
            updateGradientMaskState(scrollView, maskView)
        }

        // 监听滚动变化
        val scrollListener = ViewTreeObserver.OnScrollChangedListener {
            // Only a real change in this scroll view's scrollX counts as user scrolling, and only
            // then does the bar update receive scrolled=true.
            val currentScrollX = scrollView.scrollX
            val scrollChanged = currentScrollX != lastScrollX
            if (scrollChanged) {
                lastScrollX = currentScrollX
                hasUserScrolled = true
            }
            updateMask()
            updateScrollBarState(scrolled = scrollChanged)
        }
        scrollChangedListener = scrollListener
        // Registered on the tree-wide observer, which is why renderTable removes it explicitly.
        scrollView.viewTreeObserver.addOnScrollChangedListener(scrollListener)

        // 监听布局变化，在布局完成后更新
        scrollView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateMask()
        }

        // 监听子View（表格）的布局变化
        val child = scrollView.getChildAt(0)
        // The content width can change without the scroll view itself resizing, so its child is
        // watched too.
        child?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateMask()
        }
    }

    /**
     * 创建渐变遮罩 Drawable
     * 从左到右渐变：透明 -> 有颜色（应用表格背景颜色）
     */
    private fun createGradientMaskDrawable(): GradientDrawable {
        // Color chosen by DotsThemeUtils from the white and black platform colors, resolved once
        // when the drawable is built.
        val backgroundColor = DotsThemeUtils.getColorForTheme(
            context,
            android.R.color.white,
            android.R.color.black
        )
        
        // 从左到右的渐变：透明 -> 背景色
        val transparentColor = ColorUtils.setAlphaComponent(backgroundColor, 0)
        
        // The start color is the same color at alpha 0, so the fade runs from fully transparent to
        // solid with no hue shift.
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(transparentColor, backgroundColor)
        )
    }

    /**
     * 更新渐变遮罩状态（从右向左渐变消失）
     * 透明度根据滚动位置计算：距离最右侧越近越透明，滚动到最右侧时遮罩完全透明
     */
    private fun updateGradientMaskState(scrollView: View, maskView: View) {
        val scrollX = scrollView.scrollX
        val scrollViewWidth = scrollView.width
        // Content width is that of the scroll view's first child, or 0 if there is none.
        val contentWidth = (scrollView as? ViewGroup)?.getChildAt(0)?.width ?: 0

        if (scrollViewWidth > 0 && contentWidth > 0) {
            val maxScroll = contentWidth - scrollViewWidth

            // A non-positive maxScroll means there is nothing to scroll, so the mask is hidden.
            if (maxScroll <= 0) {
                // 内容不需要滚动，隐藏遮罩
                maskView.alpha = 0f
                return
            }

            // 渐变过渡区域 = min(100dp, 最大滚动距离)，至少为 1
            val fadeDistancePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                100f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // Example at density 3: 100dp is 300px. With maxScroll 600, the transition area is
            // 300. At scrollX 450, distanceFromRight is 150, so alpha is 0.5.
            val transitionAreaWidth = minOf(fadeDistancePx, maxScroll).coerceAtLeast(1)

            // 计算当前滚动位置距离最右侧的距离
            val distanceFromRight = maxScroll - scrollX

            // 距离最右侧超过过渡区域时完全显示，进入过渡区域后线性淡出，到达最右侧时完全透明
            val targetAlpha = when {
                // Fully shown until within the transition area of the right end, then fading
                // linearly to 0 at the end.
                distanceFromRight <= 0 -> 0f
                distanceFromRight < transitionAreaWidth ->
                    distanceFromRight.toFloat() / transitionAreaWidth
                else -> 1f
            }
            
            // 直接设置透明度，根据滚动位置计算
            maskView.alpha = targetAlpha
        } else {
            // 如果无法获取尺寸，默认显示
            maskView.alpha = 1f
            // 延迟重试
            scrollView.post {
                // Reposts itself until both widths are positive; the mask stays fully opaque until
                // then.
                updateGradientMaskState(scrollView, maskView)
            }
        }
    }

    /**
     * 将横向滚动条挂到表格下方，并通过 HorizontalScrollView 的滚动/布局事件实时更新进度。
     */
    private fun setupHorizontalScrollBar(mainContainer: LinearLayout) {
        val scrollView = horizontalScrollView ?: return

        // Track and thumb share this rounded solid-color drawable and differ only in color.
        fun createScrollBarDrawable(color: Int) = GradientDrawable().apply {
            setColor(color)
            cornerRadius = scrollBarCornerRadius
        }

        val trackColor = DotsThemeUtils.getColorForTheme(
            context,
            com.lorvodex.rebeka.dots.R.color.dots_table_scrollbar_track_color
        )
        val thumbColor = DotsThemeUtils.getColorForTheme(
            context,
            android.R.color.darker_gray
        )

        // Starts INVISIBLE rather than GONE, so it keeps its height and the track gets the width
        // that updateScrollBarState needs.
        val container = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                scrollBarContainerHeight
            ).apply {
                topMargin = scrollBarTopMargin
            }
            visibility = View.INVISIBLE
        }
        scrollBarContainer = container

        val track = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                scrollBarThickness
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
            background = createScrollBarDrawable(trackColor)
        }
        scrollBarTrackView = track

        // The thumb is a fixed-width bar whose position comes from leftMargin, measured from the
        // start of the track.
        val thumb = View(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                scrollBarThumbWidth,
                scrollBarThickness
            ).apply {
                gravity = Gravity.START or Gravity.CENTER_VERTICAL
            }
            background = createScrollBarDrawable(thumbColor)
        }
        scrollBarThumbView = thumb

        container.addView(track)
        container.addView(thumb)
        mainContainer.addView(container)

        // Re-syncs the thumb after any layout pass in the tree; renderTable removes it on rebuild.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            updateScrollBarState()
        }
        scrollBarGlobalLayoutListener = layoutListener
        scrollView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        // Also resyncs when the bar container itself is relaid out.
        container.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateScrollBarState()
        }
    }

    /**
     * 根据 HorizontalScrollView 的 scrollX/contentWidth 更新自定义滚动条位置与可见状态。
     */
    private fun updateScrollBarState(scrolled: Boolean = false) {
        val scrollView = horizontalScrollView ?: return
        val container = scrollBarContainer ?: return
        val track = scrollBarTrackView ?: return
        val thumb = scrollBarThumbView ?: return

        val contentWidth = scrollView.getChildAt(0)?.width ?: 0
        val viewportWidth = scrollView.width
        val trackWidth = track.width
        // The track is not laid out yet, so this retries on the next pass with the same scrolled
        // flag.
        if (trackWidth <= 0) {
            container.post {
                updateScrollBarState(scrolled)
            }
            return
        }

        // When the bar cannot be shown, any pending auto-hide is cancelled and the container
        // becomes GONE.
        if (!canShowScrollBar()) {
            removeCallbacks(hideScrollBarRunnable)
            isScrollBarVisible = false
            container.visibility = View.GONE
            return
        }

        // A real user scroll flashes the bar. Otherwise the bar stays invisible unless a temporary
        // show is still running.
        if (scrolled && hasUserScrolled) {
            showScrollBarTemporarily()
        } else if (!isScrollBarVisible) {
            container.visibility = View.INVISIBLE
        }

        // Example: track 900 and thumb 360 give maxOffset 540. Content 2000 in a 1000 viewport
        // gives maxScroll 1000, so scrollX 500 puts the thumb at 500/1000·540 = 270.
        val thumbWidth = scrollBarThumbWidth.coerceAtMost(trackWidth)
        val maxScroll = (contentWidth - viewportWidth).coerceAtLeast(1)
        val maxOffset = (trackWidth - thumbWidth).coerceAtLeast(0)
        // The coerceAtLeast(1) on maxScroll keeps the divisor non-zero, and the result is clamped
        // to the track.
        val offset = (scrollView.scrollX.toFloat() / maxScroll.toFloat() * maxOffset)
            .toInt()
            .coerceIn(0, maxOffset)

        val params = thumb.layoutParams as FrameLayout.LayoutParams
        params.width = thumbWidth
        params.leftMargin = offset
        thumb.layoutParams = params
    }

    /**
     * Shows the bar and restarts the hide timer, so continuous scrolling keeps pushing the hide
     * further out.
     */
    private fun showScrollBarTemporarily() {
        if (!canShowScrollBar()) {
            setScrollBarVisible(false)
            return
        }
        setScrollBarVisible(true)
        removeCallbacks(hideScrollBarRunnable)
        postDelayed(hideScrollBarRunnable, scrollBarAutoHideDelayMs)
    }

    /**
     * INVISIBLE rather than GONE keeps the table height stable while the bar blinks on and off.
     */
    private fun setScrollBarVisible(visible: Boolean) {
        val container = scrollBarContainer ?: return
        isScrollBarVisible = visible
        container.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Called from setTableData, so every rebind starts with the bar hidden and no user scroll
     * recorded.
     */
    private fun resetScrollBarState() {
        hasUserScrolled = false
        lastScrollX = 0
        removeCallbacks(hideScrollBarRunnable)
        isScrollBarVisible = false
        scrollBarContainer?.visibility = View.INVISIBLE
    }

    /**
     * Requires scrolling to be enabled, content wider than the viewport, and both the viewport and
     * the track laid out.
     */
    private fun canShowScrollBar(): Boolean {
        val scrollView = horizontalScrollView ?: return false
        val track = scrollBarTrackView ?: return false
        val contentWidth = scrollView.getChildAt(0)?.width ?: 0
        val viewportWidth = scrollView.width
        val trackWidth = track.width
        return isScrollEnabled && contentWidth > viewportWidth && viewportWidth > 0 && trackWidth > 0
    }

    /**
     * Prefers the measured width, then the laid-out width, each minus this view's padding. Without
     * either, it uses screenWidth, minus padding when that came from a measure spec and minus
     * tableMargin when it is the window-width fallback. It returns 0 when no width is known.
     */
    private fun resolveViewportWidth(): Int {
        val measuredWidth = when {
            measuredWidth > 0 -> measuredWidth
            width > 0 -> width
            else -> 0
        }
        if (measuredWidth > 0) {
            return (measuredWidth - paddingLeft - paddingRight).coerceAtLeast(0)
        }
        if (screenWidth <= 0) return 0
        return if (isScreenWidthFromMeasure) {
            (screenWidth - paddingLeft - paddingRight).coerceAtLeast(0)
        } else {
            (screenWidth - tableMargin).coerceAtLeast(0)
        }
    }



    /**
     * Called from the slide callback set up in renderScrollableTable.
     */
    private fun trackTableSlide() {
        onTableSlide?.invoke()
    }

    /**
     * Only slides of the scroll view report here, so the non-scrolling layout never calls it.
     */
    fun setOnTableSlideListener(listener: (() -> Unit)?) {
        onTableSlide = listener
    }

    /** OneBox 表格点击监听，禁用滚动时识别单击（非滑动）手势 */
    fun setOneBoxClickListener(listener: (() -> Unit)?) {
        // Consulted in dispatchTouchEvent only while disableScroll is true.
        oneBoxClickListener = listener
    }

    /**
     * False whenever scrolling is disabled or there is no scroll view in the current layout;
     * otherwise it defers to the scroll view.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        if (disableScroll) return false
        return horizontalScrollView?.canScrollHorizontally(direction) ?: false
    }

    /**
     * Reflects overflow only, so it stays true even when disableScroll blocks scrolling.
     */
    override fun isTableScrollable(): Boolean = contentExceedsScreenWidth

    /**
     * - 禁用滚动且设置了 OneBox 点击监听时，识别单击并回调；
     * - 移动超过 touch slop 时，若 TextSelectionLayout 处于 INACTIVE，调用 onScrollStart()；
     * - UP 时若 TextSelectionLayout 非 INACTIVE，把 UP 事件转发给它。
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Tap detection: a DOWN followed by an UP with no move beyond the slop counts as a click.
        if (disableScroll && oneBoxClickListener != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    oneBoxDownX = ev.x
                    oneBoxDownY = ev.y
                    oneBoxHadMove = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(ev.x - oneBoxDownX)
                    val dy = abs(ev.y - oneBoxDownY)
                    if (dx > viewTouchSlop || dy > viewTouchSlop) {
                        oneBoxHadMove = true
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (!oneBoxHadMove) {
                        oneBoxClickListener?.invoke()
                        // Consumes the UP without passing it to super, so children never receive
                        // the UP of a tap that was reported as a OneBox click.
                        return true
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    oneBoxHadMove = false
                }
            }
        }
        // 记录按下位置，作为移动距离的起点
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Recorded for every DOWN, independently of the OneBox path.
            touchDownX = ev.x
            touchDownY = ev.y
        }
        // 手指按在本 View 上移动时，按 slop 判定是否为滚动，仅在 TextSelectionLayout 为 INACTIVE 时调用 onScrollStart()
        if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = abs(ev.x - touchDownX)
            val dy = abs(ev.y - touchDownY)
            // Fires once per gesture, because the flag blocks repeats until UP or CANCEL resets
            // it.
            if (!hadMoveBeyondSlop && (dx > viewTouchSlop || dy > viewTouchSlop)) {
                hadMoveBeyondSlop = true
                val selectionStatus = findTextSelectionLayout()?.getSelectionStatus()
                // A null status, meaning no selection layout was found, also passes, but then the
                // call below finds nothing either.
                if (selectionStatus == null || selectionStatus == Status.INACTIVE) {
                    findTextSelectionLayout()?.onScrollStart()
                }
            }
        }
        val handled = super.dispatchTouchEvent(ev)
        // After children have handled the UP, an active selection layout receives a copy of it
        // translated into that layout's coordinates.
        if (ev.action == MotionEvent.ACTION_UP) {
            findTextSelectionLayout()?.let { textSelectionLayout ->
                if (textSelectionLayout.getSelectionStatus() != Status.INACTIVE) {
                    sendUpEventToTextSelectionLayout(ev)
                }
            }
            if (hadMoveBeyondSlop) {
                hadMoveBeyondSlop = false
            }
        } else if (ev.action == MotionEvent.ACTION_CANCEL) {
            if (hadMoveBeyondSlop) {
                hadMoveBeyondSlop = false
            }
        }
        return handled
    }

    /**
     * 沿父链查找最近的 TextSelectionLayout
     */
    private fun findTextSelectionLayout(): TextSelectionLayout? {
        // Walks up the parent chain and returns the nearest selection layout, or null when there
        // is none.
        var p: ViewParent? = parent
        while (p != null) {
            if (p is TextSelectionLayout) return p
            p = p.parent
        }
        return null
    }

    private fun sendUpEventToTextSelectionLayout(ev: MotionEvent) {
        val layout = findTextSelectionLayout() ?: return
        val selfLocation = IntArray(2)
        getLocationInWindow(selfLocation)
        // Translation through window coordinates. Example: this view at (40, 300), the layout at
        // (0, 100) and the event at (10, 20) give (50, 220) in the layout.
        val rawX = selfLocation[0] + ev.x
        val rawY = selfLocation[1] + ev.y
        val layoutLocation = IntArray(2)
        layout.getLocationInWindow(layoutLocation)
        val x = rawX - layoutLocation[0]
        val y = rawY - layoutLocation[1]
        // The new event keeps the original timing and meta state. It is recycled after delivery
        // because obtain takes it from a pool.
        val upEvent = MotionEvent.obtain(ev.downTime, ev.eventTime, MotionEvent.ACTION_UP, x, y, ev.metaState)
        layout.onTouchEvent(upEvent)
        upEvent.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 宽度变化时需要在布局完成后按当前数据重新渲染
        val requestedScreenWidth = MeasureSpec.getSize(widthMeasureSpec)
        // A zero size, as an unspecified spec can report, leaves screenWidth unchanged.
        if (requestedScreenWidth > 0) {
            // The first measured width always counts as a change, even when it equals the
            // window-width fallback, so widths are recomputed against the real viewport.
            val screenWidthChanged = screenWidth != requestedScreenWidth || !isScreenWidthFromMeasure
            screenWidth = requestedScreenWidth
            isScreenWidthFromMeasure = true
            val data = tableData
            // 宽度变化时在下一帧重新计算列宽并刷新
            if (data != null && screenWidthChanged) {
                // Deferred with post rather than done inside the measure pass, since the work can
                // add and remove child views. It rereads tableData when it runs.
                post {
                    val currentData = tableData ?: return@post
                    calculateColumnWidths()
                    if (canUpdateTableInPlace(currentData)) {
                        updateTableInPlace(currentData)
                    } else {
                        renderTable()
                    }
                }
            }
        }
        // super.onMeasure runs every time, whether or not a refresh was queued.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 构建当前表格的简单签名（行/列数量）
     * 仅用于判断是否可以原地更新，而不是精确 diff
     */
    private fun buildTableSignature(table: DotsTableCommonInfo): TableSignature? {
        if (table.array.isEmpty()) return null
        val columnCount = table.array.size
        // The row count comes from the first column only.
        val rowCount = table.array[0].columnList.size
        return TableSignature(columnCount = columnCount, rowCount = rowCount)
    }

    /**
     * 判断是否可以原地更新（重用现有 View）：
     * 签名与是否横向滚动均未变化，且对应容器结构已经存在
     */
    private fun canUpdateTableInPlace(table: DotsTableCommonInfo): Boolean {
        val signature = buildTableSignature(table) ?: return false
        // With no previous signature, after a first render or a theme switch, the table is always
        // rebuilt.
        val lastSig = lastTableSignature ?: return false

        if (signature != lastSig) {
            return false
        }

        // A change of scroll mode needs a different view structure, so it cannot be patched in
        // place.
        if (lastNeedHorizontalScroll != needHorizontalScroll) {
            return false
        }

        // 并且对应容器结构已经存在
        return if (needHorizontalScroll) {
            firstColumnView != null && scrollableColumnsView != null && horizontalScrollView != null
        } else {
            normalTableContainer != null
        }
    }

    /**
     * 尝试复用现有 View，仅更新文本与样式，避免重复 inflate 和渲染
     */
    private fun updateTableInPlace(table: DotsTableCommonInfo) {
        if (table.array.isEmpty() || columnWidths.isEmpty()) {
            renderTable()
            return
        }

        // Set when any width or content changes; row heights are realigned only in that case.
        var widthChanged = false

        if (needHorizontalScroll) {
            // 首列
            firstColumnView?.let { firstCol ->
                // 更新首列宽度（如果列宽发生变化）
                val oldParams = firstCol.layoutParams as? LinearLayout.LayoutParams
                // Reassigning layoutParams is what makes the new width take effect on the next
                // layout.
                if (oldParams != null && oldParams.width != columnWidths[0]) {
                    oldParams.width = columnWidths[0]
                    firstCol.layoutParams = oldParams
                    widthChanged = true
                }
                // updateColumnData reports whether anything changed. That also triggers
                // realignment, since new content can change cell heights.
                val contentChanged = firstCol.updateColumnData(
                    table.array[0],
                    0,
                    baseDeeplink = baseDeeplink,
                    linkHandler = linkHandler,
                    totalColumnCount = table.array.size,
                    payload = this@DotsNativeTableView
                )
                if (contentChanged) {
                    widthChanged = true
                }
            }

            // 可滚动列
            scrollableColumnsView?.let { container ->
                for (colIdx in 1 until table.array.size) {
                    // Child colIdx − 1 holds column colIdx because column 0 sits outside the
                    // scroll view. A missing or differently typed child abandons the in-place path
                    // and rebuilds everything.
                    val columnView = container.getChildAt(colIdx - 1) as? DotsTableColumnView
                        ?: run {
                            renderTable()
                            return
                        }
                    // 更新列宽（如果列宽发生变化）
                    val oldParams = columnView.layoutParams as? LinearLayout.LayoutParams
                    if (oldParams != null && oldParams.width != columnWidths[colIdx]) {
                        oldParams.width = columnWidths[colIdx]
                        columnView.layoutParams = oldParams
                        widthChanged = true
                    }
                    val contentChanged = columnView.updateColumnData(
                        table.array[colIdx],
                        colIdx,
                        baseDeeplink = baseDeeplink,
                        linkHandler = linkHandler,
                        totalColumnCount = table.array.size,
                        payload = this@DotsNativeTableView
                    )
                    if (contentChanged) {
                        widthChanged = true
                    }
                }
            }

            // Refreshes the touch listener and the bar for the new disableScroll and
            // isScrollEnabled values.
            horizontalScrollView?.setOnTouchListener { _, _ -> disableScroll }
            updateScrollBarState()
        } else {
            // 不需要横向滚动：直接更新所有列
            normalTableContainer?.let { container ->
                for (colIdx in table.array.indices) {
                    // In the non-scrolling layout, child index equals column index.
                    val columnView = container.getChildAt(colIdx) as? DotsTableColumnView
                        ?: run {
                            renderTable()
                            return
                        }
                    // 更新列宽（如果列宽发生变化）
                    val oldParams = columnView.layoutParams as? LinearLayout.LayoutParams
                    if (oldParams != null && oldParams.width != columnWidths[colIdx]) {
                        oldParams.width = columnWidths[colIdx]
                        columnView.layoutParams = oldParams
                        widthChanged = true
                    }
                    val contentChanged = columnView.updateColumnData(
                        table.array[colIdx],
                        colIdx,
                        baseDeeplink = baseDeeplink,
                        linkHandler = linkHandler,
                        totalColumnCount = table.array.size,
                        payload = this@DotsNativeTableView
                    )
                    if (contentChanged) {
                        widthChanged = true
                    }
                }
            }
        }

        // 若内容或列宽发生变化，再统一对齐一次行高，保证每行等高
        if (widthChanged) {
            scheduleAlignRowHeights()
        }

        // 更新签名缓存
        lastTableSignature = buildTableSignature(table)
        lastNeedHorizontalScroll = needHorizontalScroll
    }

    /**
     * 统一对齐所有行的行高：同一行内所有单元格使用该行最大高度，保证每行等高
     * 需在布局完成后调用（如 post 内），以便 getMeasuredHeight() 有效
     */
    private fun alignRowHeights() {
        val data = tableData ?: return
        // Rows are counted from the first column, and columns with fewer cells contribute nothing
        // to the later rows.
        val rowCount = if (data.array.isNotEmpty()) data.array[0].columnList.size else 0

        // For each row, collects the cell at that index from every column and tracks the tallest
        // measured height.
        for (rowIndex in 0 until rowCount) {
            val cellsInRow = mutableListOf<DotsTableCellView>()
            var maxHeight = 0

            if (needHorizontalScroll) {
                // 首列
                firstColumnView?.getCellViews()?.getOrNull(rowIndex)?.let {
                    cellsInRow.add(it)
                    maxHeight = maxOf(maxHeight, it.measuredHeight)
                }
                // 可滚动列
                scrollableColumnsView?.let { container ->
                    for (i in 0 until container.childCount) {
                        val col = container.getChildAt(i) as? DotsTableColumnView
                        col?.getCellViews()?.getOrNull(rowIndex)?.let { cell ->
                            cellsInRow.add(cell)
                            maxHeight = maxOf(maxHeight, cell.measuredHeight)
                        }
                    }
                }
            } else {
                normalTableContainer?.let { container ->
                    for (colIdx in 0 until container.childCount) {
                        val col = container.getChildAt(colIdx) as? DotsTableColumnView
                        col?.getCellViews()?.getOrNull(rowIndex)?.let { cell ->
                            cellsInRow.add(cell)
                            maxHeight = maxOf(maxHeight, cell.measuredHeight)
                        }
                    }
                }
            }

            // Example: cells measuring 60, 90 and 75 in one row all get height 90. A row whose
            // cells all measure 0 is left alone. A cell without LinearLayout params gets new
            // MATCH_PARENT-wide ones.
            if (maxHeight > 0) {
                cellsInRow.forEach { cell ->
                    val lp = (cell.layoutParams as? LinearLayout.LayoutParams)
                        ?: LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            maxHeight
                        )
                    lp.height = maxHeight
                    cell.layoutParams = lp
                }
            }
        }
    }

    private fun resetRowHeightsToWrap() {
        // At most one reset per message-loop pass; the flag clears in the runnable posted at the
        // end.
        if (isResetRowHeightsPending) return
        isResetRowHeightsPending = true
        fun resetCellHeight(cell: DotsTableCellView) {
            val lp = (cell.layoutParams as? LinearLayout.LayoutParams)
                ?: LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Rewrites params only when needed, so unchanged cells do not request another layout.
            if (lp.height != LayoutParams.WRAP_CONTENT) {
                lp.height = LayoutParams.WRAP_CONTENT
                cell.layoutParams = lp
            }
        }
        if (needHorizontalScroll) {
            firstColumnView?.getCellViews()?.forEach { resetCellHeight(it) }
            scrollableColumnsView?.let { container ->
                for (i in 0 until container.childCount) {
                    val col = container.getChildAt(i) as? DotsTableColumnView
                    col?.getCellViews()?.forEach { resetCellHeight(it) }
                }
            }
        } else {
            normalTableContainer?.let { container ->
                for (colIdx in 0 until container.childCount) {
                    val col = container.getChildAt(colIdx) as? DotsTableColumnView
                    col?.getCellViews()?.forEach { resetCellHeight(it) }
                }
            }
        }
        // Clears the guard once the queued messages run, so a later schedule can reset again.
        post {
            isResetRowHeightsPending = false
        }
    }

    /**
     * 下次布局绘制前执行 alignRowHeights，保证每行所有单元格等高。
     * 若未 attach 到 window，或 ViewTreeObserver 不存活，改为 post 执行一次。
     */
    private fun scheduleAlignRowHeights() {
        // Collapses repeated requests into one pending alignment.
        if (isAlignRowHeightsPending) return
        isAlignRowHeightsPending = true
        // Cells go back to wrap_content first, so the next measure reports each cell's natural
        // height rather than the height forced by an earlier alignment.
        resetRowHeightsToWrap()
        // While detached there is no draw pass to hook, so the alignment is posted instead;
        // View.post holds it until the view is attached.
        if (!isAttachedToWindow) {
            post {
                isAlignRowHeightsPending = false
                alignRowHeights()
            }
            return
        }
        val vto = viewTreeObserver
        // With a dead observer, the flag is cleared at once and the alignment is simply posted.
        if (!vto.isAlive) {
            isAlignRowHeightsPending = false
            post { alignRowHeights() }
            return
        }
        // Removes itself on its first call, so each schedule aligns exactly once.
        vto.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                }
                isAlignRowHeightsPending = false
                alignRowHeights()
                // Returning false cancels this draw pass. The height changes just made request a
                // new layout, so the next frame shows rows of equal height.
                return false
            }
        })
    }
}
