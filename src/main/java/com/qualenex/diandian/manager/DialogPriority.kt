package com.qualenex.diandian.manager

/**
 * 弹窗优先级，用于防止多个弹窗同时显示。
 *
 * 约束：
 * 1. 同一时刻只允许显示 1 个弹窗
 * 2. 更高优先级的弹窗可以取代更低优先级的弹窗
 */
enum class DialogPriority(val value: Int) {
    /**
     * Only value is compared. LOW is also the state after reset.
     */
    LOW(0),
    NORMAL(1),
    HIGH(2),
    CRITICAL(3)
}
