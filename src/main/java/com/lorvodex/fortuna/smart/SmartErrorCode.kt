package com.lorvodex.fortuna.smart

/**
 * SMART 内置错误码。
 */
object SmartErrorCode {
    /** 通用业务错误 */
    const val BUSINESS_ERROR = "BUSINESS_ERROR"
    /** 协议格式错误 */
    const val PROTOCOL_ERROR = "PROTOCOL_ERROR"
    /** 超时 */
    const val TIMEOUT = "TIMEOUT"
    /** 工具执行失败 */
    const val TOOL_ERROR = "TOOL_ERROR"
    /** 大模型侧错误 */
    const val LLM_ERROR = "LLM_ERROR"
    /** 主动取消 */
    const val CANCELLED = "CANCELLED"
    /** 权限被拒绝 */
    const val PERMISSION_DENIED = "PERMISSION_DENIED"
    /** 工具不支持同步执行。 */
    const val TOOL_NOT_SYNC_CAPABLE = "TOOL_NOT_SYNC_CAPABLE"
}
