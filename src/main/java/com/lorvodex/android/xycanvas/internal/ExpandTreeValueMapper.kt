/*
 * Walks a template's nested map tree and returns a copy in which string values that are
 * expressions or references are replaced by their evaluated results. mapValuesByASTCache resets
 * the counters and builds one Eval from the data source, cached AST nodes, language settings and
 * callbacks. It then passes the root map to evaluateMapValue, which recurses into lists through
 * evaluateList. Nested maps that come back empty and strings that evaluate to null are left out,
 * while lists are kept even when empty. An evaluation failure is logged and yields null, so a bad
 * expression drops one entry rather than aborting the walk.
 */
package com.lorvodex.android.xycanvas.internal

import com.lorvodex.android.xycanvas.databing.ValueResolver
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.android.xycanvas.utils.EvalUtils
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.isExpression
import com.lorvodex.xycanvas.android.core.isReference
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Locale

class ExpandTreeValueMapper(
    private val template: Template,
    private val factory: ValueResolverFactory,
    private val evalContext: EvalContext,
    private val parseIgnoreFields: Set<String> = HashSet()
) : ValueMapper {
    /**
     * Per-call counters, reset at the start of mapValuesByASTCache and only logged at its end;
     * totalCnt always equals the other two added together.
     */
    private var totalCnt = 0L
    private var totalEvalCnt = 0L
    private var totalRefCnt = 0L

    /**
     * A string is counted as an expression first, else as a reference, then evaluated. Plain
     * strings come back unchanged, so only evaluated strings can return null.
     */
    private fun evaluate(value: String, eval: Eval): Any? {
        var exp = false
        if (value.isExpression()) {
            totalEvalCnt += 1
            exp = true
        } else if (value.isReference(value)) {
            totalRefCnt += 1
            exp = true
        }
        if (!exp) {
            return value
        }
        totalCnt += 1
        return preEvaluateExprWitchAstNode(value, eval)
    }

    /**
     * Keeps item order. Null string results and empty nested maps are dropped, nested lists are
     * kept even when empty, and other non-null items pass through as they are.
     */
    private fun evaluateList(input: List<Any>, valueResolver: ValueResolver, eval: Eval): List<Any> {
        val newList = ArrayList<Any>()
        input.forEach { item ->
            when (item) {
                is String -> {
                    evaluate(item, eval)?.let {
                        newList.add(it)
                    }
                }
                is Map<*, *> -> {
                    val temp = evaluateMapValue(item as Map<Any, Any?>, valueResolver, eval)
                    if (temp.isNotEmpty()) {
                        newList.add(temp)
                    }
                }
                is List<*> -> {
                    newList.add(evaluateList(item as List<Any>, valueResolver, eval))
                }
                else -> {
                    item?.let { newList.add(it) }
                }
            }

        }
        return newList.toList()
    }

    private fun evaluateMapValue(
        map: Map<Any, Any?>,
        valueResolver: ValueResolver,
        eval: Eval
    ): Map<Any, Any?> {
        val newMap = LinkedHashMap<Any, Any?>()
        // A node whose visibility evaluates to "hidden" is dropped entirely
        val extAttributes = map["attributes"]
        var skip = false
        if (extAttributes is Map<*, *>) {
            val visibility = extAttributes["visibility"] as? String
            // Visibility is evaluated through preEvaluate, so it leaves the counters unchanged.
            // Only an exact "hidden" result skips the node, and the empty map returned makes a
            // parent map or list drop it.
            if ("hidden" == visibility?.let { preEvaluate(it, eval) }) {
                skip = true
            }
        }
        if (skip) {
            return newMap.toMap()
        }
        // LinkedHashMap keeps the input's key order, and null values never reach the result.
        map.forEach { key, value ->
            if (key in parseIgnoreFields) {
                // Ignored fields are copied without evaluation
                if (value != null) {
                    newMap[key] = value
                }
            } else {
                when (value) {
                    is String -> {
                        val v = evaluate(value, eval)
                        if (v != null) {
                            newMap[key] = v
                        }
                    }
                    is List<*> -> {
                        newMap[key] = evaluateList(value as List<Any>, valueResolver, eval)
                    }
                    is Map<*, *> -> {
                        val temp = evaluateMapValue(value as Map<Any, Any?>, valueResolver, eval)
                        if (temp.isNotEmpty()) {
                            newMap[key] = temp
                        }
                    }
                    else -> {
                        if (value != null) {
                            newMap[key] = value
                        }
                    }
                }
            }
        }

        return newMap.toMap()
    }

    /**
     * Uses the same test as evaluate but does not update the counters.
     */
    private fun preEvaluate(value: String, eval: Eval): Any? {
        return if (value.isExpression() || value.isReference(value)) {
            preEvaluateExprWitchAstNode(value, eval)
        } else value
    }

    @TryCatchReviewed
    private fun preEvaluateExprWitchAstNode(expression: String, eval: Eval): Any? {
        // Any Throwable, including one from value(), is logged with the expression and turned into
        // null.
        return try {
            eval.evaluateAstNodeOpt(expression).value()
        } catch (t: Throwable) {
            Logger.logError(TAG, t) { "exception preEvaluateExprWitchAstNode($expression) => null" }
            null
        }
    }

    override fun mapValuesByASTCache(
        input: Map<Any, Any?>,
        dataSource: Any?,
        astNodeMap: Map<String, ASTNode>,
        appLanguage: Locale?,
        langMap: Map<String, Any?>?,
        failedCallback: ((String, List<EvalValue>, Int, String) -> Unit)?
    ): Map<Any, Any?> {
        totalCnt = 0
        totalRefCnt = 0
        totalEvalCnt = 0
        val valueResolver = factory.create(dataSource)
        // The callback logs each message and reports it with the template's name, version and
        // local path under code -1063.
        val eval = EvalUtils.buildEval(evalContext, valueResolver, dataSource, astNodeMap as MutableMap<String, ASTNode>) { tag: String, msg: String ->
            Logger.logDebug(tag) { msg }
            DslRenderErrorMonitor.track(template.name, template.version, template.localPath, "", -1063, msg)
        }
        // These are set before any evaluation starts, so every expression in the tree sees the
        // same language and failure callback.
        eval.langMap = langMap as Map<String, Any>?
        eval.failedCallback = failedCallback
        eval.appLanguage = appLanguage
        val resultMap = evaluateMapValue(input, valueResolver, eval)

        Logger.logDebug(TAG) { "mapValues exp totalCnt=$totalCnt totalEvalCnt=$totalEvalCnt totalRefCnt=$totalRefCnt" }
        return resultMap

    }

    override fun mapValues(
        input: Map<Any, Any?>,
        dataSource: Any?,
        appLanguage: Locale?,
        langMap: Map<String, Any?>?,
        failedCallback: ((String, List<EvalValue>, Int, String) -> Unit)?
    ): Map<Any, Any?> {
        TODO("Not yet implemented")
    }

    companion object {
        private const val TAG = "ExpandTreeValueMapper"
    }
}
