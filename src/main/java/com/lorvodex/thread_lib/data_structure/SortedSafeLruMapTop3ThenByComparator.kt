/*
 * Uses primaryComparator first and falls back to ascending key order for ties, so entries with
 * equal primary rank still get a fixed order.
 */
package com.lorvodex.thread_lib.data_structure

class SortedSafeLruMapTop3ThenByComparator<T> : Comparator<T> {
    /**
     * Must be assigned before the first compare, or lateinit access throws.
     */
    lateinit var primaryComparator: Comparator<T>
    override fun compare(p0: T, p1: T): Int {
        val c = primaryComparator.compare(p0, p1)
        // With the descending-value comparator, two entries both holding value 5 with keys b and a
        // are ordered a before b.
        if (c == 0) {
            return compareValues((p0 as Map.Entry<Comparable<Any>, *>).key, (p1 as Map.Entry<Comparable<Any>, *>).key)
        } else {
            return c
        }
    }
}
