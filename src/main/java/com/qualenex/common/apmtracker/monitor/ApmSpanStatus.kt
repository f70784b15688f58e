package com.qualenex.common.apmtracker.monitor

/**
 * 处理状态枚举
 */
enum class ApmSpanStatus(val value: String) {
    /** 成功状态 */
    OK("ok"),
    /** 错误状态 */
    ERROR("error"),
    /** 默认状态 */
    UNSET("unset")
}
