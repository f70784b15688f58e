package com.qualenex.diandian.settlement.widget.flex

import android.view.View
import kotlin.math.max

/**
 * Splits the container's items into rows (flex lines) that wrap when the next item no longer fits
 * the width left after padding and the line's indents, and caches each item's measure specs and
 * line index by adapter position.
 */
class GvFlexBoxHelper(private val container: GvFlexContainer) {

    private var indexToFlexLine = IntArray(0)
    private var measureSpecCache = LongArray(0)
    private var measuredSizeCache = LongArray(0)

    class FlexLinesResult {
        private var flexLines: MutableList<GvFlexBoxLine> = mutableListOf()

        fun reset() {
            flexLines = mutableListOf()
        }

        fun getFlexLines(): MutableList<GvFlexBoxLine> = flexLines

        internal fun setFlexLines(lines: MutableList<GvFlexBoxLine>) {
            flexLines = lines
        }
    }

    fun getIndexToFlexLine(): IntArray = indexToFlexLine

    fun getMeasureSpecCache(): LongArray = measureSpecCache

    fun ensureIndexToFlexLine(size: Int) {
        if (indexToFlexLine.size >= size) return
        val old = indexToFlexLine.size
        indexToFlexLine = indexToFlexLine.copyOf(size)
        indexToFlexLine.fill(-1, old, size)
    }

    fun ensureMeasureSpecCache(size: Int) {
        if (measureSpecCache.size < size) measureSpecCache = measureSpecCache.copyOf(size)
    }

    fun ensureMeasuredSizeCache(size: Int) {
        if (measuredSizeCache.size < size) measuredSizeCache = measuredSizeCache.copyOf(size)
    }

    /** The width spec is kept in the low 32 bits, the height spec in the high ones. */
    fun extractWidthMeasureSpec(spec: Long): Int = spec.toInt()

    fun extractHeightMeasureSpec(spec: Long): Int = (spec shr 32).toInt()

    private fun pack(width: Int, height: Int): Long =
        (height.toLong() shl 32) or (width.toLong() and 0xffffffffL)

    /** The first position of the line holding index; line 0 when index has no line yet. */
    fun getLineStartPosition(flexLines: List<GvFlexBoxLine>, index: Int): Int {
        val line = indexToFlexLine.getOrNull(index)?.takeIf { it >= 0 } ?: 0
        return flexLines.getOrNull(line)?.getFirstIndex() ?: 0
    }

    fun layoutChild(view: View, left: Int, top: Int, right: Int, bottom: Int) {
        view.layout(left, top, right, bottom)
    }

    fun calculateFlexLinesToIndex(
        result: FlexLinesResult, widthMeasureSpec: Int, heightMeasureSpec: Int,
        needsCalcAmount: Int, toIndex: Int, existingLines: MutableList<GvFlexBoxLine>?
    ) = calculateFlexLines(result, widthMeasureSpec, heightMeasureSpec, needsCalcAmount, 0, toIndex, existingLines)

    fun calculateFlexLinesFromIndex(
        result: FlexLinesResult, widthMeasureSpec: Int, heightMeasureSpec: Int,
        needsCalcAmount: Int, fromIndex: Int, existingLines: MutableList<GvFlexBoxLine>?
    ) = calculateFlexLines(result, widthMeasureSpec, heightMeasureSpec, needsCalcAmount, fromIndex, -1, existingLines)

    /**
     * Rebuilds the lines from the one holding fromIndex. It stops once the line holding toIndex is
     * done and the lines after it are more than needsCalcAmount high, or at the last item.
     */
    fun calculateFlexLines(
        result: FlexLinesResult, widthMeasureSpec: Int, heightMeasureSpec: Int,
        needsCalcAmount: Int, fromIndex: Int, toIndex: Int, existingLines: MutableList<GvFlexBoxLine>?
    ) {
        val itemCount = container.flexItemCount
        ensureIndexToFlexLine(itemCount)
        ensureMeasureSpecCache(itemCount)
        ensureMeasuredSizeCache(itemCount)
        val flexLines = existingLines ?: mutableListOf()
        result.setFlexLines(flexLines)
        // Lines from the one holding fromIndex on are computed again.
        val firstLine = indexToFlexLine.getOrNull(fromIndex)?.takeIf { it >= 0 }
        if (firstLine != null) {
            while (flexLines.size > firstLine) flexLines.removeAt(flexLines.size - 1)
        }
        if (fromIndex < indexToFlexLine.size) indexToFlexLine.fill(-1, fromIndex.coerceAtLeast(0), indexToFlexLine.size)

        val mainSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val paddingMain = container.getPaddingStart() + container.getPaddingEnd()
        val paddingCross = container.getPaddingTop() + container.getPaddingBottom()
        var sumCrossSize = 0
        var reachedToIndex = toIndex == -1
        var line = GvFlexBoxLine(mFirstIndex = fromIndex)

        var i = fromIndex
        while (i < itemCount) {
            val child = container.getFlexItemAt(i)
            val lp = child?.layoutParams as? GvFlexBoxItem
            if (child == null || lp == null || child.visibility == View.GONE) {
                line.setItemCount(line.getItemCount() + 1)
                if (child != null) line.setGoneItemCount(line.getGoneItemCount() + 1)
                indexToFlexLine[i] = flexLines.size
                if (i == itemCount - 1) addFlexLine(flexLines, line, i, sumCrossSize + line.getCrossSize())
                i++
                continue
            }
            val childWidthSpec = container.getLineCrossSize(i, paddingMain + lp.marginLeft + lp.marginRight, lp.width)
            val childHeightSpec = container.getLineMainSize(i, paddingCross + lp.marginTop + lp.marginBottom, lp.height)
            child.measure(childWidthSpec, childHeightSpec)
            measureSpecCache[i] = pack(childWidthSpec, childHeightSpec)
            measuredSizeCache[i] = pack(child.measuredWidth, child.measuredHeight)
            val childMain = child.measuredWidth + lp.marginLeft + lp.marginRight +
                    container.getChildMainSize(child, childWidthSpec, childHeightSpec)
            val childCross = child.measuredHeight + lp.marginTop + lp.marginBottom + container.getChildIndex(child)

            val visibleBefore = line.getVisibleItemCount()
            val available = mainSize - paddingMain - line.getIndentLeft() - line.getIndentRight()
            if (visibleBefore > 0 && line.getMainSize() + line.getSpaceBetween() + childMain > available) {
                // The item does not fit: the line ends before it and a new one starts with it.
                sumCrossSize += line.getCrossSize()
                addFlexLine(flexLines, line, i - 1, sumCrossSize)
                if (!reachedToIndex && line.getLastIndex() >= toIndex) {
                    reachedToIndex = true
                    sumCrossSize = 0
                }
                if (reachedToIndex && sumCrossSize > needsCalcAmount) break
                line = GvFlexBoxLine(mFirstIndex = i)
            }
            if (line.getVisibleItemCount() == 0) line.tryBindFirstItem(lp)
            val space = if (line.getVisibleItemCount() > 0) line.getSpaceBetween() else 0
            line.setItemCount(line.getItemCount() + 1)
            line.setCurWeightSum(line.getMainSize() + space + childMain)
            line.setMainSize(line.getMainSize2() + space + childMain)
            line.setCrossSize(max(line.getCrossSize(), childCross))
            container.layoutFlexItem(child, childWidthSpec, childHeightSpec, line)
            indexToFlexLine[i] = flexLines.size
            if (i == itemCount - 1) addFlexLine(flexLines, line, i, sumCrossSize + line.getCrossSize())
            i++
        }
    }

    private fun addFlexLine(flexLines: MutableList<GvFlexBoxLine>, line: GvFlexBoxLine, lastIndex: Int, sumCrossSize: Int) {
        if (line.getItemCount() == 0) return
        line.setLastIndex(lastIndex)
        line.setSumCrossSizeBefore(sumCrossSize - line.getCrossSize())
        flexLines.add(line)
        container.addFlexLine(line)
    }
}
