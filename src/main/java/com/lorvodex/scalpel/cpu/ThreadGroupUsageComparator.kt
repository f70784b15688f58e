/*
 * Orders items, cast to a Pair of name and AggregatedThreadDetail, by totalCpuUsage, highest
 * first, because o2 is compared before o1.
 */
package com.lorvodex.scalpel.cpu

import kotlin.comparisons.compareValues

/**
 * AggregatedThreadDetail 根据 cpu 总和降序排序
 */
class ThreadGroupUsageComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as Pair<String, AggregatedThreadDetail>).second?.totalCpuUsage,
            (o1 as Pair<String, AggregatedThreadDetail>).second?.totalCpuUsage
        )
    }
}
