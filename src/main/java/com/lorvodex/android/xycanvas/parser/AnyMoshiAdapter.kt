/*
 * Binds data into JSON values while Moshi parses a template. Each string that starts with $ is
 * either evaluated as an expression, resolved as a ${...} reference against dataSource, or
 * returned as is. The resolver and the evaluator are built once in the constructor and shared by
 * every call. preEvaluate fills cacheMap ahead of parsing, and fromJson answers from that cache
 * before evaluating anew. Counts and summed time gathered along the way are reported by printCost.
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
import com.lorvodex.android.xycanvas.utils.wrapExpression
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * 自定义 Moshi 适配器，用于解析数据绑定表达式
 *
 * 在 Adapter 中完成数据绑定，返回 Json代表的对象
 */
class AnyMoshiAdapter(factory: ValueResolverFactory, evalContext: EvalContext,
                      private val dataSource: Any?,
                      private val astNodeMap: Map<String, ASTNode>) {

    companion object {
        private const val TAG = "AnyMoshiAdapter"
        private const val REFERENCE_PREFIX = "\${"
        private const val REFERENCE_SUFFIX = "}"
    }

    /**
     * Built once from dataSource and reused for every reference resolution and expression
     * evaluation.
     */
    private val valueResolver: ValueResolver = factory.create(dataSource)

    private val eval = EvalUtils.buildEval(evalContext, valueResolver)

    // 支持数据绑定的值，缓存一轮绑定的结果
    private val cacheMap = ConcurrentHashMap<String, Any?>()


    // for stat
    private var totalCnt: Long = 0L
    /**
     * Cache hits in fromJson; totalCnt counts the evaluations that missed the cache.
     */
    private var expCacheCnt: Long = 0L
    private var totalRefCnt: Long = 0L
    private var totalEval: Long = 0L


    /**
     * Expressions are checked before references, so a string matching both is evaluated as an
     * expression. Anything else comes back as the original string.
     */
    private fun evaluate(value: String, valueResolver: ValueResolver, eval: Eval): Any? {
        if (value.isExpression()) {
            return tryEvaluateExpressionWitchCachedAstNode(value.unwrapExpression(), eval)
        } else if (isReferenceValue(value)) {
            totalRefCnt ++
            return resolveReference(value, valueResolver)
        }
        return value
    }

    /**
     * Check if value is a single reference value, such as ${data.id}
     * value.startsWith(REFERENCE_PREFIX) means value starts with ${, value.endsWith(REFERENCE_SUFFIX) means value ends with }
     */
    private fun isReferenceValue(value: String): Boolean {
        // Trimming lets surrounding whitespace through, so " ${data.id} " counts as a reference.
        val text = value.trim()
        return text.startsWith(REFERENCE_PREFIX) && text.endsWith(REFERENCE_SUFFIX)
    }

    /**
     * Resolve reference
     */
    private fun resolveReference(ref: String, valueResolver: ValueResolver): Any? {
        // The resolver receives the whole ${...} text, and its result is unwrapped with getOrNull.
        val result = valueResolver.resolveAny(ref).getOrNull()
        Logger.logDebug(TAG) {
            "Resolve($ref) => $result"
        }
        return result
    }

    /**
     *  动态求值，优先使用缓存的 AST 节点
     */
    private fun tryEvaluateExpressionWitchCachedAstNode(expression: String, eval: Eval): Any? {
        return try {
            // astNodeMap is keyed by the wrapped form, so the unwrapped text is rewrapped before
            // the lookup. Without a cached node, the text is parsed from scratch.
            val astNode = astNodeMap[expression.wrapExpression()]
            val value = if (astNode != null) {
                eval.evaluateWithAstNode(expression, astNode)
            } else {
                eval.evaluateExpr(expression)
            }
            Logger.logDebug(TAG) {
                "Evaluate($expression) => $value"
            }
            value.value()
        } catch (t: Throwable) {
            Logger.logDebug(TAG) {
                "exception Evaluate($expression) => null"
            }
            null
        }
    }

    /**
     * Entry Point of data binding
     */
    @FromJson
    fun fromJson(value: Any): Any? {
        // Non-string JSON values such as numbers, maps and lists pass through unbound.
        if (value !is String) {
            return value
        }
        // With no data source, or no leading $ after trimming, the string is kept literally.
        if (dataSource == null || !value.trim().startsWith("$")) {
            return value
        }
        // fromJson never writes the cache, so hits come only from preEvaluate. Null results are
        // never stored, so a null value is recomputed on every call.
        if (cacheMap.get(value) != null) {
            expCacheCnt ++
            return cacheMap.get(value)
        }
        val (result, time) = measureTime {
            totalCnt++
            evaluate(value, valueResolver, eval)
        }
        totalEval += time
        return result
    }



    /**
     * Meant to run before parsing so that later fromJson calls for the same string hit the cache.
     */
    fun preEvaluate(from: String) {
        val value = evaluate(from, valueResolver, eval)
        // ConcurrentHashMap rejects null values
        if (value != null) {
            cacheMap[from] = value
        }
    }


    fun printCost(costCallBack: ((RenderStage, String, Long) -> Unit)) {

        // Only time spent in fromJson is reported; preEvaluate work is not included.
        costCallBack(RenderStage.ParseTemplateJsonStageOpt, "parse_data_and_bind_stage", totalEval)

        val summary = "" +
            " printCost" +
            " totalCnt=$totalCnt" +
            " expCacheCnt=$expCacheCnt" +
            " totalRefCnt=$totalRefCnt" +
            System.lineSeparator() +
            "表达和引用总共耗时 = $totalEval ms"


        Logger.logInfo(TAG) {
            "summary$summary"
        }
    }


    @ToJson
    fun toJson(value: String): String {
        return value
    }
}
