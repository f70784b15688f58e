/*
 * Builds a log line from the expression text and the value held by its EvalValue result, read
 * through res.value().
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.xycanvas.android.EvalValue

/**
 *表达式执行结果信息
 */
internal class ExecuteExprResultMessage(
    private val expr: String,
    private val res: EvalValue
) : () -> String {
    override fun invoke(): String {
        return "表达式执行异常｜executeExpr=$expr useDefaultEvalParse res=${res.value()}"
    }
}
