package com.lorvodex.fortuna.engine

/**
 * 统一会话状态定义，用于 compareAndSetState 语义。
 */
enum class FortunaSessionState {
    IDLE,           // 初始/就绪
    RUNNING,        // 执行中
    WAITING_TOOL,   // 等待工具结果
    COMPLETING,     // 正在处理剩余数据
    COMPLETED,      // 已完成
    CANCELLED,      // 已取消
    FAILED;         // 失败

    /**
     * transitionIfNotTerminal refuses to leave these three states; only reset does.
     */
    val isTerminal: Boolean
        get() = this == CANCELLED || this == FAILED || this == COMPLETED
}
