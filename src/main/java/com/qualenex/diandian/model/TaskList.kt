/*
 * Groups task items under a title with an expanded flag, and derives progress from each item's
 * status.
 */
package com.qualenex.diandian.model

/**
 * 任务列表（包含标题和任务列表）
 */
data class TaskList(
    val title: String,
    val tasks: List<TaskItem>,
    var isExpanded: Boolean = true
) {
    /**
     * 获取已完成任务数量
     */
    fun getCompletedCount(): Int {
        // Only COMPLETED counts; for example, two of three completed gives 2.
        return tasks.count { it.status == TaskStatus.COMPLETED }
    }
    
    /**
     * 获取任务总数
     */
    fun getTotalCount(): Int {
        return tasks.size
    }
    
    /**
     * 判断是否所有任务都已完成
     */
    fun isAllCompleted(): Boolean {
        // An empty list is never all completed, because all() alone is true when there are no
        // tasks.
        return tasks.isNotEmpty() && tasks.all { it.status == TaskStatus.COMPLETED }
    }
}
