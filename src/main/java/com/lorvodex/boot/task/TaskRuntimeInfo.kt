package com.lorvodex.boot.task

/**
 * What a boot run records of one task: when it reached each state, and the thread it ran on.
 */
class TaskRuntimeInfo {
    val stateTimes = HashMap<Int, Long>()
    var threadName: String? = null

    fun recordStateTime(state: Int, time: Long) {
        stateTimes[state] = time
    }

    fun recordThreadName(name: String) {
        threadName = name
    }
}
