package com.lorvodex.android.xycanvas.template

/**
 * 错误类型定义
 */
enum class TemplateLoadErrorType {
    NOT_INITIALIZED,          // 未初始化
    INIT_TIMEOUT,             // 初始化超时
    INIT_TIMEOUT_NO_WAIT,     // 初始化超时且不等待
    INIT_TIMEOUT_TRIGGER_WAIT,// 初始化超时，触发等待
    TEMPLATE_NOT_FOUND,       // 模板不存在
    VERSION_NOT_FOUND,        // 版本不存在
    FILE_INCOMPLETE,          // 文件不完整
    PARSE_FAILED,             // 解析失败
    /**
     * Catch-all, paired with ERROR_UNKNOWN (1099).
     */
    UNKNOWN
}
