/*
 * Turns a map of template values into a resolved map by walking it recursively. Strings that pass
 * the reference check are looked up through a ValueResolver built from the data source. Strings
 * that pass the expression check are evaluated by an Eval, and nested maps and lists are processed
 * the same way. mapValues builds one resolver and one Eval per call and shares them across the
 * whole walk. Keys in parseIgnoreFields keep their raw values, and null results are dropped rather
 * than stored, so a failed lookup or evaluation removes that key or list element.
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
import com.lorvodex.xycanvas.android.Eval
import com.lorvodex.xycanvas.android.EvalCache
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.ASTNode
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Locale

/**
 * parseIgnoreFields defaults to an empty set, so by default every key is evaluated.
 */
class OptValueMapper internal constructor(
        private val factory: ValueResolverFactory,
        private val evalContext: EvalContext,
        private val parseIgnoreFields: Set<String> = HashSet(),
) : ValueMapper {

    override fun mapValues(input: Map<Any, Any?>, dataSource: Any?, appLanguage: Locale?, langMap: Map<String, Any?>?, failedCallback: ((outerKey: String, arrValue: List<EvalValue>, dataType: Int, type: String) -> Unit)?): Map<Any, Any?> {
        Logger.logInfo(TAG) { "mapValues: $input $dataSource" }
        // This resolver, and the Eval built around it, serve the entire input including all nested
        // levels.
        val valueResolver = factory.create(dataSource)
        return evaluateMapValue(
                map = input,
                valueResolver = valueResolver,
                eval = EvalUtils.buildEval(evalContext, valueResolver)
        )
    }

    override fun mapValuesByASTCache(input: Map<Any, Any?>, dataSource: Any?, astNodeMap: Map<String, ASTNode>, appLanguage: Locale?, langMap: Map<String, Any?>?, failedCallback: ((outerKey: String, arrValue: List<EvalValue>, dataType: Int, type: String) -> Unit)?): Map<Any, Any?> {
        TODO("Not yet implemented")
    }

    private fun evaluate(value: String, valueResolver: ValueResolver, eval: Eval): Any? {
        // Starts as the raw string, so a value that is neither a reference nor an expression comes
        // back unchanged.
        var result: Any? = value
        // 简单场景，非表达式优先走快速通道，单词 ref
        if (value.isReferenceValue()) {
            // The reference check runs first, so a string that passes both checks is only resolved
            // and never evaluated.
            result = resolveReference(
                    ref = value,
                    valueResolver = valueResolver
            )
        } else if (value.isExpression()) {
            // Only the unwrapped text reaches the AST cache lookup and the evaluator.
            result = evaluateExpression(
                    expression = value.unwrapExpression(),
                    eval = eval
            )
        }
        return result
    }

    private fun evaluateExpression(expression: String, eval: Eval): Any? {
        try {
            // A cached AST skips parsing; when the cache returns null, evaluateExpr works on the
            // expression text instead.
            val astNode = EvalCache.getExpressionAst(expression)
            val value = astNode?.let {
                eval.evaluateWithAstNode(expression, it)
            } ?: eval.evaluateExpr(expression)
            Logger.logInfo(TAG) { "Evaluate($expression) => $value" }
            // Any exception from the lookup, the evaluation or value() yields null, and callers
            // then omit the entry.
            return value.value()
        } catch (e: Exception) {
            Logger.logInfo(TAG) { "Evaluate($expression) failed: $e" }
            return null
        }
    }

    private fun evaluateList(input: List<Any?>, valueResolver: ValueResolver, eval: Eval): List<Any?> {
        val list = mutableListOf<Any?>()
        input.forEach { value ->
            when (value) {
                is String -> evaluate(value, valueResolver, eval).let {
                    // Elements that resolve to null are skipped, so the output can be shorter than
                    // the input: three strings with one failing lookup give a two-element list.
                    it?.let { list.add(it) }
                }

                is Map<*, *> -> evaluateMapValue(value as Map<Any, Any?>, valueResolver, eval)
                        .takeIf { it.isNotEmpty() }
                        ?.also {
                            // A nested map that ends up empty is dropped, while a nested list is
                            // kept even when empty.
                            list.add(it)
                        }

                is List<*> -> list.add(evaluateList(value as List<Any?>, valueResolver, eval))
                // Null elements are skipped as well.
                null -> null
                else -> list.add(value)
            }
        }
        // Returns a read-only copy of the collected elements.
        return list.toList()
    }

    private fun evaluateMapValue(map: Map<Any, Any?>, valueResolver: ValueResolver, eval: Eval): Map<Any, Any?> {
        val processedMap = mutableMapOf<Any, Any?>()
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            val pair = iterator.next()
            val key = pair.key
            // Ignored keys bypass evaluation entirely; their value is copied as is, unless it is
            // null.
            if (parseIgnoreFields.contains(key)) {
                pair.value?.also {
                    processedMap[key] = it
                }
                continue
            }
            val value = pair.value
            when (value) {
                is String -> evaluate(value, valueResolver, eval).let {
                    // A null result leaves the key out rather than mapping it to null.
                    it?.let { processedMap.put(key, it) }
                }

                is List<*> -> processedMap.put(
                        key,
                        evaluateList(value as List<Any?>, valueResolver, eval)
                )

                is Map<*, *> -> evaluateMapValue(value as Map<Any, Any?>, valueResolver, eval)
                        .takeIf { it.isNotEmpty() }
                        ?.also {
                            // An empty nested result omits its key: {a: {b: null}} yields an empty
                            // map with no a.
                            processedMap.put(key, it)
                        }

                null -> null
                else -> {
                    processedMap.put(key, value)
                }
            }
        }
        // Returns a read-only copy, so the mutable working map is never handed to callers.
        return processedMap.toMap()
    }

    private fun resolveReference(ref: String, valueResolver: ValueResolver): Any? {
        // getOrNull turns an unresolved reference into null, which the callers treat as absent.
        val result = valueResolver.resolveAny(ref).getOrNull()
        Logger.logInfo(TAG) { "Resolve($ref) => $result" }
        return result
    }

    companion object {
        private const val TAG = "OptValueMapper"
    }
}
