/*
 * Turns a template's attribute map into resolved values by walking nested maps and lists. Strings
 * that are references are looked up through a ValueResolver built from the data source, and
 * strings that are expressions are run through an Eval built over that same resolver. Other
 * strings and values are kept as they are. Null results and empty nested maps are dropped, while
 * keys listed in parseIgnoreFields are copied without evaluation. mapValues is the entry point: it
 * resets the per-call counters, builds the resolver and Eval, and hands the input to
 * evaluateMapValue, which recurses through evaluateList and evaluate.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.databing.ValueResolver
import com.lorvodex.android.xycanvas.utils.ResolveResult.Companion.getOrNull
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.utils.EvalUtils
import com.lorvodex.android.xycanvas.utils.ResolveResult
import com.lorvodex.android.xycanvas.utils.isExpression
import com.lorvodex.android.xycanvas.utils.isReferenceValue
import com.lorvodex.android.xycanvas.utils.unwrapExpression
import com.lorvodex.robust.PatchProxy
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Locale

/**
 * parseIgnoreFields defaults to an empty set, in which case every key is evaluated.
 */
class DefaultValueMapper internal constructor(
    private val factory: ValueResolverFactory,
    private val evalContext: EvalContext,
    private val parseIgnoreFields: Set<String> = HashSet()
) : ValueMapper {

    companion object { private const val TAG = "DefaultValueMapper" }
    /**
     * These counters are mutable instance state; mapValues zeroes them at the start of each call,
     * and they are read only by its debug log.
     */
    private var totalCnt = 0L
    private var totalEvalCnt: Long = 0
    private var totalRefCnt: Long = 0

    /**
     * Returns the input unchanged when it is neither a reference nor an expression. For example,
     * "hello" comes back as "hello" and no counter moves.
     */
    private fun evaluate(input: String, valueResolver: ValueResolver, eval: Eval): Any? {
        val proxyResult = PatchProxy.proxy3Para(
            input, valueResolver, eval,
            this,
            DefaultValueMapper::class.java,
            70047
        )
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        var result = input as Any?
        if (input.isReferenceValue()) {
            totalRefCnt += 1
            totalCnt += 1
            result = resolveReference(input, valueResolver)
        } else if (input.isExpression()) {
            totalEvalCnt += 1
            totalCnt += 1
            // The expression wrapper is stripped before evaluation, so Eval receives only the
            // inner expression text.
            result = evaluateExpression(input.unwrapExpression(), eval)
        }
        return result
    }

    @TryCatchReviewed
    private fun evaluateExpression(expression: String, eval: Eval): Any? {
        val proxyResult = PatchProxy.proxy2Para(
            expression, eval,
            this,
            DefaultValueMapper::class.java,
            70049
        )
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        // Any Exception from evaluation is logged and turned into null, and callers then leave
        // that value out of their result.
        return try {
            val evalValue = eval.evaluateExpr(expression)
           Logger.logDebug(TAG){
               "Evaluate($expression) => $evalValue"
           }
            evalValue.value()
        } catch (e: Exception) {
            Logger.logError(TAG, e) { "exception Evaluate($expression) => null" }
            null
        }
    }

    /**
     * Strings are evaluated and dropped when they yield null, and nested maps are dropped when
     * they come out empty. Nested lists are always kept, even when empty. For example, if "a" is
     * plain text, ["a", {}, []] becomes ["a", []].
     */
    private fun evaluateList(input: List<Any>, valueResolver: ValueResolver,
                             eval: Eval): List<Any> {
        val proxyResult = PatchProxy.proxy3Para(input, valueResolver, eval,
                this,
                DefaultValueMapper::class.java,
                70045
            )
        if (proxyResult.isSupported) {
            return proxyResult.result as List<Any>
        }
        val resultList = ArrayList<Any?>()
        input.forEach { value ->
            when (value) {
                is String -> {
                    evaluate(value, valueResolver, eval)?.let {
                        resultList.add(it)
                    }
                }
                is Map<*, *> -> {
                    val map =
                        evaluateMapValue(value as Map<Any, Any?>, valueResolver, eval)
                    if (map.isNotEmpty()) {
                        resultList.add(map)
                    }
                }
                is List<*> -> {
                    resultList.add(evaluateList(value as List<Any>, valueResolver, eval))
                }
                else -> {
                    if (value != null) {
                        resultList.add(value)
                    }
                }
            }
        }
        // filterNotNull changes the element type from Any? to Any; the branches above never add
        // null.
        return resultList.filterNotNull()
    }

    /**
     * The LinkedHashMap keeps the input key order. For example, if "x" is plain text, {"a": "x",
     * "b": null, "c": {}} maps to {"a": "x"}.
     */
    private fun evaluateMapValue(map: Map<Any, Any?>, valueResolver: ValueResolver,
                                 eval: Eval
    ): Map<Any, Any> {
        val proxyResult = PatchProxy.proxy3Para(
            map, valueResolver, eval,
            this,
            DefaultValueMapper::class.java,
            70044
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<Any, Any>
        }
        val resultMap = LinkedHashMap<Any, Any>()
        map.forEach { (key, value) ->
            if (parseIgnoreFields.contains(key)) {
                value?.let { resultMap[key] = it }
            } else {
                when (value) {
                    is String -> {
                        evaluate(value, valueResolver, eval)?.let {
                            resultMap[key] = it
                        }
                    }
                    is List<*> -> {
                        // A list value is always stored, even when it evaluates to an empty list,
                        // unlike a map value, which is stored only when non-empty.
                        resultMap[key] = evaluateList(value as List<Any>, valueResolver, eval)
                    }
                    is Map<*, *> -> {
                        val newMap =
                            evaluateMapValue(value as Map<Any, Any?>, valueResolver, eval)
                        if (newMap.isNotEmpty()) {
                            resultMap[key] = newMap
                        }
                    }
                    else -> {
                        value?.let { resultMap[key] = it }
                    }
                }
            }
        }
        // toMap returns a read-only copy that keeps the insertion order.
        return resultMap.toMap()
    }

    private fun resolveReference(reference: String, valueResolver: ValueResolver): Any? {
        val proxyResult = PatchProxy.proxy2Para(reference, valueResolver,
                this,
                DefaultValueMapper::class.java,
                70048
            )
        if (proxyResult.isSupported) {
            return proxyResult.result
        }
        // getOrNull turns a failed resolution into null, so a reference that does not resolve is
        // left out of the mapped result.
        val realValue = valueResolver.resolveAny(reference)
        val resultValue = realValue.getOrNull()
       Logger.logDebug(TAG){
           "Resolve($reference) => $resultValue"
       }
        return resultValue
    }
    override fun mapValues(
        input: Map<Any, Any?>,
        dataSource: Any?,
        appLanguage: Locale?,
        langMap: Map<String, Any?>?,
        failedCallback: ((String, List<EvalValue>, Int, String) -> Unit)?
    ): Map<Any, Any> {
        val proxyResult = PatchProxy.proxy5Para(
            input, dataSource, appLanguage, langMap, failedCallback,
            this,
            DefaultValueMapper::class.java,
            70041
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<Any, Any>
        }
        // The counters are reset first so that the log below reports counts for this call only.
        totalCnt = 0
        totalRefCnt = 0
        totalEvalCnt = 0
        // The resolver is built from dataSource on every call, and the Eval wraps that same
        // resolver, so references and expressions read the same data.
        val valueResolver = factory.create(dataSource)
        val eval = EvalUtils.buildEval(evalContext, valueResolver)
        // The language map, failure callback and locale are set on the Eval before any evaluation,
        // so every expression in this call uses them.
        eval.langMap = langMap as Map<String, Any>?
        eval.failedCallback = failedCallback
        eval.appLanguage = appLanguage
        val resultMap =
            evaluateMapValue(input, valueResolver, eval)
        Logger.logDebug(TAG){
            "mapValues exp totalCnt=$totalCnt totalEvalCnt=$totalEvalCnt totalRefCnt=$totalRefCnt"
        }
        return resultMap
    }

    override fun mapValuesByASTCache(
        input: Map<Any, Any?>,
        dataSource: Any?,
        astNodeMap: Map<String, ASTNode>,
        appLanguage: Locale?,
        langMap: Map<String, Any?>?,
        failedCallback: ((String, List<EvalValue>, Int, String) -> Unit)?
    ): Map<Any, Any> {
        val proxyResult = PatchProxy.proxy(
            arrayOf(input, dataSource, astNodeMap, appLanguage, langMap, failedCallback),
            this,
            DefaultValueMapper::class.java,
            70043
        )
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<Any, Any>
        }
        TODO("Not yet implemented")
    }
}
