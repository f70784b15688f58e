/*
 * Wraps an already built message so it fits where a () -> String is expected.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * 表达式执行异常
 */
internal class ExecuteExprEvalMessage(private val msg: String) : () -> String {
    override fun invoke(): String {
        return msg
    }
}
