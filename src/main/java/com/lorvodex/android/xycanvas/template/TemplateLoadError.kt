/*
 * Describes why a template failed to load by pairing a numeric code with a TemplateLoadErrorType,
 * a message and an optional cause.
 */
package com.lorvodex.android.xycanvas.template

/**
 * 模板加载错误结果
 */
data class TemplateLoadError(
    val errorCode: Int,
    val errorMessage: String,
    val cause: Throwable? = null,
    val errorType: TemplateLoadErrorType
) {
    companion object {
        /**
         * Each code has a TemplateLoadErrorType of the same name, but the constructor does not
         * check that the two agree.
         */
        const val ERROR_NOT_INITIALIZED = 1001
        const val ERROR_INIT_TIMEOUT = 1002
        const val ERROR_TEMPLATE_NOT_FOUND = 1003
        const val ERROR_VERSION_NOT_FOUND = 1004
        const val ERROR_FILE_INCOMPLETE = 1005
        const val ERROR_PARSE_FAILED = 1006
        const val ERROR_INIT_TIMEOUT_NO_WAIT = 1007
        const val ERROR_INIT_TIMEOUT_TRIGGER_WAIT = 1008
        const val ERROR_UNKNOWN = 1099
    }
}
