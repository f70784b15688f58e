/*
 * Lays out child columns side by side as a table whose column widths are fitted to the parent
 * width and whose rows share heights across columns. onBindAttributes fills the four width and
 * mode fields, and onMeasure reads them. onMeasure first takes each child's natural width within
 * the minimum and maximum. It then fits the widths to the parent with one of three strategies and
 * trims any remaining overflow from the widest column. Last, it measures each
 * DslSearchColumnLayoutComponent twice so every row takes the tallest height found across columns.
 * onLayout then places the measured children left to right from the top edge.
 */
package com.lorvodex.xyspark.foundation.component

import android.view.View
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.kitt.component.DslComponent
import com.lorvodex.android.xycanvas.kitt.component.DslLayoutComponent
import com.lorvodex.android.xycanvas.kitt.view.DslLayoutView
import com.lorvodex.android.xycanvas.utils.safeParseToPx
import kotlin.math.roundToInt

class DslSearchTableLayoutComponent(context: CanvasContext) :
    DslLayoutComponent<DslLayoutView>(context) {
    /**
     * 列最大宽度
     */
    private var maxColumnWidth: Int = Int.MAX_VALUE

    /**
     * 列最小宽度
     */
    private var minColumnWidth: Int = -1

    /**
     * 是否需要填满最后一列，使所有列的宽度之和等于父容器宽度
     */
    private var fitLastColumn: Boolean = false

    /**
     * 是否保持列的比列不变
     */
    private var aspectColumn: Boolean = false

    override fun type(): String {
        // Type key under which this component is registered and looked up.
        return "SearchTableLayout"
    }

    override fun onBindAttributes(attributeMap: Map<String, Any?>) {
        super.onBindAttributes(attributeMap)
        if (attributeMap.containsKey("column_min_width")) {
            // The default is -1 and the value is rounded to whole pixels. A minimum of -1 turns
            // the limit off, because no measured width is below it.
            minColumnWidth = safeParseToPx(context, attributeMap["column_min_width"], -1f).roundToInt()
        }
        if (attributeMap.containsKey("column_max_width")) {
            maxColumnWidth = safeParseToPx(context, attributeMap["column_max_width"], -1f).roundToInt()
            // A negative result, including the -1 default, removes the cap by going back to
            // Int.MAX_VALUE.
            if (maxColumnWidth < 0) {
                maxColumnWidth = Int.MAX_VALUE
            }
        }
        if (attributeMap.containsKey("column_fit_last")) {
            // readBooleanFlag accepts a Boolean or the strings "true"/"false" and falls back to
            // false for anything else.
            fitLastColumn = readBooleanFlag(attributeMap["column_fit_last"], false)
        }
        if (attributeMap.containsKey("aspect_column")) {
            aspectColumn = readBooleanFlag(attributeMap["aspect_column"], false)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Running x offset: each DslComponent child starts where the previous one ended, at the
        // top of this layout, with its measured size. The left/top arguments are not used, so
        // positions are relative to this layout.
        var tempLeft = 0
        children.forEach { child ->
            if (child is DslComponent<*>) {
                child.layout(
                    tempLeft,
                    0,
                    tempLeft + child.measuredWidth,
                    child.measuredHeight
                )
                tempLeft += child.measuredWidth
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val columnCount = children.size
        // With no columns there is nothing to distribute, so the base measurement is used.
        if (columnCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val columnWidths = IntArray(columnCount)
        val specWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        // Equal share per column, e.g. 900 px over 3 columns gives 300. The two flags below record
        // whether no column is narrower than this share (isAtMostWidth) and whether no column is
        // wider (isUniformMinWidth).
        val uniformWidth = specWidth / columnCount
        var isAtMostWidth = true
        var isUniformMinWidth = true
        var totalWidth = 0 // 初始化总宽度
        children.forEachIndexed { index, child ->
            if (child !is DslComponent<*>) return@forEachIndexed
            if (child is DslSearchColumnLayoutComponent) {
                // Clears the fixed width and row heights left by an earlier pass, so this
                // measurement gives the column's natural width.
                child.setFixedWidth(-1)
            }
            if (child is DslSearchColumnLayoutComponent) {
                child.setChildHeights(null)
            }
            // 以最大列宽为上限测量子组件的自然宽度
            val wms = View.MeasureSpec.makeMeasureSpec(maxColumnWidth, View.MeasureSpec.AT_MOST)
            // The column is measured against an AT_MOST spec at maxColumnWidth, so its natural
            // width never exceeds the cap.
            val childSpecWidth = getChildMeasureSpec(wms, 0, child.layoutParams.layoutWidth)
            val childSpecHeight = getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, child.layoutParams.layoutHeight)
            child.measure(childSpecWidth, childSpecHeight)
            // Raises narrow columns to the minimum before they count toward the total and the
            // uniform comparison.
            columnWidths[index] = if (child.measuredWidth < minColumnWidth) minColumnWidth else child.measuredWidth
            when {
                columnWidths[index] > uniformWidth -> isUniformMinWidth = false
                columnWidths[index] < uniformWidth -> isAtMostWidth = false
            }
            totalWidth += columnWidths[index]
        }
        // Scales every width by the same factor to keep the columns' proportions, e.g. spec 900
        // with widths 200 and 400 gives factor 1.5, so 300 and 600.
        if (aspectColumn && columnCount != 0) {
            if (totalWidth > 0) {
                // 1. 计算原始缩放因子
                val scaleFactor = specWidth.toDouble() / totalWidth.toDouble()
                for (i in 0 until columnCount) { columnWidths[i] = (columnWidths[i] * scaleFactor).roundToInt() }
                // 2. 处理宽度低于 minColumnWidth 的列
                val needsAdjustment = columnWidths.any { it < minColumnWidth }
                // 如果所有列都满足最小宽度要求，无需调整
                if (needsAdjustment) {
                    // Scaling can push columns under the minimum. Those are raised to it and
                    // recorded so they are not reduced again below.
                    val fixedColumnIndices = mutableListOf<Int>()
                    // 强制设置不足最小宽度的列
                    for (i in 0 until columnCount) {
                        if (columnWidths[i] < minColumnWidth) {
                            columnWidths[i] = minColumnWidth
                            fixedColumnIndices.add(i)
                        }
                    }
                    // 3. 重新分配剩余空间
                    // 计算调整后所有列的总宽度
                    val currentTotal = columnWidths.sum()
                    // 如果总宽度超出父容器宽度，需要从其他列中减去多余部分
                    val excess = currentTotal - specWidth
                    // Example with min 150 and spec 900: scaled 100 and 800 become 150 and 800, so
                    // the excess is 50 and the 800 column drops to 750.
                    if (excess > 0) {
                        // 找出未被强制设为最小宽度的列
                        val eligibleIndices = columnWidths.indices.filter { it !in fixedColumnIndices }
                        // 按当前宽度降序排序，从宽列开始调整
                        val sortedIndices = eligibleIndices.sortedByDescending { columnWidths[it] }
                        // 需要减去的总宽度
                        var remainingExcess = excess
                        // Takes width from the widest columns first, never taking a column below
                        // the minimum. Any excess that cannot be removed stays for the overflow
                        // check further down.
                        for (index in sortedIndices) {
                            if (remainingExcess <= 0) break
                            // 最多可以减去的宽度不能使列低于最小宽度
                            val maxReduction = columnWidths[index] - minColumnWidth
                            val reduction = minOf(remainingExcess, maxReduction)
                            if (reduction > 0) {
                                columnWidths[index] -= reduction
                                remainingExcess -= reduction
                            }
                        }
                    }
                }
                val totalColumnWidth = columnWidths.sum()
            }
        } else if (fitLastColumn && columnCount != 0) {
            if (totalWidth < specWidth) {
                // The last column absorbs the gap, e.g. spec 900 with total 700 adds 200 to it.
                columnWidths[columnCount - 1] += specWidth - totalWidth
            } else if (totalWidth > specWidth) {
                // On overflow, the first column is capped at a third of the spec and the last
                // column takes the rest. Middle columns keep their widths, and the overflow check
                // below trims what still doesn't fit.
                columnWidths[0] = (specWidth / 3).coerceAtMost(columnWidths[0])
                columnWidths[columnCount - 1] = specWidth - columnWidths[0]
            }
        } else {
            // Balancing only runs when some columns are wider and some narrower than the equal
            // share. Otherwise every column is set to the equal share.
            if (!isAtMostWidth && !isUniformMinWidth) {
                if (totalWidth < specWidth) {
                    // 找出所有小于uniformWidth的列
                    val passiveIndexes = mutableListOf<Int>().apply {
                        // filterIndexed is used here for its side effect: it collects the indices
                        // of the columns narrower than the equal share into the list.
                        columnWidths.filterIndexed { index, width ->
                            val isPassive = width < uniformWidth
                            if (isPassive) this.add(index)
                            isPassive
                        }
                    }

                    // 调整循环（带绝对条件检测）
                    while (passiveIndexes.isNotEmpty()) {
                        val remainingSpace = specWidth - totalWidth
                        // Each round splits the free space equally among the narrow columns.
                        // Integer division can leave a few pixels unassigned, e.g. 301 over 2
                        // gives 150 each.
                        val deltaPerChild = remainingSpace / passiveIndexes.size
                        val toRemove = mutableListOf<Int>()
                        var spaceGiven = false

                        passiveIndexes.forEach { index ->
                            columnWidths[index] += deltaPerChild
                            if (columnWidths[index] > maxColumnWidth) {
                                columnWidths[index] = maxColumnWidth
                                toRemove.add(index)
                                spaceGiven = true
                            }
                        }

                        // The loop repeats only when some column hit maxColumnWidth. Capped
                        // columns leave the list and the free space is recomputed from the new
                        // sum.
                        if (!spaceGiven) break
                        passiveIndexes.removeAll(toRemove)
                        totalWidth = columnWidths.sum()
                    }
                } else if (totalWidth > specWidth) {
                    // 找出所有大于uniformWidth的列
                    val passiveIndexes = mutableListOf<Int>().apply {
                        // Mirror of the growing case: the indices of columns wider than the equal
                        // share are collected.
                        columnWidths.filterIndexed { index, width ->
                            val isPassive = width > uniformWidth
                            if (isPassive) this.add(index)
                            isPassive
                        }
                    }
                    // 调整循环（带绝对条件检测）
                    while (passiveIndexes.isNotEmpty()) {
                        val remainingSpace = totalWidth - specWidth
                        val deltaPerChild = remainingSpace / passiveIndexes.size
                        val toRemove = mutableListOf<Int>()
                        var spaceGiven = false

                        passiveIndexes.forEach { index ->
                            columnWidths[index] -= deltaPerChild
                            // Shrinking stops at the minimum, with a floor of 0 when no minimum is
                            // set. Columns that reach this floor drop out and the next round
                            // spreads the remaining overflow over the rest.
                            if (columnWidths[index] < minColumnWidth.coerceAtLeast(0)) {
                                columnWidths[index] = minColumnWidth.coerceAtLeast(0)
                                toRemove.add(index)
                                spaceGiven = true
                            }
                        }

                        if (!spaceGiven) break
                        passiveIndexes.removeAll(toRemove)
                        totalWidth = columnWidths.sum()
                    }
                }

            } else {
                columnWidths.forEachIndexed { index, _ -> columnWidths[index] = uniformWidth }
            }
        }

        var finalWidth = 0
        var maxColumnWidthIndex = 0
        // 2. 校验总宽度：确保不超过父容器宽度
        for (i in 0 until columnCount) {
            finalWidth += columnWidths[i]
            // The strict comparison keeps the first index when several columns tie for widest.
            if (columnWidths[i] > columnWidths[maxColumnWidthIndex]) {
                maxColumnWidthIndex = i
            }
        }
        val specWidth2 = View.MeasureSpec.getSize(widthMeasureSpec)
        // Any overflow left by the strategies comes off the single widest column, e.g. spec 900
        // with total 950 turns a 500 column into 450.
        if (specWidth2 < finalWidth) {
            // 如果总宽度超出父容器宽度，调整最宽的列
            columnWidths[maxColumnWidthIndex] -= (finalWidth - specWidth2)
        }
        // 第一次遍历：收集每个子组件的子组件高度数组
        val childrenCount = children.size
        // Columns that are not DslSearchColumnLayoutComponent keep an empty height array and add
        // no rows.
        val allChildHeights = Array(childrenCount) { IntArray(0) } // 默认空数组
        var maxRowCount = 0 // 最大行数（取所有子组件中行数最多的那个）
        children.forEachIndexed { index, child ->
            if (child is DslSearchColumnLayoutComponent) {
                // 1. 为当前子组件设置固定宽度
                child.setFixedWidth(columnWidths[index])
                child.setChildHeights(null) // 先清空可能残留的子组件高度
                // Each column is measured at its exact final width with no shared heights, so
                // getChildHeights reports its own natural row heights.
                child.markAllDirty()
                // 2. 执行测量（此时仅为了获取自身的子组件高度数组，暂不设置最终高度）
                val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    columnWidths[index],
                    View.MeasureSpec.EXACTLY
                )
                val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
                child.measure(widthMeasureSpec, heightMeasureSpec)
                // 3. 收集当前子组件的子组件高度数组
                val currentHeights = child.getChildHeights()
                allChildHeights[index] = currentHeights
                // 4. 更新最大行数（确保后续能让所有子组件行对齐）
                if (maxRowCount < currentHeights.size) {
                    maxRowCount = currentHeights.size
                }
            }
        }

        // Each row takes the tallest height of that row across all columns, e.g. [40,60] and [50]
        // give [50,60].
        val maxAlignedHeights = IntArray(maxRowCount) { 0 } // 初始为0，后续取每行的最大值
        // 遍历每一行（i从0到maxRowCount-1），统计所有子组件该行的最大高度
        for (rowIdx in 0 until maxRowCount) {
            // 遍历每个子组件，检查是否有当前行（防止子组件行数不一致）
            for (compIdx in 0 until childrenCount) {
                val compHeights = allChildHeights[compIdx]
                if (compHeights.size > rowIdx) {
                    // 取当前行的最大值（逐个比较更新最大值）
                    if (compHeights[rowIdx] > maxAlignedHeights[rowIdx]) {
                        maxAlignedHeights[rowIdx] = compHeights[rowIdx]
                    }
                }
            }
        }

        // 第三次遍历：让所有子组件按统一的行高度重新测量（确保行对齐）
        var maxChildHeight = 0 // 最终父布局的高度（取所有子组件对齐后的最大高度）
        children.forEachIndexed { index, child ->
            if (child is DslSearchColumnLayoutComponent) {
                // 1. 设置固定宽度和统一的行高度（让所有子组件的行高度一致）
                child.setFixedWidth(columnWidths[index])
                // Every column gets the same row-height array, so row n lines up across all
                // columns.
                child.setChildHeights(maxAlignedHeights) // 核心：使用统一的行高度数组
                child.markAllDirty()
                // 2. 最终测量（高度由统一行高度数组决定）
                val finalWidthSpec = View.MeasureSpec.makeMeasureSpec(
                    columnWidths[index],
                    View.MeasureSpec.EXACTLY
                )
                val finalHeightSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                )
                child.measure(finalWidthSpec, finalHeightSpec)

                // 3. 更新最大高度（父布局需容纳所有对齐后的子组件）
                if (child.measuredHeight > maxChildHeight) {
                    maxChildHeight = child.measuredHeight
                }
            }
        }
        // The width is the sum of the final column widths. The height is the tallest column after
        // alignment.
        setMeasuredDimension(columnWidths.sum(), maxChildHeight)
    }

    override fun createViewInstance(): DslLayoutView {
        // The backing view is created on the CanvasContext's Android context.
        return DslLayoutView(context.context)
    }

    companion object
}
