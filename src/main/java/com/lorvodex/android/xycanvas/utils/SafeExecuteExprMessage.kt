/*
 * Builds a parse-failure line with the expression in parentheses, followed by the throwable's
 * toString.
 */
package com.lorvodex.android.xycanvas.utils

/**
 * safeExecuteExpr表达式解析异常
 */
internal class SafeExecuteExprMessage(
    private val expr: String,
    private val e: Throwable
) : () -> String {
    override fun invoke(): String {
        return "表达式解析异常 ｜ ($expr) ｜$e"
    }
}
