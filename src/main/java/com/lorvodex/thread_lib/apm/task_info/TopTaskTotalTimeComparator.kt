/*
 * Sorts TaskExeTimeInfo items by totalTime in descending order. Because compareValues gets o2
 * first, 500 precedes 200. Other argument types fail the cast.
 */
package com.lorvodex.thread_lib.apm.task_info

import com.lorvodex.thread_lib.monitor.top_task.TaskExeTimeInfo

import java.util.Comparator

/**
 * 按汇总执行耗时降序排列TaskExeTimeInfo的Comparator。
 */
private class TopTaskTotalTimeComparator<T : Any> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues((o2 as TaskExeTimeInfo).totalTime, (o1 as TaskExeTimeInfo).totalTime)
    }
}
