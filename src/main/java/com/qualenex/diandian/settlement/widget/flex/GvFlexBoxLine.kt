/*
 * Holds the measured state of one flex line: main-axis and cross-axis sizes, divider length, item
 * and gone counts, the view index range, and the indent, spacing and max weight sum taken from the
 * line's first item. Callers fill the sizes and counts through setters, while tryBindFirstItem
 * copies the item-derived values once per line. The line keeps two main sizes: getMainSize reads
 * curWeightSum (set by setCurWeightSum), and getMainSize2 reads mMainSize (set by setMainSize).
 * equals and hashCode compare every constructor field, so two lines are equal only when all
 * thirteen match.
 */
package com.qualenex.diandian.settlement.widget.flex

class GvFlexBoxLine(
        private var mMainSize: Int = 0, // 主轴方向上的数据项总尺寸, 即当前所有 items 占用的实际空间
        private var mDividerLengthInMainSize: Int = 0, // 主轴方向上所有分隔线的总尺寸长度
        private var mCrossSize: Int = 0, // 该行的交叉轴方向上的数据项总尺寸
        private var mItemCount: Int = 0, // 该行的数据项总数量
        private var mGoneItemCount: Int = 0, // 该行是 gone 的数据项总数量
        private var mSumCrossSizeBefore: Int = 0,
        private var mFirstIndex: Int = 0, // 该行的第一个数据项对应的 view index
        private var mLastIndex: Int = 0, // 该行的最后一个数据项对应的 view index
        private var indentLeft: Int? = null, // views 从 line 最左侧缩进的尺寸
        private var indentRight: Int? = null, // views 从 line 最右侧缩进的尺寸
        private var spaceBetween: Int? = null, // views 之间作为间隔距离的尺寸
        private var maxWeightSum: Int = 0, // 该行目标主轴方向上的总尺寸
        private var curWeightSum: Int = 0, // 该行 item 当前在主轴方向总尺寸
) {

    /**
     * Counts only items not marked gone, e.g. 5 items with 2 gone gives 3; nothing keeps the
     * result from going negative if the gone count is set higher.
     */
    fun getVisibleItemCount(): Int = mItemCount - mGoneItemCount

    /**
     * A null indent means no first item has been bound yet; the getter reports that as 0, so
     * unbound and zero look the same here.
     */
    fun getIndentLeft(): Int = indentLeft ?: 0

    fun getIndentRight(): Int = indentRight ?: 0

    fun getSpaceBetween(): Int = spaceBetween ?: 0

    fun getMaxWeightSum(): Int = maxWeightSum

    /**
     * Returns curWeightSum, not mMainSize; the value stored by setMainSize is read through
     * getMainSize2 instead.
     */
    fun getMainSize(): Int = curWeightSum

    /**
     * 把这一行中将第一个 view 的 indent 信息通知到 line 上
     */
    fun tryBindFirstItem(firstItem: GvFlexBoxItem): Boolean {
        // Both indents are assigned together below, so once one call has bound an item, later
        // calls return false and the first bound item's values stay on the line.
        if (indentLeft != null && indentRight != null) return false

        indentLeft = firstItem.getIndentLeft()
        indentRight = firstItem.getIndentRight()
        spaceBetween = firstItem.getSpaceBetween()
        // maxWeightSum becomes the line's target total, while curWeightSum is supplied separately
        // through setCurWeightSum.
        maxWeightSum = firstItem.getMaxWeightSum()
        return true
    }

    fun setMainSize(mainSize: Int) {
        mMainSize = mainSize
    }

    fun getMainSize2(): Int {
        return mMainSize
    }

    fun setDividerLengthInMainSize(dividerLengthInMainSize: Int) {
        mDividerLengthInMainSize = dividerLengthInMainSize
    }

    fun getDividerLengthInMainSize(): Int {
        return mDividerLengthInMainSize
    }

    fun setCrossSize(crossSize: Int) {
        mCrossSize = crossSize
    }

    fun getCrossSize(): Int {
        return mCrossSize
    }

    fun setItemCount(itemCount: Int) {
        mItemCount = itemCount
    }

    fun getItemCount(): Int {
        return mItemCount
    }

    fun setGoneItemCount(goneItemCount: Int) {
        mGoneItemCount = goneItemCount
    }

    fun getGoneItemCount(): Int {
        return mGoneItemCount
    }

    fun setSumCrossSizeBefore(sumCrossSizeBefore: Int) {
        mSumCrossSizeBefore = sumCrossSizeBefore
    }

    fun setFirstIndex(firstIndex: Int) {
        mFirstIndex = firstIndex
    }

    fun getFirstIndex(): Int {
        return mFirstIndex
    }

    fun setLastIndex(lastIndex: Int) {
        mLastIndex = lastIndex
    }

    fun getLastIndex(): Int {
        return mLastIndex
    }

    /**
     * Prints the nullable fields as they are stored, so an unbound line shows null indents where
     * the getters would return 0.
     */
    override fun toString(): String {
        return "GvFlexBoxLine(mMainSize=$mMainSize, " +
                "mDividerLengthInMainSize=$mDividerLengthInMainSize, " +
                "mCrossSize=$mCrossSize, " +
                "mItemCount=$mItemCount, " +
                "mGoneItemCount=$mGoneItemCount, " +
                "mSumCrossSizeBefore=$mSumCrossSizeBefore, " +
                "mFirstIndex=$mFirstIndex, " +
                "mLastIndex=$mLastIndex, " +
                "_indentLeft=$indentLeft, " +
                "_indentRight=$indentRight, " +
                "_spaceBetween=$spaceBetween, " +
                "_maxWeightSum=$maxWeightSum, " +
                "curWeightSum=$curWeightSum)"
    }

    fun setCurWeightSum(curWeightSum: Int) {
        this.curWeightSum = curWeightSum
    }

    /**
     * Null indents or spacing compare unequal to 0, so a line whose first item was never bound
     * differs from one bound to zero values.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GvFlexBoxLine) return false

        if (mMainSize != other.mMainSize) return false
        if (mDividerLengthInMainSize != other.mDividerLengthInMainSize) return false
        if (mCrossSize != other.mCrossSize) return false
        if (mItemCount != other.mItemCount) return false
        if (mGoneItemCount != other.mGoneItemCount) return false
        if (mSumCrossSizeBefore != other.mSumCrossSizeBefore) return false
        if (mFirstIndex != other.mFirstIndex) return false
        if (mLastIndex != other.mLastIndex) return false
        if (indentLeft != other.indentLeft) return false
        if (indentRight != other.indentRight) return false
        if (spaceBetween != other.spaceBetween) return false
        if (maxWeightSum != other.maxWeightSum) return false
        if (curWeightSum != other.curWeightSum) return false

        return true
    }

    override fun hashCode(): Int {
        var result = mMainSize
        result = 31 * result + mDividerLengthInMainSize
        result = 31 * result + mCrossSize
        result = 31 * result + mItemCount
        result = 31 * result + mGoneItemCount
        result = 31 * result + mSumCrossSizeBefore
        result = 31 * result + mFirstIndex
        result = 31 * result + mLastIndex
        // Nullable fields add 0 when null, which matches equals: lines that are equal always get
        // the same hash.
        result = 31 * result + (indentLeft?.hashCode() ?: 0)
        result = 31 * result + (indentRight?.hashCode() ?: 0)
        result = 31 * result + (spaceBetween?.hashCode() ?: 0)
        result = 31 * result + maxWeightSum
        result = 31 * result + curWeightSum
        return result
    }
}
