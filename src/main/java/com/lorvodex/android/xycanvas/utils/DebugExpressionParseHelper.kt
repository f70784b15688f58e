/*
 * Adds debugging traces to expression evaluation. executeExpr first checks the value cache
 * inherited from ExpressionParseHelper. On a miss, it looks the expression up in astMap and runs
 * it through executeAST, which writes the outcome into the AST map under "result". When
 * DslDebugUtil enables expression debug logging, the trace read from that annotated AST is logged
 * and kept in exprTraceCache for later cache hits. The trace is also copied into evalDebugInfo and
 * saved through DslPreviewDebugManager under the template name.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.debugger.DslPreviewDebugManager
import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.android.xycanvas.kitt.expr.ExprContext
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalDebugUtils
import com.lorvodex.xycanvas.android.EvalExpressionExecuteInfo
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class DebugExpressionParseHelper(
    astMap: Map<String, Any>,
    dataSource: Any?,
    template: Template,
    templateInfo: TemplateInfo,
    language: Locale? = null,
    private val evalDebugInfo: MutableMap<String, EvalExpressionExecuteInfo>? = null
) : ExpressionParseHelper(astMap, dataSource, template, templateInfo, language) {

    companion object {
        private const val RESULT = "result"
    }

    /**
     * Maps an expression string to its trace text. It is written only when expression debug
     * logging is on, and cache hits read it back so they can log and report the same trace.
     */
    private val exprTraceCache = ConcurrentHashMap<String, String>()

    // Stores the evaluation result (or the exception message) in the AST for debugging
    override fun executeAST(ast: MutableMap<String, Any>, exprContext: ExprContext): Any? {
        // When the proxy reports itself supported, its result is returned instead of running the
        // body below.
        val proxyResult = PatchProxy.proxy2Para(ast, exprContext, this, DebugExpressionParseHelper::class.java, 81666)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        // Failures are captured rather than thrown at once, so the AST records "exception:
        // <message>" before getOrThrow rethrows the same throwable. A null result is stored as the
        // string "null".
        val result = runCatching { super.executeAST(ast, exprContext) }
        result.exceptionOrNull()?.let {
            ast[RESULT] = "exception: ${it.message ?: it}"
        }
        if (result.isSuccess) {
            ast[RESULT] = result.getOrNull().toString()
        }
        return result.getOrThrow()
    }

    @Throws(JSONException::class)
    override fun executeExpr(expr: String, exprContext: ExprContext): Any? {
        val proxyResult = PatchProxy.proxy2Para(expr, exprContext, this, DebugExpressionParseHelper::class.java, 81665)
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        val isEnableExprDebugLog = DslDebugUtil.enableExprDebugLog()
        // A hit skips evaluation. Only non-null values are ever cached, so an expression that
        // evaluates to null is evaluated again on every call. On a hit, evalDebugInfo is filled
        // even when logging is off, with an empty trace if none was recorded.
        if (exprValueCache[expr] != null) {
            if (isEnableExprDebugLog) {
                exprTraceCache[expr]?.let {
                    Logger.logDebug("ASTExecuteHelper") {
                        EvalDebugUtils.buildExpressionTraceLogMsg(
                            expr,
                            it
                        )
                    }
                }
            }
            evalDebugInfo?.put(
                expr,
                EvalExpressionExecuteInfo(
                    exprTraceCache[expr] ?: "",
                    exprValueCache[expr].toString()
                )
            )
            return exprValueCache[expr]
        }
        // An expression with no entry in astMap, or whose entry is not a map, yields null and
        // leaves both caches untouched.
        val ast = astMap[expr]
        if (ast is Map<*, *>) {
            @Suppress("UNCHECKED_CAST")
            val value = executeAST(ast as MutableMap<String, Any>, exprContext)
            if (isEnableExprDebugLog) {
                // Read after executeAST so that the trace includes the result entries just written
                // into the AST.
                val trace = EvalDebugUtils.getExpressionTrace(ast)
                evalDebugInfo?.put(expr, EvalExpressionExecuteInfo(trace, value.toString()))
                Logger.logDebug("ASTExecuteHelper") {
                    EvalDebugUtils.buildExpressionTraceLogMsg(
                        expr,
                        trace
                    )
                }
                exprTraceCache[expr] = trace
                DslPreviewDebugManager.saveExprTrace(
                    template.name,
                    expr,
                    EvalDebugUtils.getJSONTrace(ast)
                )
            }
            value?.let { exprValueCache[expr] = it }
            return value
        }
        return null
    }

}
