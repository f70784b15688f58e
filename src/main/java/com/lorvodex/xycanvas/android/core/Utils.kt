/*
 * Helper functions for an expression evaluator: loose type coercion, list and string builtins,
 * typed reads from a SwitchExp, operator lookup, and building abstract syntax trees from JSON.
 * Plain functions take a List<Any?> of raw arguments. The eval-prefixed versions take EvalValue
 * varargs, coerce them through the evalCastTo* functions and wrap their results with
 * EvalValue.from. Trees load from a JSON file whose top-level keys each map to a node object:
 * parseToken turns each node's opcode and value into a Token, resolving function names through the
 * EvalContext and symbols through getOperator, and nested nodes sit under "children".
 * convertASTNodeToJSON writes a tree back out in a token/children shape.
 */
package com.lorvodex.xycanvas.android.core

import android.text.TextUtils
import com.google.gson.JsonArray
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.EvaluateException
import com.lorvodex.xycanvas.android.operators.AndOperator
import com.lorvodex.xycanvas.android.operators.DivisionOperator
import com.lorvodex.xycanvas.android.operators.EqualsOperator
import com.lorvodex.xycanvas.android.operators.GreaterEqualsOperator
import com.lorvodex.xycanvas.android.operators.GreaterOperator
import com.lorvodex.xycanvas.android.operators.LessEqualsOperator
import com.lorvodex.xycanvas.android.operators.LessOperator
import com.lorvodex.xycanvas.android.operators.MinusOperator
import com.lorvodex.xycanvas.android.operators.MultiplyOperator
import com.lorvodex.xycanvas.android.operators.NotEqualsOperator
import com.lorvodex.xycanvas.android.operators.OrOperator
import com.lorvodex.xycanvas.android.operators.PlusOperator
import com.lorvodex.xycanvas.android.operators.PowerOfOperator
import com.lorvodex.xycanvas.android.operators.RemainderOperator
import java.io.File
import java.io.FileInputStream
import java.util.LinkedList
import java.util.Stack
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each castTo* function reads only the first argument and ignores the rest. An empty list or a
 * null first element gives the type's zero value: 0, 0L, 0.0, false or the empty string.
 */
fun castToInt(params: List<Any?>) = params.firstOrNull()?.safeCastToInt() ?: 0

fun castToLong(params: List<Any?>) = params.firstOrNull()?.safeCastToLong() ?: 0L

fun castToDouble(params: List<Any?>) = params.firstOrNull()?.let { safeCastToDouble(it) } ?: 0.0

fun castToBoolean(params: List<Any?>) = params.firstOrNull()?.safeCastToBoolean() ?: false

fun castToString(params: List<Any?>) = params.firstOrNull()?.safeCastToString() ?: ""

/**
 * Booleans pass through and numbers are true when non-zero. Strings are true only for "true" in
 * any letter case; every other string, array, map or other type gives false.
 */
private fun Any.safeCastToBoolean(): Boolean {
    return when (this) {
        is Boolean -> this
        is Int -> this != 0
        is Double -> this != 0.0
        is Long -> this != 0L
        is String -> {
            when {
                "true".equals(this, true) -> true
                "false".equals(this, true) -> false
                else -> false
            }
        }
        is Array<*> -> false
        is Map<*, *> -> false
        else -> false
    }
}

/**
 * Double inputs are truncated toward zero, so -2.7 becomes -2. Long inputs keep only their low 32
 * bits.
 */
private fun Any.safeCastToInt(): Int {
    return when (this) {
        is Boolean -> {
            if (this) 1 else 0
        }
        is Int -> this
        is Long -> this.toInt()
        is Double -> this.toInt()
        is String -> {
            // Integer text parses directly; otherwise decimal text is truncated. For example "3.9"
            // fails toIntOrNull, parses as 3.9 and becomes 3. Unparsable text gives 0.
            this.toIntOrNull() ?: this.toDoubleOrNull()?.toInt() ?: 0
        }
        is Array<*> -> 0
        is Map<*, *> -> 0
        else -> 0
    }
}

private fun Any.safeCastToLong(): Long {
    return when (this) {
        is Boolean -> {
            if (this) 1L else 0L
        }
        is Int -> this.toLong()
        is Long -> this
        is Double -> this.toLong()
        is String -> {
            this.toLongOrNull() ?: this.toDoubleOrNull()?.toLong() ?: 0L
        }
        is Array<*> -> 0L
        is Map<*, *> -> 0L
        else -> 0L
    }
}

/**
 * A plain function rather than an extension, called by both castToDouble and evalCastToDouble.
 * Booleans map to 1.0 or 0.0, numeric text is parsed, and non-numeric text, arrays, maps and other
 * types give 0.0.
 */
fun safeCastToDouble(obj: Any): Double {
    return when (obj) {
        is Boolean -> {
            if (obj) 1.0 else 0.0
        }
        is Int -> obj.toDouble()
        is Long -> obj.toDouble()
        is Double -> obj
        is String -> obj.toDoubleOrNull() ?: 0.0
        is Array<*> -> 0.0
        is Map<*, *> -> 0.0
        else -> 0.0
    }
}

/**
 * Scalars use their standard toString, so 2.0 becomes "2.0". Containers and unknown types become
 * the empty string instead.
 */
private fun Any.safeCastToString(): String {
    return when (this) {
        is Boolean -> this.toString()
        is Int -> this.toString()
        is Long -> this.toString()
        is Double -> this.toString()
        is String -> this
        is Array<*> -> ""
        is Map<*, *> -> ""
        else -> ""
    }
}

/**
 * Needs a list first and a string separator second, otherwise returns null. Null elements are
 * dropped before joining, so [a, null, b] with "-" gives "a-b".
 */
fun join(params: List<Any?>): String? {
    val list = params.firstOrNull() as? List<Any> ?: return null
    val split = params.getOrNull(1) as? String ?: return null
    return LinkedList(list.filterNotNull()).joinToString(separator = split)
}

/**
 * Returns a null EvalValue when the first argument is not a list, the list is empty, or the
 * separator coerces to an empty string. Unlike join, null elements are kept and joined as "null".
 */
fun evalJoin(vararg params: EvalValue): EvalValue {
    return (params.firstOrNull()?.value() as? List<*>)?.takeIf { it.isNotEmpty() }?.let { list ->
        params.getOrNull(1)?.let { evalCastToString(it) }?.asString().takeIf { !TextUtils.isEmpty(it) }?.let { split ->
            EvalValue.from(list.joinToString(separator = split))
        }
    } ?: EvalValue.from(null)
}

/**
 * Both arguments must already be Strings, with no coercion; otherwise the result is null.
 */
fun split(params: List<Any?>): List<String>? {
    val string = params.firstOrNull() as? String ?: return null
    val separator = params.getOrNull(1) as? String ?: return null
    return string.split(separator)
}

/**
 * Both arguments are coerced with evalCastToString, so numbers can be split: 1.5 with "." becomes
 * ["1", "5"]. An empty text or an empty separator gives a null EvalValue.
 */
fun evalSplit(vararg params: EvalValue): EvalValue {
    return params.firstOrNull()?.let { evalCastToString(it) }?.asString().takeIf { !TextUtils.isEmpty(it) }?.let { string ->
        params.getOrNull(1)?.let { evalCastToString(it) }?.asString().takeIf { !TextUtils.isEmpty(it) }?.let { separator ->
            EvalValue.from(split(string, separator))
        }
    } ?: EvalValue.from(null)
}

fun listContains(params: List<Any?>): Boolean {
    // A Gson JsonArray first argument is checked against the second argument only. Each element is
    // read as the target's type, and targets of any other type never match.
    if (params.firstOrNull() is JsonArray) {
        val jsonArray = params.firstOrNull() as? JsonArray ?: return false
        if (params.size <= 1) {
            return false
        }
        val target = params[1]
        return jsonArray.any {
            when (target) {
                is Boolean -> it.asBoolean == target
                is String -> it.asString == target
                is Int -> it.asInt == target
                is Float -> it.asFloat == target
                is Double -> it.asDouble == target
                else -> false
            }
        }
    }

    // For an ordinary list, the result is true as soon as any of the second and later arguments is
    // contained. With no candidates, or with a first argument that is not a list, it is false.
    val list = params.firstOrNull() as? List<*> ?: return false

    for (i in 1 until params.size) {
        if (list.contains(params[i])) {
            return true
        }
    }
    return false
}

/**
 * Follows a dotted path into each map in the list: key "a.b" on [{a: {b: 1}}, 5] gives [1].
 * Non-map items, and items where the path ends in null, are dropped by mapNotNull.
 */
fun listMap(params: List<Any?>): List<Any>? {
    val list = params.firstOrNull() as? List<*> ?: return null
    val key = params.getOrNull(1) as? String ?: return null
    // path : a.b.c
    val keys = key.split('.')
    return list.mapNotNull { item ->
        var output: Any? = item as? Map<*, *> ?: return@mapNotNull null
        for (itemKey in keys) {
            // Once a step meets a missing key or a non-map, output stays null for the remaining
            // keys, so that item is dropped.
            output = (output as? Map<String, Any>)?.get(itemKey)
        }
        output
    }
}

/**
 * Private overload used by evalSplit after both strings have been checked as non-empty.
 */
private fun split(string: String, separator: String): List<String> {
    return string.split(separator)
}

/**
 * The four list-based readers share one shape. The flag and type names must both be strings or the
 * result is null, and the optional third element is passed down as the default to the typed
 * private reader.
 */
fun readExp(switchExp: SwitchExp, params: List<Any?>): Any? {
    val flag = params.firstOrNull() as? String ?: return null
    val type = params.getOrNull(1) as? String ?: return null
    val default = params.getOrNull(2)
    return readExp(switchExp, flag, type, default)
}

/**
 * Selects the repeated-read path; evalReadExpOnce differs only in passing once = true.
 */
fun evalReadExp(switchExp: SwitchExp, vararg params: EvalValue): EvalValue {
    return evalReadExpOrOnce(switchExp, false, *params)
}

fun readExpOnce(switchExp: SwitchExp, params: List<Any?>): Any? {
    val flag = params.firstOrNull() as? String ?: return null
    val type = params.getOrNull(1) as? String ?: return null
    val default = params.getOrNull(2)
    return readExpOnce(switchExp, flag, type, default)
}

fun evalReadExpOnce(switchExp: SwitchExp, vararg params: EvalValue): EvalValue {
    return evalReadExpOrOnce(switchExp, true, *params)
}

fun readConfig(switchExp: SwitchExp, params: List<Any?>): Any? {
    val flag = params.firstOrNull() as? String ?: return null
    val type = params.getOrNull(1) as? String ?: return null
    val default = params.getOrNull(2)
    return readConfig(switchExp, flag, type, default)
}

fun evalReadConfig(switchExp: SwitchExp, vararg params: EvalValue): EvalValue {
    return evalReadConfigOrOnce(switchExp, false, *params)
}

fun readConfigOnce(switchExp: SwitchExp, params: List<Any?>): Any? {
    val flag = params.firstOrNull() as? String ?: return null
    val type = params.getOrNull(1) as? String ?: return null
    val default = params.getOrNull(2)
    return readConfigOnce(switchExp, flag, type, default)
}

fun evalReadConfigOnce(switchExp: SwitchExp, vararg params: EvalValue): EvalValue {
    return evalReadConfigOrOnce(switchExp, true, *params)
}

/**
 * Creates a fresh operator instance on every call. Any unknown symbol gets a fallback operator
 * that evaluates to a null value, with left associativity and precedence 2.
 */
fun getOperator(symbol: String): Operator {
    return when (symbol) {
        "+" -> PlusOperator()
        "-" -> MinusOperator()
        "*" -> MultiplyOperator()
        "/" -> DivisionOperator()
        "%" -> RemainderOperator()
        "^" -> PowerOfOperator()
        "&&" -> AndOperator()
        "||" -> OrOperator()
        "==" -> EqualsOperator()
        "!=" -> NotEqualsOperator()
        ">" -> GreaterOperator()
        "<" -> LessOperator()
        ">=" -> GreaterEqualsOperator()
        "<=" -> LessEqualsOperator()
        else -> object : Operator {
            override fun evaluate(vararg params: EvalValue): EvalValue {
                return EvalValue.from(null)
            }

            override val associativity: Operator.Associativity
                get() = Operator.Associativity.LEFT

            override val precedence: Int
                get() = 2

            override val symbol: String
                get() = symbol

        }
    }
}

/**
 * Recursive depth-first build: the token is parsed before the children, and children keep their
 * JSON array order. Each nesting level adds one call frame.
 */
fun parseASTNode(jsonObject: JSONObject, evalContext: EvalContext): ASTNode {
    val children = arrayListOf<ASTNode>()

    val token = parseToken(jsonObject, evalContext)
    val childrenJsonArray = jsonObject.optJSONArray("children")
    if (childrenJsonArray != null) {
        val count = childrenJsonArray.length()
        for (i in 0 until count) {
            val child = childrenJsonArray.optJSONObject(i)
            children.add(parseASTNode(child, evalContext))
        }
    }
    return ASTNode(token, children)
}

/**
 * Builds the same tree as parseASTNode without recursion. Each stack entry pairs a node that
 * already exists with its pending JSON children, and those children are attached in array order
 * within one pass. The LIFO pop order therefore changes only which subtree is filled next, not the
 * order of siblings.
 */
fun parseASTNodeByStack(jsonObject: JSONObject, evalContext: EvalContext): ASTNode {
    // 根节点
    val children = arrayListOf<ASTNode>()
    val token = parseToken(jsonObject, evalContext)
    val node = ASTNode(token, children)
    // 使用栈来存储待处理的节点
    val stack = Stack<Pair<ASTNode, JSONArray>>()
    // 根JSONArray
    val childrenJsonArray = jsonObject.optJSONArray("children")
    if (childrenJsonArray != null) {
        stack.push(Pair(node, childrenJsonArray))
    }
    // 以栈的方式解析AST
    while (!stack.isEmpty()) {
        val (currentNode, jsonArray) = stack.pop()
        val count = jsonArray.length()
        for (i in 0 until count) {
            val childJsonObject = jsonArray.optJSONObject(i)
            val childToken = parseToken(childJsonObject, evalContext)
            val childChildren = arrayListOf<ASTNode>()
            val childNode = ASTNode(childToken, childChildren)
            (currentNode.children as? MutableList<ASTNode>)?.add(childNode)

            val childJsonArray = childJsonObject.optJSONArray("children")
            if (childJsonArray != null) {
                stack.push(Pair(childNode, childJsonArray))
            }
        }
    }
    return node
}

/**
 * @param file AST文件
 * @param useAstStackParse 是否采用栈解析AST，否则递归解析
 * @return TokenID-ASTNode
 * */
fun parseASTNodeFromFile(
    file: File,
    evalContext: EvalContext,
    useAstStackParse: Boolean
): Map<String, ASTNode> {
    // Returns an empty map for a missing path or a directory. Otherwise the text is read whole and
    // parsed as one JSON object, and each of its top-level keys names one tree.
    if (!file.exists() || !file.isFile) {
        return emptyMap()
    }
    val ins = FileInputStream(file)
    // Both use blocks close the stream once the text is read, including when reading throws.
    val data = ins.use {
        ins.bufferedReader().use { it.readText() }
    }
    // JSONObject throws JSONException when the text is not a JSON object.
    val root = JSONObject(data)
    val keys = root.keys()
    val map = HashMap<String, ASTNode>()
    while (keys.hasNext()) {
        val key = keys.next()
        val jsonObject = root.optJSONObject(key)
        // The flag only picks the parsing strategy; both strategies produce trees of the same
        // shape for the same input.
        val node = if (useAstStackParse) parseASTNodeByStack(jsonObject, evalContext) else parseASTNode(jsonObject, evalContext)
        map[key] = node
    }
    return map
}

/**
 * A missing or unknown opcode reads as 0 through optInt and becomes EOFToken. The raw value text
 * is kept as the token's first argument, and the numeric opcodes also parse the value as a number.
 */
fun parseToken(jsonObject: JSONObject, evalContext: EvalContext): Token {
    val opCode = jsonObject.optInt(KEY_OP_CODE)
    val value = jsonObject.optString(KEY_VALUE)
    return when (opCode) {
        OP_CODE_OPERATOR -> {
            val operator = getOperator(value)
            Token.OperatorToken(value, operator)
        }
        OP_CODE_FUNCTION -> {
            // An unresolved function name still yields a FunctionToken, backed by a placeholder
            // that evaluates to a null value, so parsing does not fail on unknown functions.
            val function = evalContext.resolveFunc(value) ?: object : EvalFunction {
                override val funcName = ""
                override fun evaluate(
                    context: EvalContext,
                    vararg params: EvalValue
                ): EvalValue {
                    return EvalValue.from(null)
                }
            }
            Token.FunctionToken(value, function)
        }
        OP_CODE_REFERENCE -> {
            val opReference = jsonObject.optString(KEY_VALUE)
            Token.ReferenceToken(value, opReference)
        }
        OP_CODE_STRING -> {
            val opString = jsonObject.optString(KEY_VALUE)
            Token.StringToken(value, opString)
        }
        OP_CODE_INT -> {
            // optInt gives 0 when the value cannot be read as an integer.
            val intValue = jsonObject.optInt(KEY_VALUE)
            Token.NumberToken(value, intValue)
        }
        OP_CODE_DOUBLE -> {
            // optDouble gives NaN when the value is absent or not numeric.
            val InObject = jsonObject.optDouble(KEY_VALUE)
            Token.NumberToken(value, InObject)
        }
        OP_CODE_BOOL -> {
            val opBool = jsonObject.optString(KEY_VALUE)
            Token.VariableToken(value, opBool)
        }
        else -> {
            Token.EOFToken
        }
    }
}

/**
 * Runs the block and measures its execution time
 * @param block   The lambda that will be measured
 * @return A pair containing the function result as [T] and the execution time in nanoseconds
 */
fun <T> measureTime(block : () -> T) : Pair<T, Long> {
    // System.nanoTime is monotonic, so the difference is elapsed time rather than wall-clock time.
    // If the block throws, the exception propagates and no pair is returned.
    val start = System.nanoTime()
    val result = block.invoke()
    return Pair(result, System.nanoTime() - start)
}

/**
 * Prefers Long: "12" gives 12L, "1.5" fails toLong and gives 1.5, and "abc" fails both and raises
 * EvaluateException.
 */
fun convertToNumber(value: String): Number {
    return try {
        value.toLong()
    } catch (e: NumberFormatException) {
        try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            throw EvaluateException("Cant parse $value to long or double")
        }
    }
}

/**
 * The children key is written only for nodes with at least one child, so a leaf serializes as just
 * its token.
 */
fun convertASTNodeToJSON(astNode: ASTNode): JSONObject {
    val ret = JSONObject()
    ret.put("token", astNode.token.toJSON())
    if ((astNode.children?.size ?: 0) > 0) {
        val jsonArray = JSONArray()
        ret.put("children", jsonArray)
        astNode.children?.forEach { node ->
            jsonArray.put(convertASTNodeToJSON(node))
        }
    }
    return ret
}


/**
 * Strips the wrapper after trimming. "  $expr{a+b} " trims to "$expr{a+b}", then loses 6 prefix
 * characters and 1 suffix character, leaving "a+b". Strings that are not expressions are returned
 * untrimmed.
 */
fun String.unwrapExpression(): String {
    if (isExpression()) {
        val prefixLength = EXPRESSION_PREFIX.length
        val suffixLength = EXPRESSION_SUFFIX.length
        return trim().let { it.substring(prefixLength, it.length - suffixLength) }
    }
    return this
}

/**
 * Reference markers; REFERENCE_SUFFIX also closes list references.
 */
const private val REFERENCE_PREFIX = "\${"

const val LIST_REFERENCE_PREFIX = "\$list{"

const val REFERENCE_SUFFIX = "}"

const val EXPRESSION_PREFIX = "\$expr{"

const val EXPRESSION_SUFFIX = "}"

/**
 * JSON keys and opcodes read by parseToken; each opcode selects one Token kind.
 */
const val KEY_OP_CODE = "opcode"

const val KEY_VALUE = "value"

const val OP_CODE_FUNCTION = 1

const val OP_CODE_OPERATOR = 2

const val OP_CODE_REFERENCE = 3

const val OP_CODE_STRING = 4

const val OP_CODE_DOUBLE = 5

const val OP_CODE_INT = 6

const val OP_CODE_BOOL = 7

/**
 * Type names accepted by the read helpers; any other name makes them return null.
 */
private const val TYPE_INT = "int"

private const val TYPE_DOUBLE = "double"

private const val TYPE_BOOLEAN = "bool"

private const val TYPE_STRING = "string"

/**
 * Only the trimmed ends are checked, so "$expr{}" counts as an expression and inner braces are not
 * matched.
 */
fun String.isExpression() : Boolean {
    val trimmed = trim()
    return trimmed.startsWith(EXPRESSION_PREFIX) && trimmed.endsWith(EXPRESSION_SUFFIX)
}

fun isListReference(value: String) : Boolean {
    val trimmed = value.trim()
    return trimmed.startsWith(LIST_REFERENCE_PREFIX) && trimmed.endsWith(REFERENCE_SUFFIX)
}


fun String.isReference(value: String) : Boolean {
    val trimmed = value.trim()
    return trimmed.startsWith(REFERENCE_PREFIX) && trimmed.endsWith(REFERENCE_SUFFIX)
}

/**
 * Shared by the evalCastTo* functions, which read only the first argument. A missing or null
 * argument gives defaultVal wrapped as an EvalValue. The return inside let exits the whole
 * function with the converted value.
 */
private fun <T> evalCastToWhat(
        defaultVal: T,
        params: Array<out EvalValue>,
        resolver: (Any) -> T
): EvalValue {
    params.firstOrNull()?.takeIf { !it.isNull() }?.value()?.let {
        return EvalValue.from(resolver.invoke(it))
    }
    return EvalValue.from(defaultVal)
}

fun evalCastToBoolean(vararg params: EvalValue): EvalValue {
    return evalCastToWhat(false, params) {
        it.safeCastToBoolean()
    }
}

fun evalCastToInt(vararg params: EvalValue): EvalValue {
    return evalCastToWhat(0, params) {
        it.safeCastToInt()
    }
}

fun evalCastToLong(vararg params: EvalValue): EvalValue {
    return evalCastToWhat(0L, params) {
        it.safeCastToLong()
    }
}

fun evalCastToDouble(vararg params: EvalValue): EvalValue {
    return evalCastToWhat(0.0, params) {
        safeCastToDouble(it)
    }
}

fun evalCastToString(vararg params: EvalValue): EvalValue {
    return evalCastToWhat("", params) {
        it.safeCastToString()
    }
}

/**
 * The flag name comes from coercing the first argument to text. An empty flag or an empty type
 * name gives a null EvalValue, and the third argument's raw value becomes the default.
 */
private fun evalReadExpOrOnce(switchExp: SwitchExp, once: Boolean, vararg params: EvalValue): EvalValue {
    val code = evalCastToString(*params).asString().takeIf { !TextUtils.isEmpty(it) } ?: return EvalValue.from(null)
    val type = params.getOrNull(1)?.let { evalCastToString(it) }?.asString().takeIf { !TextUtils.isEmpty(it) } ?: return EvalValue.from(null)
    val default = params.getOrNull(2)?.value()
    val value = if (once) { readExpOnce(switchExp, code, type, default) } else { readExp(switchExp, code, type, default) }
    return EvalValue.from(value)
}

private fun readExp(switchExp: SwitchExp, key: String, type: String, default: Any?): Any? {
    return when (type) {
        TYPE_INT -> {
            // The default is used only when it has exactly the requested Kotlin type, so a Long 5
            // default for "int" becomes 0.
            val defaultVal: Int = (default as? Int)?.toInt() ?: 0
            switchExp.getExpValue(key, defaultVal)
        }
        TYPE_DOUBLE -> {
            val defaultVal: Double = (default as? Double)?.toDouble() ?: 0.0
            switchExp.getExpValue(key, defaultVal)
        }
        TYPE_BOOLEAN -> {
            val defaultVal: Boolean = (default as? Boolean) ?: false
            switchExp.getExpValue(key, defaultVal)
        }
        TYPE_STRING -> {
            val defaultVal: String = (default as? String)?.toString() ?: ""
            switchExp.getExpValue(key, defaultVal)
        }
        else -> {
            null
        }
    }
}

/**
 * Same type dispatch and default rule as readExp, but reads through getExpValueJustOnce.
 */
private fun readExpOnce(switchExp: SwitchExp, key: String, type: String, default: Any?): Any? {
    return when (type) {
        TYPE_INT -> {
            val defaultVal: Int = (default as? Int)?.toInt() ?: 0
            switchExp.getExpValueJustOnce(key, defaultVal)
        }
        TYPE_DOUBLE -> {
            val defaultVal: Double = (default as? Double)?.toDouble() ?: 0.0
            switchExp.getExpValueJustOnce(key, defaultVal)
        }
        TYPE_BOOLEAN -> {
            val defaultVal: Boolean = (default as? Boolean) ?: false
            switchExp.getExpValueJustOnce(key, defaultVal)
        }
        TYPE_STRING -> {
            val defaultVal: String = (default as? String)?.toString() ?: ""
            switchExp.getExpValueJustOnce(key, defaultVal)
        }
        else -> {
            null
        }
    }
}

/**
 * Mirrors evalReadExpOrOnce, routing to the config readers instead.
 */
private fun evalReadConfigOrOnce(switchExp: SwitchExp, once: Boolean, vararg params: EvalValue): EvalValue {
    val code = evalCastToString(*params).asString().takeIf { !TextUtils.isEmpty(it) } ?: return EvalValue.from(null)
    val type = params.getOrNull(1)?.let { evalCastToString(it) }?.asString().takeIf { !TextUtils.isEmpty(it) } ?: return EvalValue.from(null)
    val default = params.getOrNull(2)?.value()
    val value = if (once) {
        readConfigOnce(switchExp, code, type, default)
    } else {
        readConfig(switchExp, code, type, default)
    }
    return EvalValue.from(value)
}

/**
 * Config counterpart of readExp using getConfigValueNotNull; the same exact-type default rule
 * applies.
 */
private fun readConfig(switchExp: SwitchExp, key: String, type: String, default: Any?): Any? {
    return when (type) {
        TYPE_INT -> {
            val defaultVal: Int = (default as? Int)?.toInt() ?: 0
            switchExp.getConfigValueNotNull(key, defaultVal)
        }
        TYPE_DOUBLE -> {
            val defaultVal: Double = (default as? Double)?.toDouble() ?: 0.0
            switchExp.getConfigValueNotNull(key, defaultVal)
        }
        TYPE_BOOLEAN -> {
            val defaultVal: Boolean = (default as? Boolean) ?: false
            switchExp.getConfigValueNotNull(key, defaultVal)
        }
        TYPE_STRING -> {
            val defaultVal: String = (default as? String)?.toString() ?: ""
            switchExp.getConfigValueNotNull(key, defaultVal)
        }
        else -> {
            null
        }
    }
}

/**
 * Same as readConfig but reads through getConfigValueJustOnceNotNull.
 */
private fun readConfigOnce(switchExp: SwitchExp, key: String, type: String, default: Any?): Any? {
    return when (type) {
        TYPE_INT -> {
            val defaultVal: Int = (default as? Int)?.toInt() ?: 0
            switchExp.getConfigValueJustOnceNotNull(key, defaultVal)
        }
        TYPE_DOUBLE -> {
            val defaultVal: Double = (default as? Double)?.toDouble() ?: 0.0
            switchExp.getConfigValueJustOnceNotNull(key, defaultVal)
        }
        TYPE_BOOLEAN -> {
            val defaultVal: Boolean = (default as? Boolean) ?: false
            switchExp.getConfigValueJustOnceNotNull(key, defaultVal)
        }
        TYPE_STRING -> {
            val defaultVal: String = (default as? String)?.toString() ?: ""
            switchExp.getConfigValueJustOnceNotNull(key, defaultVal)
        }
        else -> {
            null
        }
    }
}
