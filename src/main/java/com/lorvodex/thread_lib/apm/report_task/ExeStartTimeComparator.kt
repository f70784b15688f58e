/*
 * Orders TaskReportInfo items by startExeTimeMs ascending, so not-started tasks (-1) sort first;
 * any other element type throws ClassCastException.
 */
package com.lorvodex.thread_lib.apm.report_task

class ExeStartTimeComparator<T>  : Comparator<T>{

    override fun compare(o1: T, o2: T): Int {
        val taskInfo1 = o1 as TaskReportInfo
        val taskInfo2 = o2 as TaskReportInfo
        return compareValues(taskInfo1.startExeTimeMs, taskInfo2.startExeTimeMs)
    }

}
