/*
 * Orders TaskReportInfo items by enqueueTimeMs ascending, earliest enqueued first; other element
 * types throw ClassCastException.
 */
package com.lorvodex.thread_lib.apm.report_task

class WaitTimeComparator<T>  : Comparator<T>{

    override fun compare(o1: T, o2: T): Int {
        val taskInfo1 = o1 as TaskReportInfo
        val taskInfo2 = o2 as TaskReportInfo
        return compareValues(taskInfo1.enqueueTimeMs, taskInfo2.enqueueTimeMs)
    }

}
