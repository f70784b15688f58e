package com.lorvodex.boot.util

import com.lorvodex.boot.task.Task

object Utils {
    /**
     * Orders boot tasks for the priority queue: the higher priority comes first.
     */
    fun compareTasks(lhs: Task, rhs: Task): Int = rhs.priority.compareTo(lhs.priority)
}
