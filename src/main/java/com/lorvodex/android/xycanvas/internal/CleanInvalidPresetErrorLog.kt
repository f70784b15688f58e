/*
 * Defers formatting; a null throwable message is rendered as the text null.
 */
package com.lorvodex.android.xycanvas.internal

/**
 * 日志桥接：清理无效内置模板错误
 */
internal class CleanInvalidPresetErrorLog(private val error: Throwable) : () -> String {
    override fun invoke(): String = "清理无效内置模版异常:${error.message}"
}
