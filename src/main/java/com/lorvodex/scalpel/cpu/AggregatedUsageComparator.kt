/*
 * Orders items, cast to a Pair of name and AggregatedThreadDetail, by totalCpuUsage divided by
 * appearCount, highest first, because o2 is compared before o1.
 */
package com.lorvodex.scalpel.cpu

import kotlin.comparisons.compareValues

/**
 * 用于排序
 * AggregatedThreadDetail 根据cpu降序排序 取决于 cpu总和/出现次数
 */
class AggregatedUsageComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o2 as Pair<String, AggregatedThreadDetail>).second?.run { totalCpuUsage / appearCount },
            (o1 as Pair<String, AggregatedThreadDetail>).second?.run { totalCpuUsage / appearCount }
        )
    }
}
