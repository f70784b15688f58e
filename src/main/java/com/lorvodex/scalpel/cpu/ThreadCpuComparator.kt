/*
 * Orders items, cast to ThreadInfo, by cpuPercent from highest to lowest, because o2 is compared
 * before o1.
 */
package com.lorvodex.scalpel.cpu

import com.lorvodex.scalpel.cpu.model.ThreadInfo
import kotlin.comparisons.compareValues

/**
 * 用于排序
 * ThreadInfo 根据cpu百分比降序排序
 */
class ThreadCpuComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as ThreadInfo).cpuPercent, (o1 as ThreadInfo).cpuPercent)
    }
}
