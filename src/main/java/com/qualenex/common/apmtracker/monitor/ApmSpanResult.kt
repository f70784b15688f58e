package com.qualenex.common.apmtracker.monitor

/**
 * 处理结果枚举
 */
enum class ApmSpanResult(val value: String) {
    /** 处理结束，成功 */
    SUCCESS("success"),
    /** 处理结束，失败 */
    FAIL("fail"),
    /** 处理结束，超时 */
    TIMEOUT("timeout")
}
