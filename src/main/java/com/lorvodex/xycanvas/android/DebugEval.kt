/*
 * Extends Eval so that each evaluation also yields a readable trace. evaluateSubTree and
 * evaluateSubTreeOpt write each node's outcome as text into node.result. The entry points then
 * build a trace from the AST with EvalDebugUtils and send it to exLog under the "Eval" tag.
 * evaluateAstNodeOpt keeps both the value and the trace per expression string, in exprValueCache
 * and exprTraceCache, so a repeated expression replays the stored trace instead of walking the
 * tree again. Each override first calls PatchProxy and returns its result when isSupported is
 * true.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.unwrapExpression
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * [Eval] variant that records each node's result and logs the expression trace.
 */
internal class DebugEval(
    context: EvalContext = Eval.newContext().build(),
    dataSource: Any? = null,
    exprAstNodeCache: MutableMap<String, ASTNode> = HashMap(),
    exLog: (tag: String, logMsg: String) -> Unit = { _, _ -> }
) : Eval(context, dataSource, exprAstNodeCache, exLog) {

    // Maps an expression string to the trace text built on its first evaluation. Entries are only
    // added when an AST node was found, so expressions evaluated through the fallback path have no
    // trace to replay.
    private val exprTraceCache = ConcurrentHashMap<String, String>()

    override fun evaluateAstNodeOpt(expression: String): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(expression, this, DebugEval::class.java, 21840)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // A cached value skips evaluation entirely, but the stored trace is logged again so every
        // use shows up in the log. If the entry is gone by the second read, EvalValue.from(null)
        // is returned.
        if (exprValueCache.get(expression) != null) {
            val trace = exprTraceCache.get(expression)
            if (trace != null) {
                exLog("Eval", EvalDebugUtils.buildExpressionTraceLogMsg(expression, trace))
            }
            return exprValueCache.get(expression) ?: EvalValue.from(null)
        }
        // Without a cached AST, the failure is logged and the raw text is evaluated after
        // unwrapExpression. On that path no trace is built or stored.
        val exprAstNode = exprAstNodeCache.get(expression)
        val value: EvalValue
        if (null != exprAstNode) {
            value = evaluateSubTreeOpt(exprAstNode)
        } else {
            exLog("Eval", "evaluateAstNodeOpt expr=$expression fail find astNode")
            value = evaluate(expression.unwrapExpression())
        }
        // The trace is read after evaluateSubTreeOpt has run, so the node.result fields it reports
        // hold this run's outcomes.
        if (exprAstNode != null) {
            val trace = EvalDebugUtils.getExpressionTrace(exprAstNode)
            exprTraceCache.put(expression, trace)
            exLog(
                "Eval", EvalDebugUtils.buildExpressionTraceLogMsg(
                    expression,
                    trace
                )
            )
        }
        // The value is cached on both paths, so the next call for this expression takes the
        // early-return branch above.
        exprValueCache.put(expression, value)

        return value
    }

    // Evaluates first and only then looks the AST up in EvalCache. Nothing is logged when
    // EvalCache has no AST for the expression, but the value is returned either way.
    override fun evaluateExpr(expression: String): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            expression,
            this,
            DebugEval::class.java,
            21832
        )
        if (result.isSupported) {
            return result.result as EvalValue
        }
        val valueExp = evaluate(expression)
        val astNode = EvalCache.getExpressionAst(expression)
        if (null != astNode) {
            exLog(
                "Eval", EvalDebugUtils.buildExpressionTraceLogMsg(
                    expression,
                    EvalDebugUtils.getExpressionTrace(astNode)
                )
            )
        }
        return valueExp
    }

    override fun evaluateSubTree(node: ASTNode): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            node,
            this,
            DebugEval::class.java,
            21836
        )
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // Store the outcome (value or exception message) on the node for the trace, then rethrow failures
        val runCatching =
            kotlin.runCatching { super.evaluateSubTree(node) }
        // Example: a node evaluating to 3 gets result "3". A failure whose message is null stores
        // "exception: " followed by the exception's own string form.
        if (runCatching.exceptionOrNull() != null) {
            val exception = runCatching.exceptionOrNull()
            node.result = "exception: ${exception?.message ?: exception}"
        }
        if (runCatching.isSuccess) {
            node.result = runCatching.getOrThrow().value().toString()
        }
        // getOrThrow rethrows the original exception, so callers see the same failure the base
        // Eval would raise.
        return runCatching.getOrThrow()
    }

    // Same recording as evaluateSubTree, but wraps the optimised walk that evaluateAstNodeOpt
    // uses.
    override fun evaluateSubTreeOpt(node: ASTNode): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            node,
            this,
            DebugEval::class.java,
            21838
        )
        if (result.isSupported) {
            return result.result as EvalValue
        }
        val runCatching =
            kotlin.runCatching { super.evaluateSubTreeOpt(node) }
        if (runCatching.exceptionOrNull() != null) {
            val exception = runCatching.exceptionOrNull()
            node.result = "exception: ${exception?.message ?: exception}"
        }
        if (runCatching.isSuccess) {
            node.result = runCatching.getOrThrow().value().toString()
        }
        return runCatching.getOrThrow()
    }

    override fun evaluateWithAstNode(expression: String, astNode: ASTNode): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            expression,
            astNode,
            this,
            DebugEval::class.java,
            21834
        )
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // A blank or whitespace-only expression returns an empty-string value without evaluating
        // astNode and without logging.
        if (expression.trim().isEmpty()) {
            return EvalValue.from("")
        }
        // Goes through this class's evaluateSubTree so node results are filled before the trace is
        // read.
        val value = evaluateSubTree(astNode)
        exLog(
            "Eval", EvalDebugUtils.buildExpressionTraceLogMsg(
                expression,
                EvalDebugUtils.getExpressionTrace(astNode)
            )
        )
        return value
    }

    // A missing entry yields EvalValue.from(null) rather than null. The trace is logged only if
    // one was stored by evaluateAstNodeOpt.
    override fun getExprValueCache(expr: String): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(
            expr,
            this,
            DebugEval::class.java,
            21843
        )
        if (result.isSupported) {
            return result.result as EvalValue
        }
        val trace = exprTraceCache.get(expr)
        if (trace != null) {
            exLog("Eval", EvalDebugUtils.buildExpressionTraceLogMsg(expr, trace))
        }
        return exprValueCache.get(expr) ?: EvalValue.from(null)
    }
}
