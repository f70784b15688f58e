/*
 * Converts JSON values parsed by Moshi into resolved values: strings starting with "$" are looked
 * up in the evaluator's expression cache, or else evaluated as an expression or resolved as a
 * "${...}" reference against the data source, and all other values pass through unchanged. A
 * single ValueResolver and Eval are built from the constructor arguments and shared by every call,
 * together with counters that printCost reports. Every method first asks PatchProxy and, if the
 * proxy reports the call as supported, returns its result instead of running its own body.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.lorvodex.android.xycanvas.utils.ResolveResult.Companion.getOrNull
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.databing.ValueResolver
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.monitor.RenderStage
import com.lorvodex.android.xycanvas.utils.EvalUtils
import com.lorvodex.android.xycanvas.utils.ResolveResult
import com.lorvodex.android.xycanvas.utils.isExpression
import com.lorvodex.android.xycanvas.utils.measureTime
import com.lorvodex.android.xycanvas.utils.unwrapExpression
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * Moshi adapter whose fromJson resolves bound values and whose toJson returns strings unchanged.
 */
@Suppress("MemberVisibilityCanBePrivate")
class AnyMoshiAdapterOpt(factory: ValueResolverFactory,
                         evalContext: EvalContext,
                         private val dataSource: Any?,
                         private val astNodeMap: Map<String, ASTNode>) {
    companion object {
        private const val TAG = "AnyMoshiAdapterOpt"
        private const val REFERENCE_PREFIX = "\${"
        private const val REFERENCE_SUFFIX = "}"
    }

    /**
     * Built once from dataSource, so every reference in this adapter resolves against the same
     * data.
     */
    private val valueResolver: ValueResolver = factory.create(dataSource)

    /**
     * The evaluator shares the resolver, the data source and astNodeMap as its expression AST
     * cache, and it logs errors through Logger.
     */
    private val eval: Eval = EvalUtils.buildEval(evalContext = evalContext,
            valueResolver = valueResolver,
            dataSource = dataSource,
            exprAstNodeCache = astNodeMap as MutableMap<String, ASTNode>) { tag, msg ->
        Logger.logError(tag) { msg }
    }

    /**
     * Counts evaluations that missed the expression cache in fromJson.
     */
    private var totalCnt = 0L
    /**
     * Counts fromJson calls answered by a non-null cached value.
     */
    private var expCacheCnt = 0L
    /**
     * Counts strings that were resolved as references.
     */
    private var totalRefCnt = 0L
    /**
     * Sum of the times measured around uncached evaluations, reported by printCost.
     */
    private var totalEvalCost = 0L
    private fun evaluate(value: String, valueResolver: ValueResolver, eval: Eval): Any? {
        val patchRet = PatchProxy.proxy3Para(value, valueResolver, eval, this, AnyMoshiAdapterOpt::class.java, 80062)
        if (patchRet.isSupported) {
            return patchRet.result
        }
        // The expression check runs first, so a string that passes both checks is evaluated as an
        // expression.
        return when {
            value.isExpression() -> tryEvaluateExpr(value.unwrapExpression(), eval)
            value.isReferenceValue() -> {
                totalRefCnt++
                resolveReference(value, valueResolver)
            }
            else -> value
        }
    }

    private fun String.isReferenceValue(): Boolean {
        val patchRet = PatchProxy.proxy1Para(this, this@AnyMoshiAdapterOpt, AnyMoshiAdapterOpt::class.java, 80067)
        if (patchRet.isSupported) {
            return patchRet.result as Boolean
        }
        // Trimming lets padded input match: " ${a} " is a reference, while "${a" is not.
        val trimmed = trim()
        return trimmed.startsWith(REFERENCE_PREFIX) && trimmed.endsWith(
                REFERENCE_SUFFIX)
    }

    private fun preEvaluateExprWitchAstNode(expression: String, eval: Eval): Any? {
        val patchRet = PatchProxy.proxy2Para(expression, eval, this, AnyMoshiAdapterOpt::class.java, 80066)
        if (patchRet.isSupported) {
            return patchRet.result
        }
        return try {
            // The whole string is passed without unwrapping, unlike tryEvaluateExpr; any Throwable
            // yields null.
            val result = eval.evaluateAstNodeOpt(expression).also {
                Logger.logError(TAG) { "preEvaluateExprWitchAstNode($expression) => $it" }
            }.value()
            result
        } catch (e: Throwable) {
            Logger.logError(TAG) { "exception preEvaluateExprWitchAstNode($expression) => null" }
            null
        }
    }

    private fun preEvaluateInner(value: String, eval: Eval): Any? {
        val patchRet = PatchProxy.proxy2Para(value, eval, this, AnyMoshiAdapterOpt::class.java, 80065)
        if (patchRet.isSupported) {
            return patchRet.result
        }
        return when {
            // Both expressions and references go through the AST-node evaluation path.
            value.isExpression() || value.isReferenceValue() -> {
                preEvaluateExprWitchAstNode(value, eval)
            }
            else -> value
        }
    }

    private fun resolveReference(ref: String, valueResolver: ValueResolver): Any? {
        val patchRet = PatchProxy.proxy2Para(ref, valueResolver, this, AnyMoshiAdapterOpt::class.java, 80063)
        if (patchRet.isSupported) {
            return patchRet.result
        }
        // A failed resolution becomes null through getOrNull.
        return valueResolver.resolveAny(ref).getOrNull().also {
            Logger.logError(TAG) { "Resolve($ref) => $it" }
        }
    }

    private fun tryEvaluateExpr(expression: String, eval: Eval): Any? {
        val patchRet = PatchProxy.proxy2Para(expression, eval, this, AnyMoshiAdapterOpt::class.java, 80064)
        if (patchRet.isSupported) {
            return patchRet.result
        }
        // Any Throwable from evaluation is logged and turned into null, so a bad expression never
        // aborts parsing.
        return try {
            eval.evaluateExpr(expression).also {
                Logger.logError(TAG) { "tryEvaluateExpr($expression) => $it" }
            }.value()
        } catch (e: Throwable) {
            Logger.logError(TAG) { "exception tryEvaluateExpr($expression) => null" }
            null
        }
    }

    /**
     * Runs pre-evaluation on one string and discards the result.
     */
    fun preEvaluate(from: String) {
        if (PatchProxy.proxyVoid1Para(from, this, AnyMoshiAdapterOpt::class.java, 80059)) {
            return
        }
        preEvaluateInner(from, eval)
    }

    @FromJson
    fun fromJson(value: Any): Any? {
        val patchRet = PatchProxy.proxy1Para(value, this, AnyMoshiAdapterOpt::class.java, 80060)
        if (patchRet.isSupported) {
            return patchRet.result
        }

        // Numbers, booleans, maps and lists are returned as they are.
        if (value !is String) {
            return value
        }

        // Only strings whose trimmed form starts with "$" can be bound values, so plain text skips
        // the cache lookup.
        if (!value.trim().startsWith("\$")) {
            return value
        }

        // The when has only an else branch, so that branch always runs.
        val result = when (value) {
            else -> {
                // A cached null counts as a miss, so the value is evaluated again and timed.
                eval.getExprValueCache(value).value()?.let {
                    expCacheCnt++
                    it
                } ?: measureTime {
                    totalCnt++
                    evaluate(value, valueResolver, eval)
                }.let {
                    // measureTime yields a pair: the second element is the time added to the
                    // total, and the first is the value returned.
                    totalEvalCost += it.second
                    it.first
                }
            }
        }
        return result
    }

    @ToJson
    fun toJson(value: String): String {
        val patchRet = PatchProxy.proxy1Para(value, this, AnyMoshiAdapterOpt::class.java, 80061)
        if (patchRet.isSupported) {
            return patchRet.result as String
        }
        return value
    }

    fun printCost(costCallBack: (stage: RenderStage, stageName: String, cost: Long) -> Unit) {
        if (PatchProxy.proxyVoid1Para(costCallBack, this, AnyMoshiAdapterOpt::class.java, 80068)) {
            return
        }
        // The accumulated evaluation time is reported under the parse-and-bind stage, and then
        // every counter is logged as a warning.
        costCallBack(RenderStage.ParseDataAndBindStage, "parse_data_and_bind_stage", totalEvalCost)
        Logger.logWarn(TAG) {
            "summary printCost totalCnt=$totalCnt expCacheCnt=$expCacheCnt totalRefCnt=$totalRefCnt${System.lineSeparator()}" +
                    " 表达和引用总共耗时 = ${totalEvalCost}ms" +
                    " evalRefCnt = ${eval.evalRefCnt.get()}" +
                    " evalRefCacheCnt = ${eval.evalRefCacheCnt.get()}" +
                    " evalRefResolveCnt = ${eval.evalRefResolveCnt.get()}"
        }
    }
}
