/*
 * Evaluates expression strings against one data source by walking pre-parsed syntax trees that are
 * stored as nested maps. executeExpr first checks a per-expression cache, then looks the
 * expression up in astMap and passes the tree to executeAST. executeAST dispatches on each node's
 * opcode to executeFunction, executeOperator or executeReference, and these evaluate their child
 * nodes recursively through executeAST before combining them. When astMap has no tree and
 * DslExpUtils.useDefaultEvalParse() is on, the expression goes to an Eval engine instead.
 * safeExecuteExpr wraps all of this, reporting any Throwable against the template and returning
 * null.
 */
package com.lorvodex.android.xycanvas.utils

import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.databing.ValueResolver
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.unwrapExpression
import com.midenor.android.dsl.jsengine.log.Logger
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * astMap maps raw expression strings to their parsed trees, and dataSource is the root that every
 * reference node is resolved against.
 */
open class ExpressionParseHelperOld(
    internal val astMap: Map<String, Any?>,
    private val dataSource: Any?,
    private val template: Template,
) {

    // 表达式求值缓存
    internal val exprValueCache = ConcurrentHashMap<String, Any>()

    /**
     * Runs a named built-in on already-evaluated arguments; unknown names, and argument types that
     * a branch does not handle, reach the final return null.
     */
    private fun executeFunction(
        functionName: String,
        childList: List<Map<String, Any?>>,
    ): Any? {
        // 解析操作数列表
        val evalList = mutableListOf<Any?>()
        // Every argument is evaluated before the function runs, so ifThen evaluates both branches,
        // and an exception in either one propagates.
        for (node in childList) {
            val value = executeAST(node)
            evalList.add(value)
        }
        // 根据函数名执行相应的函数
        when (functionName) {
            "ifThen" -> {
                // ifThen(Bool, Any, Any)
                if (evalList.size < 3) {
                    return null
                }
                // The condition goes through safeToBoolean with false as its second argument;
                // evalList[1] or evalList[2] is returned as-is.
                return if (safeToBoolean(evalList[0], false)) evalList[1] else evalList[2]
            }
            "min" -> {
                // min(Int, Int)
                val values = mutableListOf<Double>()
                for (item in evalList) {
                    // If safeToDouble cannot convert any argument, the whole call returns null;
                    // results are Doubles, so min(1, 2) gives 1.0, and with no arguments minOrNull
                    // gives null.
                    values.add(safeToDouble(item, null) ?: return null)
                }
                return values.minOrNull()
            }
            "max" -> {
                // max(Int, Int)
                val values = mutableListOf<Double>()
                for (item in evalList) {
                    values.add(safeToDouble(item, null) ?: return null)
                }
                return values.maxOrNull()
            }
            "len" -> {
                // len(value)
                if (evalList.size < 1) {
                    return null
                }
                val value = evalList[0]
                // Numbers, booleans and null fall out of this when and reach the final return
                // null.
                when (value) {
                    is String -> return value.length
                    is Map<*, *> -> return value.size
                    is List<*> -> return value.size
                }
            }
            "arrayV" -> {
                // arrayV(List，Int)
                if (evalList.size < 2) {
                    return null
                }
                val list = evalList[0]
                // -1 is the fallback for a non-numeric index so that it fails the range check;
                // arrayV([a, b], 1) returns b, while arrayV([a, b], 2) returns null.
                val index = safeToInt(evalList[1], -1)
                if (list is List<*> && index >= 0 && index < list.size) {
                    return list[index]
                }
            }
            "mapV" -> {
                // mapV(Map，String)
                if (evalList.size < 2) {
                    return null
                }
                val map = evalList[0]
                val key = safeToString(evalList[1])
                // The key is looked up in its string form, and an empty key is rejected before the
                // lookup.
                if (map is Map<*, *> && key.isNotEmpty()) {
                    return map[key]
                }
            }
            "isNull" -> {
                // isNull(String)
                if (evalList.size < 1) {
                    return null
                }
                val value = evalList[0]
                // Only null gives true, so isNull("") is false, unlike isEmpty.
                return value == null
            }
            "isEmpty" -> {
                // isEmpty(String)
                if (evalList.size < 1) {
                    return null
                }
                val value = evalList[0]
                when (value) {
                    // null counts as empty; numbers and booleans fall through to null rather than
                    // false.
                    null -> return true
                    is String -> return value.isEmpty()
                    is Map<*, *> -> return value.isEmpty()
                    is List<*> -> return value.isEmpty()
                }
            }
            "contain" -> {
                // contain(String，String)
                if (evalList.size < 2) {
                    return null
                }
                val string = safeToString(evalList[0])
                val subString = safeToString(evalList[1])
                // If either string is empty the result is false, so contain("abc", "") returns
                // false here.
                if (string.isNotEmpty() && subString.isNotEmpty()) {
                    return string.contains(subString)
                }
                return false
            }
            "env" -> {
                // env(String)
                if (evalList.size < 1) {
                    return null
                }
                val keyString = safeToString(evalList[0])
                // Keys not listed fall through to null; screen_w and screen_h pass the UIUtil size
                // through toDp, while screen_width and screen_height return it unconverted, and
                // safe_bottom is fixed at 0.
                when (keyString) {
                    "platform" -> return "Android"
                    "screen_w" -> return UIUtil.getScreenWidth(XYCanvas.get().appContext).toDp()
                    "screen_h" -> return UIUtil.getScreenHeight(XYCanvas.get().appContext).toDp()
                    "screen_width" -> return UIUtil.getScreenWidth(XYCanvas.get().appContext)
                    "screen_height" -> return UIUtil.getScreenHeight(XYCanvas.get().appContext)
                    "safe_top" -> return BarUtils.getStatusBarHeight()
                    "safe_bottom" -> return 0
                }

            }
            "syslang" -> {
                // Matches by equality against three Locale constants, so any other locale maps to
                // null.
                return when (XYCanvas.get().hostAbilityAdapter.getAppLanguage()) {
                    Locale.SIMPLIFIED_CHINESE -> "zh-CN"
                    Locale.TRADITIONAL_CHINESE -> "zh-TW"
                    Locale.ENGLISH -> "en"
                    else -> null
                }
            }
            "trim" -> {
                // trim(String)
                if (evalList.size < 1) {
                    return null
                }
                val str = safeToString(evalList[0])
                return str.trim()
            }
            "refV" -> {
                // refV(Map，String)
                if (evalList.isEmpty()) {
                    // With no arguments refV returns the whole data source; with one it returns
                    // null; with two it looks up a key in a map, the same way as mapV.
                    return dataSource
                } else if (evalList.size == 1) {
                    return null
                }
                val map = evalList[0]
                val key = safeToString(evalList[1])
                if (map is Map<*, *> && key.isNotEmpty()) {
                    return map[key]
                }
            }
        }
        // 不支持的操作码，不处理
        return null
    }

    /**
     * Handles binary operators only: at least two children are required and any extras are
     * ignored, and both operands are evaluated first, so && and || do not short-circuit.
     */
    private fun executeOperator(
        op: String,
        childList: List<Map<String, Any?>>,
    ): Any? {
        // 解析操作数列表
        if (childList.size < 2) {
            return null
        }
        val firstValue = executeAST(childList[0])
        val lastValue = executeAST(childList[1])
        // 根据操作码执行相应的二元运算
        when (op) {
            "&&" -> {
                // Kotlin binds && tighter than ||, so a Long or Double zero on either side makes
                // the result false before safeToBoolean is consulted; for example 0 && true gives
                // false.
                if ((firstValue is Long || firstValue is Double) && safeToDouble(firstValue) == 0.0||
                    (lastValue is Long || lastValue is Double) && safeToDouble(lastValue) == 0.0) {
                    return false
                } else {
                    return safeToBoolean(firstValue) && safeToBoolean(lastValue)
                }
            }
            "||" -> {
                return safeToBoolean(firstValue) || safeToBoolean(lastValue)
            }
            "!=" -> {
                // Uses Kotlin equals without coercion, so Long 1 and Double 1.0 compare as
                // unequal, and two nulls compare as equal.
                return firstValue != lastValue
            }
            "==" -> {
                return firstValue == lastValue
            }
            ">" -> {
                // Both sides are compared as Doubles; if either cannot be converted the result is
                // false rather than null, so "abc" > 1 is false.
                val first = safeToDouble(firstValue, null)
                val last = safeToDouble(lastValue, null)
                if (first != null && last != null) {
                    return first > last
                }
                return false
            }
            "<" -> {
                val first = safeToDouble(firstValue, null)
                val last = safeToDouble(lastValue, null)
                if (first != null && last != null) {
                    return first < last
                }
                return false
            }
            ">=" -> {
                val first = safeToDouble(firstValue, null)
                val last = safeToDouble(lastValue, null)
                if (first != null && last != null) {
                    return first >= last
                }
                return false
            }
            "<=" -> {
                val first = safeToDouble(firstValue, null)
                val last = safeToDouble(lastValue, null)
                if (first != null && last != null) {
                    return first <= last
                }
                return false
            }
            "+" -> {
                // If either side is null or a String, the result is the concatenation of both
                // sides' safeToString results; Long + Long stays a Long; other mixes use Doubles
                // with 0.0 as the fallback, so 1 + 2.5 gives 3.5.
                if (firstValue == null || lastValue == null ||
                    firstValue is String || lastValue is String) {
                    return safeToString(firstValue) + safeToString(lastValue)
                } else if (firstValue is Long && lastValue is Long) {
                    return firstValue + lastValue
                } else {
                    return safeToDouble(firstValue, 0.0)!! + safeToDouble(lastValue, 0.0)!!
                }
            }
            "-" -> {
                // Long - Long stays a Long; any other pair is subtracted as Doubles, with 0.0 as
                // the fallback for a side that cannot be converted.
                if (firstValue is Long && lastValue is Long) {
                    return firstValue - lastValue
                } else {
                    return safeToDouble(firstValue, 0.0)!! - safeToDouble(lastValue, 0.0)!!
                }
            }
            "*" -> {
                // Long * Long stays a Long; any other pair is multiplied as Doubles, with 0.0 as
                // the fallback for a side that cannot be converted.
                if (firstValue is Long && lastValue is Long) {
                    return firstValue * lastValue
                } else {
                    return safeToDouble(firstValue, 0.0)!! * safeToDouble(lastValue, 0.0)!!
                }
            }
            "/" -> {
                // A divisor that converts to 0.0 gives null instead of an error or infinity; Long
                // / Long truncates, so 7 / 2 gives 3, while 7 / 2.0 gives 3.5.
                if (safeToDouble(lastValue) == 0.0) {
                    return null
                }
                if (firstValue is Long && lastValue is Long) {
                    return firstValue / lastValue
                } else  {
                    return safeToDouble(firstValue)!! / safeToDouble(lastValue)!!
                }
            }
            "%" -> {
                if (safeToDouble(lastValue) == 0.0) {
                    return null
                }
                if (firstValue is Long && lastValue is Long) {
                    // rem keeps the sign of the dividend, so -7 % 3 gives -1.
                    return firstValue.rem(lastValue)
                } else {
                    return safeToDouble(firstValue)!!.rem(safeToDouble(lastValue)!!)
                }
            }
            else -> {
                return null
            }
        }
    }

    /**
     * Resolves a path such as "${user.tags[1]}" by splitting it on dots and stepping through maps
     * and lists from data; any step that does not fit the current value returns null.
     */
    private fun executeReference(
        refPath: String?,
        data: Any?,
    ): Any? {
        data ?: return null
        // 获取值类型
        if (refPath.isNullOrEmpty()) {
            return null
        }
        val prefix = "\${"
        val prefixIndex = refPath.indexOf(prefix)
        val suffix = "}"
        val suffixIndex = refPath.indexOf(suffix)
        if (prefixIndex <= -1 || suffixIndex <= -1) {
            return null
        }
        // Only the text between the first "${" and the first "}" is used; "${user.name}" gives
        // "user.name".
        val valueType = refPath.substring(prefixIndex + prefix.length, suffixIndex)
        // 开始取值
        val strSplit = valueType.split(".")
        if (strSplit.isEmpty()) {
            return null
        }
        var currentData: Any? = data
        var itemMapTemp: Map<String, Any?>
        var itemListTemp: List<Any?>
        var tempValue: Any? = null
        for (keyName in strSplit) {
            // A segment like "items[2]" reads key "items" from the current map and then index 2 of
            // that list; "[1]" with no key indexes the current value directly as a list; a
            // negative or non-numeric index returns null.
            if (keyName.contains("[") && keyName.contains("]") ) {
                // 需要当前元素使用 []取值
                val startIndex = keyName.indexOf('[')
                val endIndex = keyName.lastIndexOf(']')
                val mapKey = keyName.substring(0, startIndex)
                val indexString = keyName.substring(startIndex + 1, endIndex)
                val index = safeToInt(indexString, -1)
                if (index < 0) {
                    return null
                }
                if (mapKey.isNotEmpty()) {
                    if (currentData is Map<*, *>) {
                        itemMapTemp = currentData as Map<String, Any?>
                        val returnMapValue = itemMapTemp[mapKey]
                        if (returnMapValue is List<*>) {
                            if (index < returnMapValue.size) {
                                tempValue = returnMapValue[index]
                                currentData = tempValue
                            } else {
                                return null
                            }
                        } else {
                            return null
                        }
                    } else {
                        return null
                    }
                } else {
                    if (currentData is List<*>) {
                        itemListTemp = currentData as List<Any?>
                        if (index >= itemListTemp.size) {
                            return null
                        }
                        tempValue = itemListTemp[index]
                        currentData = itemListTemp[index]
                    } else {
                        return null
                    }
                }
            }
            else if (currentData is Map<*, *>) {
                itemMapTemp = currentData as Map<String, Any?>
                tempValue = itemMapTemp[keyName]
                currentData = tempValue
            } else {
                return null
            }
        }
        // Holds the value reached by the last segment, which may itself be null.
        return tempValue
    }

    /**
     * Opcodes 1 to 3 are dispatched; any other opcode, including the literal opcodes 4 to 7 or a
     * missing opcode, returns the node's value unchanged as a literal.
     */
    open fun executeAST(ast: Map<String, Any?>): Any? {
        when (safeToInt(ast[OPCODE])) {
            OP_CODE_FUNCTION -> {
                val funcValue = ast[VALUE] as? String
                // 函数可能无入参（使用子节点判断是否有入参），不放在判空逻辑中
                if (funcValue.isNullOrEmpty()) return null
                // A function node without children is treated as a call with no arguments, whereas
                // an operator node without children returns null.
                val childList = ast[CHILDREN] as? List<Map<String, Any?>> ?: emptyList()
                return executeFunction(funcValue, childList)
            }

            OP_CODE_OPERATOR -> {
                val operator = ast[VALUE] as? String
                val childList = ast[CHILDREN] as? List<Map<String, Any?>>
                if (operator.isNullOrEmpty() || childList == null) return null
                return executeOperator(operator, childList)
            }

            OP_CODE_REFERENCE -> {
                val refValue = ast[VALUE] as? String
                if (refValue.isNullOrEmpty()) return null
                // Every reference resolves from the root dataSource, whatever its position in the
                // tree.
                return executeReference(refValue, dataSource)
            }

            else -> {
                return ast[VALUE]
            }
        }
    }

    /**
     * The cache is checked first and null results are never cached, so they are evaluated again on
     * each call; entries are not removed in this class, so a cached value is returned even if the
     * data inside dataSource changes later.
     */
    open fun executeExpr(expr: String): Any? {
        exprValueCache[expr]?.let {
            return it
        }
        // Taken only when astMap has no tree for this exact expression string.
        val ast = (astMap[expr] as? Map<*, *>) ?: run {
            if (DslExpUtils.useDefaultEvalParse()) {
                val resolver: ValueResolver = ValueResolverFactory().create(dataSource)
                val eval = EvalUtils.buildEval(XYCanvas.get().evalContext, resolver, dataSource) { tag, msg ->
                    Logger.logError(tag) { msg }
                }
                // The raw string goes through unwrapExpression before evaluation, and results from
                // this path are returned without being cached.
                val res: EvalValue = eval.evaluateExpr(expr.unwrapExpression())
                Logger.logInfo("ASTExecuteHelper") { "表达式执行异常｜executeExpr=$expr useDefaultEvalParse res=${res.value()}" }
                return res.value()
            }
            return null // 不使用默认解析
        }
        val result = executeAST(ast as MutableMap<String, Any?>)
        result?.let {
            exprValueCache[expr] = it
        }
        return result
    }

    /**
     * Returns null on any Throwable; each failure is logged and tracked with the template's name,
     * version and local path under code -4, and in debug mode it is also added to DslDebugUtil's
     * error messages.
     */
    fun safeExecuteExpr(expr: String): Any? {
        var renderValue: Any? = null
        try {
            renderValue = executeExpr(expr)
            if (renderValue != null) return renderValue
        } catch (e: Throwable) {
            Logger.logError("ASTExecuteHelper") { "表达是解析异常 ｜ ($expr) ｜" + e.toString() }
            DslRenderErrorMonitor.track(
                template.name,
                template.version,
                template.localPath,
                "unknow_biz",
                -4,
                "表达是解析异常|$expr|${e.message}",
                e
            )
            if (XYCanvas.get().isDebug) {
                DslDebugUtil.addErrorMsg(template, "表达是解析异常 ｜ ($expr) ｜${e.message}")
            }
        }
        return renderValue
    }

    /**
     * The opcode numbers match each node's "opcode" entry, and OPCODE, CHILDREN and VALUE are the
     * map keys that every tree node uses.
     */
    companion object {
        // Op Code 对应类型
        private val OP_CODE_FUNCTION = 1
        private val OP_CODE_OPERATOR = 2
        private val OP_CODE_REFERENCE = 3
        private val OP_CODE_STRING = 4
        private val OP_CODE_DOUBLE = 5
        private val OP_CODE_INT = 6
        private val OP_CODE_BOOL = 7

        private const val OPCODE = "opcode"
        private const val CHILDREN = "children"
        private const val VALUE = "value"

        // 变量调用前后缀
        private const val PREFIX = "\${"
        private const val SUFFIX = "}"
    }

}
