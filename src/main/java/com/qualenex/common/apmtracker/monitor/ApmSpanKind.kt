package com.qualenex.common.apmtracker.monitor

/**
 * span 类型
 */
enum class ApmSpanKind(val value: String) {
    /**
     * 内部业务 span
     */
    INTERNAL("internal"),

    /**
     * 外部调用 span
     */
    CLIENT("client")
}
