/*
 * Sorts (String, Int) pairs by their Int in descending order; for (a, 3) and (b, 5), compare
 * returns a positive value, so (b, 5) comes first.
 */
package com.lorvodex.dots.element.binder.markdown

/**
 * Orders pairs by their Int value, largest first.
 */
class ExtractTextComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        @Suppress("UNCHECKED_CAST")
        val secondPair = o2 as Pair<String, Int>
        @Suppress("UNCHECKED_CAST")
        val firstPair = o1 as Pair<String, Int>
        return compareValues(secondPair.second, firstPair.second)
    }
}
