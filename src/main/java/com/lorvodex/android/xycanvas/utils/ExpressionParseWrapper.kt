/*
 * Resolves template values against the data held by an ExpressionParseHelper, walking through
 * nested lists and maps. For each string, evaluate decides whether the helper's safeExecuteExpr
 * runs it or the literal string is kept. evaluateList and evaluateMapValue call each other for
 * nested containers. Null results are dropped rather than stored, and keys in
 * XYCanvas.get().parseIgnoreFields are copied without evaluation. The three properties only read
 * through to the helper.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.xycanvas.android.core.isExpression
import com.lorvodex.xycanvas.android.core.isListReference
import com.lorvodex.xycanvas.android.core.isReference

class ExpressionParseWrapper(
    internal val exprParseHelper: ExpressionParseHelper
) {
    companion object {
        private const val TAG = "ExpressionParseHelper"
    }

    internal val templateInfo: TemplateInfo
        get() = exprParseHelper.templateInfo

    internal val aSTMap: Map<String, Any>
        get() = exprParseHelper.astMap

    internal val dataSource: Any?
        get() = exprParseHelper.dataSource

    /**
     * 解值
     */
    fun evaluate(value: String): Any? {
        // List references count only while the helper has a subDataSource; otherwise such a string
        // stays literal.
        if (value.isExpression() ||
            value.isReference(value) ||
            (exprParseHelper.subDataSource != null && isListReference(value))
        ) {
            return exprParseHelper.safeExecuteExpr(value)
        }
        return value
    }

    /**
     * 解析数组
     */
    fun evaluateList(input: List<Any?>): List<Any?> {
        val result = mutableListOf<Any?>()
        for (value in input) {
            when (value) {
                is String -> evaluate(value)?.let { result.add(it) }
                is Map<*, *> -> {
                    val mapValue = evaluateMapValue(value as Map<String, Any?>)
                    // A nested map that resolves to nothing is left out, so the output can be
                    // shorter than the input, while a nested list is added even when it is empty.
                    if (mapValue.isNotEmpty()) {
                        result.add(mapValue)
                    }
                }

                is List<*> -> {
                    result.add(evaluateList(value))
                }

                else -> value?.let { result.add(it) }
            }
        }
        return result.toList()
    }

    /**
     * 字典解析
     *
     * ### key in parseIgnoreFields 忽略表达式检查
     */
    fun evaluateMapValue(map: Map<String, Any?>): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        for ((key, value) in map) {
            // An ignored key keeps its raw value, nested containers included, but a null value is
            // still omitted.
            if (key in XYCanvas.get().parseIgnoreFields) {
                value?.let { result[key] = it }
                continue
            }
            // A string that evaluates to null removes its key from the result instead of storing
            // null.
            when (value) {
                is String -> evaluate(value)?.let { result[key] = it }
                is List<*> -> result[key] = evaluateList(value)
                is Map<*, *> -> {
                    val mapValue = evaluateMapValue(value as Map<String, Any?>)
                    if (mapValue.isNotEmpty()) {
                        result[key] = mapValue
                    }
                }

                else -> value?.let {
                    result[key] = it
                }
            }
        }
        return result.toMap()
    }
}
