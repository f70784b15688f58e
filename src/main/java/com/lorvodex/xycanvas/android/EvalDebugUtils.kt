/*
 * Renders an evaluated expression tree as a readable trace of each sub-expression and its result.
 * Either tree form, ASTNode or nested maps, is walked children-first, so every child's rendered
 * text is stored in an insertion-ordered map before its parent reads it. That map is then turned
 * into quoted "expression" : "result" text lines or into a JSONObject. Results over 1000
 * characters are logged and replaced by a placeholder, and a node with no result gets NOT_EXECUTE.
 */
package com.lorvodex.xycanvas.android

import android.util.Log
import com.lorvodex.xycanvas.android.core.ASTNode
import com.lorvodex.xycanvas.android.core.Token
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

internal object EvalDebugUtils {

    /**
     * Created on first access and safe for concurrent use; nothing in this object reads or writes
     * it.
     */
    val evalDebugInfo: ConcurrentHashMap<String, EvalExpressionExecuteInfo> by lazy { ConcurrentHashMap<String, EvalExpressionExecuteInfo>() }

    private const val VALUE = "value"
    private const val RESULT = "result"
    private const val CHILDREN = "children"
    private const val OPCODE = "opcode"
    private const val NOT_EXECUTE = "not_execute"
    private const val TAG = "EvalUtils"

    /**
     * Joins the expression and its trace under two fixed labels, with the trace starting on its
     * own line.
     */
    fun buildExpressionTraceLogMsg(expression: String, expressionTrace: String): String {
        return "表达式:" + expression + "\n" + "执行结果:\n" + expressionTrace
    }

    fun getExpressionTrace(node: ASTNode): String {
        val expressionEvalMap = LinkedHashMap<ASTNode, Pair<String, String>>()
        buildIRExpression(node, expressionEvalMap)
        return getExpressionTrace(expressionEvalMap)
    }

    /**
     * Map-based twin of the ASTNode overload, for trees whose nodes carry value, result, children
     * and opcode keys.
     */
    fun getExpressionTrace(node: Map<String, Any?>): String {
        val expressionEvalMap = LinkedHashMap<Map<String, Any?>, Pair<String, String>>()
        buildIRExpression(node, expressionEvalMap)
        return getExpressionTrace(expressionEvalMap)
    }

    /**
     * Same walk as getExpressionTrace, but the entries become keys and values of a JSONObject
     * instead of text.
     */
    fun getJSONTrace(node: Map<String, Any?>): JSONObject {
        val expressionEvalMap = LinkedHashMap<Map<String, Any?>, Pair<String, String>>()
        buildIRExpression(node, expressionEvalMap)
        return parseTrace(expressionEvalMap)
    }

    /**
     * Builds call text from the children already in the map, e.g. "max" with children a, b gives
     * "max(a,b)". A child missing from the map prints as "null".
     */
    private fun <T> buildFuncExpression(
        funcName: String,
        params: List<T>?,
        expressionEvalMap: LinkedHashMap<T, Pair<String, String>>
    ): String {
        var result: String
        if (params.isNullOrEmpty()) {
            result = "$funcName()"
        } else {
            result = "$funcName("
            for (i in params.indices) {
                result += "${expressionEvalMap[params[i]]?.first}"
                if (i != params.lastIndex) {
                    result += ","
                }
            }
            result += ")"
        }
        return result
    }

    /**
     * Two operands give infix text, e.g. "+" with a and 1 gives "(a + 1)". Any other count gives
     * "(op params(x,y,z))".
     */
    private fun <T> buildOpExpression(
        opName: String,
        params: List<T>?,
        expressionEvalMap: LinkedHashMap<T, Pair<String, String>>
    ): String {
        var result: String
        if (params.isNullOrEmpty()) {
            result = "$opName params is empty"
        } else {
            val size = params.size
            if (size == 2) {
                result =
                    "${'('}${expressionEvalMap[params[0]]?.first} $opName ${expressionEvalMap[params[1]]?.first})"
            } else {
                result = "($opName params("
                for (i in 0 until size) {
                    result += "${expressionEvalMap[params[i]]?.first}"
                    if (i != params.lastIndex) {
                        result += ","
                    }
                }
                result += "))"
            }
        }
        return result
    }

    private fun buildIRExpression(
        node: Map<String, Any?>,
        traceMap: LinkedHashMap<Map<String, Any?>, Pair<String, String>>
    ) {
        // safeToInt maps a missing or unparsable opcode to 0, which falls to the leaf branch. For
        // example, "2.0" throws inside safeToInt and yields 0.
        when (safeToInt(node[OPCODE])) {
            // operator
            2 -> {
                val opName = node[VALUE]?.toString()
                // A node with no value gets no entry, so its parent renders it as "null".
                if (opName.isNullOrEmpty()) return
                // If children is not a list, this is null and the operator text becomes "op params
                // is empty".
                val children = node[CHILDREN] as? List<Map<String, Any?>>
                children?.forEach { buildIRExpression(it, traceMap) }
                val opExpression = buildOpExpression(opName, children, traceMap)
                // Map keys compare by content, so structurally equal subtrees share one entry and
                // keep their first position.
                traceMap[node] = opExpression to (buildResult(opExpression, node[RESULT]?.toString()) ?: NOT_EXECUTE)
            }
            // function call
            1 -> {
                val funcName = node[VALUE]?.toString()
                if (funcName.isNullOrEmpty()) return
                val children = node[CHILDREN] as? List<Map<String, Any?>>
                children?.forEach { buildIRExpression(it, traceMap) }
                val funcExpression = buildFuncExpression(funcName, children, traceMap)
                traceMap[node] = funcExpression to (buildResult(funcExpression, node[RESULT]?.toString()) ?: NOT_EXECUTE)
            }
            else -> {
                val expression = node[VALUE]?.toString()
                if (expression.isNullOrEmpty()) return
                traceMap[node] = expression to (buildResult(expression, node[RESULT]?.toString()) ?: NOT_EXECUTE)
            }
        }
    }

    private fun buildIRExpression(
        node: ASTNode,
        traceMap: LinkedHashMap<ASTNode, Pair<String, String>>
    ) {
        val token = node.token
        if (token is Token.FunctionToken) {
            node.children.forEach { buildIRExpression(it, traceMap) }
            val funcExpression = buildFuncExpression(token.func.funcName, node.children, traceMap)
            traceMap[node] =
                funcExpression to (buildResult(funcExpression, node.result) ?: NOT_EXECUTE)
        } else if (token is Token.OperatorToken) {
            // Operator nodes must have at least two children, because indexes 0 and 1 are read
            // directly.
            buildIRExpression(node.children[0], traceMap)
            buildIRExpression(node.children[1], traceMap)
            val opExpression = buildOpExpression(token.operator.symbol, node.children, traceMap)
            traceMap[node] = opExpression to (buildResult(opExpression, node.result) ?: NOT_EXECUTE)
        } else if (token is Token.VariableToken) {
            traceMap[node] = token.value to (buildResult(token.value, node.result) ?: NOT_EXECUTE)
        } else if (token is Token.StringToken) {
            traceMap[node] = token.value to (buildResult(token.value, node.result) ?: NOT_EXECUTE)
        } else if (token is Token.NumberToken) {
            traceMap[node] =
                token.value.toString() to (buildResult(token.value.toString(), node.result)
                    ?: NOT_EXECUTE)
        } else {
            // Any other token kind is shown by its symbol.
            traceMap[node] =
                token.symbol to (buildResult(token.symbol, node.result) ?: NOT_EXECUTE)
        }
    }

    /**
     * Returns null when there is no result, so callers substitute NOT_EXECUTE. Results longer than
     * 1000 characters are written to the info log in full and shown as "dataObj".
     */
    private fun buildResult(expression: String, result: String?): String? {
        if (result != null) {
            // very long results are logged and replaced by a placeholder
            return if (result.length > 1000) {
                Log.i(TAG, "$expression : $result")
                "dataObj"
            } else {
                result
            }
        } else {
            return null
        }
    }

    /**
     * Iterates in insertion order, so when two nodes render to the same text, the later entry
     * (usually a parent) overwrites the earlier key.
     */
    private fun <T> parseTrace(traceMap: LinkedHashMap<T, Pair<String, String>>): JSONObject {
        val jsonObject = JSONObject()
        val list = LinkedList(traceMap.values)
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val (first, second) = iterator.next()
            // Literals, whose text equals their result, add nothing and are dropped.
            if (first != second) {
                jsonObject.put(first, second)
            }
        }
        return jsonObject
    }

    /**
     * Entries a→"3" and "(a + 1)"→"4" produce "{", then "a" : "3" followed by a comma, then "(a +
     * 1)" : "4", then "}", each on its own line. An empty map yields "{}".
     */
    fun <T> getExpressionTrace(traceMap: LinkedHashMap<T, Pair<String, String>>): String {
        val list = LinkedList(traceMap.values)
        val iterator = list.iterator()
        if (iterator.hasNext()) {
            val result = StringBuilder()
            result.append("{\n")
            while (true) {
                val (first, second) = iterator.next()
                // entries whose expression equals its result are skipped
                if (first == second) {
                    if (!iterator.hasNext()) break
                    continue
                }
                result.append("\"$first\"").append(" : ").append("\"$second\"")
                if (!iterator.hasNext()) break
                result.append(',').append("\n")
            }
            result.append("\n}")
            return result.toString()
        } else {
            return "{}"
        }
    }

    /**
     * Accepts Int, narrows a Long with toInt, and otherwise parses the text, e.g. "2" becomes 2. A
     * null value or a parse exception returns defaultValue.
     */
    private fun safeToInt(value: Any?, defaultValue: Int = 0): Int {
        return try {
            (value as? Int)
                ?: (value as? Long)?.toInt()
                ?: value?.toString()?.toInt()
                ?: defaultValue
        } catch (e: Exception) {
            defaultValue
        }
    }
}
