/*
 * Holds one task's start and end times, first screen time and startup point; toString leaves out
 * the point.
 */
package com.lorvodex.thread_lib.monitor.app_startup_task

class AppStartupTaskApmInfo(
    val taskName: String,
    val startTime: Long,
    val endTime: Long,
    val fsTime: Long,
    val startupPoint: String
) {
    override fun toString(): String {
        return "AppStartupTaskApmInfo(taskName='$taskName', start=$startTime, end=$endTime, fsTime=$fsTime)"
    }
}
