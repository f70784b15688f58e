/*
 * Wraps another comparator of TextViewInfo pairs and breaks its ties by the rectangle's left edge,
 * ascending. With TopComparator inside, items that share a top are ordered left to right.
 */
package com.qualenex.diandian.textselection

class TopThenLeftComparator<T>(
    private val previous: Comparator<Pair<TextViewInfo, T>>
) : Comparator<Pair<TextViewInfo, T>> {
    override fun compare(lhs: Pair<TextViewInfo, T>, rhs: Pair<TextViewInfo, T>): Int {
        val compared = previous.compare(lhs, rhs)
        return if (compared == 0) {
            compareValues(lhs.first.rectFInSelectionLayout.left, rhs.first.rectFInSelectionLayout.left)
        } else {
            compared
        }
    }
}
