/*
 * Orders map entries by ascending key. Each argument is cast to Map.Entry, so other argument types
 * throw ClassCastException.
 */
package com.lorvodex.thread_lib.data_structure

class SortedSafeLruMapSortedByComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // compareValues places null keys before non-null ones.
        return compareValues((p0 as Map.Entry<Comparable<Any>, *>).key, (p1 as Map.Entry<Comparable<Any>, *>).key)
    }
}
