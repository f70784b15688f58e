package com.qualenex.diandian.model

/**
 * 任务项
 */
data class TaskItem(
    val id: String,
    val title: String,
    var status: TaskStatus = TaskStatus.PENDING
)
