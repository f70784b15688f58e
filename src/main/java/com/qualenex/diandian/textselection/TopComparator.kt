/*
 * Orders pairs by the top edge of their TextViewInfo rectangle, ascending; the second element is
 * ignored.
 */
package com.qualenex.diandian.textselection

class TopComparator<T> : Comparator<Pair<TextViewInfo, T>> {
    override fun compare(lhs: Pair<TextViewInfo, T>, rhs: Pair<TextViewInfo, T>): Int {
        return compareValues(lhs.first.rectFInSelectionLayout.top, rhs.first.rectFInSelectionLayout.top)
    }
}
