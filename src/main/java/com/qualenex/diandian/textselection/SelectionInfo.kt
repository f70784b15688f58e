/*
 * Describes a selection that may span several TextViews, with base, start and end as comparable
 * positions.
 */
package com.qualenex.diandian.textselection

class SelectionInfo(var base: Item, var start: Item, var end: Item, var selected: Boolean) {
    class Item(val textViewInfo: TextViewInfo, val textInfo: TextInfo) : Comparable<Item> {
        class TextInfo(
            val startIndex: Int,
            val endIndex: Int,
            val lineIndex: Int,
            val left: Float,
            val top: Float,
            val right: Float,
            val bottom: Float
        )

        /**
         * Ordering is by TextView index first, then by end index. For example, two items in
         * TextView 2 with endIndex 5 and 9 compare as -4.
         */
        override fun compareTo(other: Item): Int {
            return when {
                textViewInfo.index < other.textViewInfo.index -> -1
                textViewInfo.index > other.textViewInfo.index -> 1
                else -> textInfo.endIndex - other.textInfo.endIndex
            }
        }

        /**
         * Equality uses the same ordering, so items with equal view index and endIndex are equal
         * whatever their other fields.
         */
        override fun equals(other: Any?): Boolean {
            return other is Item && compareTo(other) == 0
        }
    }
}
