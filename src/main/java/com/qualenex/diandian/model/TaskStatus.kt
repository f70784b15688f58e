package com.qualenex.diandian.model

/**
 * 任务状态：等待中 / 已完成 / 失败
 */
enum class TaskStatus {
    PENDING,
    COMPLETED,
    FAILED
}
