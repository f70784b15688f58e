/*
 * Declares two task execution-time info kinds.
 */
package com.lorvodex.thread_lib.apm.task_info

enum class TaskExeTimeInfoType {

    /**
     * Declaration order sets ordinals: DEBUG_TASK is 0, MONITOR_TASK is 1.
     */
    DEBUG_TASK, MONITOR_TASK
}
