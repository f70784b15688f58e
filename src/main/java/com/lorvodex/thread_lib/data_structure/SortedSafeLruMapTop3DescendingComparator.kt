/*
 * Orders map entries by value from largest to smallest by swapping the arguments passed to
 * compareValues.
 */
package com.lorvodex.thread_lib.data_structure

class SortedSafeLruMapTop3DescendingComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        // For values 3 and 5, compareValues(5, 3) is positive, so the entry with 3 sorts after the
        // entry with 5.
        return compareValues((p1 as Map.Entry<Comparable<*>, Comparable<*>>).value, (p0 as Map.Entry<Comparable<*>, Comparable<*>>).value);
    }
}
