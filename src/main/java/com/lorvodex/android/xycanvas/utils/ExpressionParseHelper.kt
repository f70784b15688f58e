/*
 * Evaluates a template's compiled expression trees against a data source, turning each expression
 * string into a value by finding its tree in astMap and walking it node by node. executeExpr is
 * the entry point: it checks a per-instance cache, then hands the tree to executeAST, which
 * dispatches on the node's opcode to operators, data references, literals or executeFunction, and
 * these recurse back into executeAST for their arguments. Variables live in ExprContext chains:
 * rootExprContext holds globals run by initGlobalVar, while Block and user-defined functions push
 * child contexts. Return, Break and Continue travel upward as ExprResultData values. subDataSource
 * carries the current list item for list references, and safeExecuteExpr and callMethod catch
 * failures, log and report them, then return null.
 */
package com.lorvodex.android.xycanvas.utils

import android.os.Build
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.data.JsonValue
import com.lorvodex.android.xycanvas.data.JsonValue.Companion.asJsonValue
import com.lorvodex.android.xycanvas.databing.ValueResolverFactory
import com.lorvodex.android.xycanvas.debugger.DslDebugUtil
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.internal.TemplateInfo
import com.lorvodex.android.xycanvas.internal.cache.TemplateCacheManager
import com.lorvodex.android.xycanvas.kitt.DslKittUtils
import com.lorvodex.android.xycanvas.kitt.eval.DslEvalFunction
import com.lorvodex.android.xycanvas.kitt.eval.NowEvalFunction
import com.lorvodex.android.xycanvas.kitt.expr.ExprContext
import com.lorvodex.android.xycanvas.kitt.expr.ExprResultData
import com.lorvodex.android.xycanvas.monitor.DslRenderErrorMonitor
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.core.BarUtils
import com.lorvodex.utils.core.UIUtil
import com.lorvodex.xycanvas.android.core.castToBoolean
import com.lorvodex.xycanvas.android.core.castToDouble
import com.lorvodex.xycanvas.android.core.castToInt
import com.lorvodex.xycanvas.android.core.castToLong
import com.lorvodex.xycanvas.android.core.castToString
import com.lorvodex.xycanvas.android.core.isListReference
import com.lorvodex.xycanvas.android.core.join
import com.lorvodex.xycanvas.android.core.listContains
import com.lorvodex.xycanvas.android.core.listMap
import com.lorvodex.xycanvas.android.core.readConfig
import com.lorvodex.xycanvas.android.core.readConfigOnce
import com.lorvodex.xycanvas.android.core.readExp
import com.lorvodex.xycanvas.android.core.readExpOnce
import com.lorvodex.xycanvas.android.core.split
import com.lorvodex.xycanvas.android.core.unwrapExpression
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONException
import java.text.BreakIterator
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * astMap maps each expression string to its compiled tree and also holds the defFun and globalVars
 * entries read by callMethodInner and initGlobalVar; language, when given, replaces the host app
 * language for the L function.
 */
open class ExpressionParseHelper(
  internal val astMap: Map<String, Any>,
  internal val dataSource: Any?,
  internal val template: Template,
  internal val templateInfo: TemplateInfo,
  private val language: Locale? = null
) {

  // 表达式解析缓存
  internal val exprValueCache = ConcurrentHashMap<String, Any>()

  // 全局变量根上下文
  internal var rootExprContext: ExprContext? = null

  // 列表数据源
  var subDataSource: Any? = null

  // 开启fix bug 开关
  private val evalFixed = template.isKitt()
  /**
   * When true, list references made during list rendering are evaluated through their own compiled
   * tree instead of a direct walk of the item data; see the reference branch in executeAST.
   */
  private val listRefOpt = DslExpUtils.listRefOpt()
  /**
   * Computed once at construction and true only when the switch does not disable it, the template
   * cache entity's bizReusedOpt1112 flag is true and dataSource is a JsonObject; when true, every
   * plain reference goes through executeExpr.
   */
  private var useOpt1112 = !DslExpUtils.disableExprJsonObjectOpt() && TemplateCacheManager.fetchTemplateCacheEntity(template).bizReusedOpt1112 == true && dataSource is JsonObject

  // 是否使用新顶层parse
  private var parseRefOpt = template.isKitt() && template.name != "search_onebox_agent_simple" && template.name != "search_trending_starter" && template.name != "shopping_wind_vane_kitt"

  // 自定义函数
  internal var customFunction: Map<String, DslEvalFunction>? = null

  /**
   * Names of unknown functions already reported. While this is null nothing is recorded or
   * reported; once set, each unknown name is tracked at most once for this instance.
   */
  internal var notFoundExpressSet: HashSet<String>? = null

  /**
   * Receives the function name, its evaluated arguments, an error code such as LANG_KEY_NOT_FOUND,
   * a message and extra details; in this class only the L function invokes it.
   */
  internal var failedCallback: ((String, List<Any?>, Int, String, Map<String, Any>) -> Unit)? = null

  /**
   * Incremented on every executeExpr call that misses the cache, including calls that find no tree
   * and return null.
   */
  internal var parseExprCnt = 0

  /**
   * List rendering wraps each item in a map: the raw item sits under _itemData_ and its position
   * under _itemIndex_, which listIndex reads.
   */
  private fun getOriginSubData(subDataWrapper: Any?): Any? {
    if (subDataWrapper is Map<*, *>) {
      return subDataWrapper["_itemData_"]
    }
    return null
  }

  /**
   * 表达式解析
   */
  @TryCatchReviewed
  @Throws(JSONException::class)
  open fun executeExpr(expr: String, exprContext: ExprContext): Any? {
    // 从缓存中获取
    if (exprValueCache[expr] != null) {
      // A ConcurrentHashMap cannot store null, so only non-null results are cached and a null
      // result is recomputed on every call. The key is the expression text alone, so once a value
      // is cached it is returned for any exprContext.
      return exprValueCache[expr]
    }
    parseExprCnt++
    val ast = astMap[expr]
    // An expression with a compiled tree is evaluated through executeAST; results for fusion
    // packages are never cached, so they are recomputed each time.
    if (ast is Map<*, *>) {
      val value: Any? = executeAST(ast as MutableMap<String, Any>, exprContext)
      if (value != null && template.`package`?.isFusion() != true) {
        exprValueCache[expr] = value
      }
      return value
    }
    // Without a compiled tree, a global switch may allow interpreting the raw text instead: a
    // JsonObject source is first turned into its plain value, and the text passes through
    // unwrapExpression before evaluation.
    if (DslExpUtils.useDefaultEvalParse()) {
      val valueResolverFactory = ValueResolverFactory()
      val dsValue = if (dataSource is JsonObject) dataSource.asJsonValue().value else dataSource
      val valueResolver = valueResolverFactory.create(dsValue)
      val evalContext = XYCanvas.get().evalContext

      val result = EvalUtils.buildEval(evalContext, valueResolver, dsValue).evaluateExpr(expr.unwrapExpression())
      Logger.logDebug(TAG) { "parsed default value expression:$expr value=${result.value()}" }

      return result.value()
    }
    // With no tree and no fallback the result is null, which executeAST's reference branch passes
    // on as the reference's value.
    return null
  }

  /**
   * 安全的执行表达式，使用外部上下文
   */
  @TryCatchReviewed
  fun safeExecuteExpr(expr: String): Any? {
    try {
      // Each call starts from a fresh context built from rootExprContext and the main dataSource;
      // list references still read the bound item through subDataSource on this helper.
      val context = ExprContext(rootExprContext, dataSource)

      var resultVal = executeExpr(expr, context)
      // A JsonElement result is unwrapped before returning; results of other types pass through
      // unchanged.
      if (resultVal is JsonElement) {
        resultVal = resultVal.asJsonValue().value
      }
      if (resultVal != null) {
        return resultVal
      }
    } catch (e: Throwable) {
      // Any Throwable, including failed casts inside function handlers, is logged, tracked with
      // error code -4 and, when isDebug is set, shown through DslDebugUtil; the caller then gets
      // null, as for a missing value.
      Logger.logError(tag = TAG, throwable = e) { "safeExecuteExpr failed: $expr, ${e.message}" }
      DslRenderErrorMonitor.track(
        templateId = template.name,
        version = template.version,
        path = template.localPath,
        bizName = "unknow_biz",
        errCode = -4,
        errMsg = "表达式解析异常|$expr|${e.message}",
        e = e
      )
      if (XYCanvas.get().isDebug) {
        DslDebugUtil.addErrorMsg(template, "表达式解析异常 ｜ (${expr}) ｜${e.message}")
      }
    }
    return null
  }

  /**
   * 解析AST节点
   * @param ast 编译的ast
   */
  @Throws(JSONException::class)
  open fun executeAST(ast: MutableMap<String, Any>, exprContext: ExprContext): Any? {
    // The node's opcode picks the branch; an opcode outside the known set falls to else and
    // returns the node's raw value, as the literal opcodes do.
    var ret: Any? = null
    when (ast[OPCODE].safeToInt()) {
      OP_CODE_OPERATOR -> {
        val name = ast[VALUE] as? String
        val children = ast[CHILDREN] as? List<MutableMap<String, Any>>
        if (!name.isNullOrEmpty() && children != null) {
          // Operator nodes need a non-empty name and a child list; otherwise the result stays
          // null.
          ret = executeOperator(name, children, exprContext)
        }
      }
      OP_CODE_REFERENCE -> {
        val ref = ast[VALUE] as? String
        if (ref.isNullOrEmpty()) {
          return null
        }
        // There are three routes. A list reference while a list item is bound takes the first. A
        // plain reference on a non-JSON source without useOpt1112 takes the second, where
        // parseRefOpt picks between the compiled tree and a direct path walk. Everything else,
        // including every JsonObject source, uses the compiled tree keyed by the reference text.
        ret = if (subDataSource != null && isListReference(ref)) {
          // 列表渲染数据引用特殊处理
          if (listRefOpt) {
            executeExpr(ref, exprContext)
          } else {
            // The path walk reads from the raw item, so $list{name} looks up name in the map
            // stored under _itemData_.
            execListRef(ref, getOriginSubData(subDataSource))
          }
        } else if (!useOpt1112 && dataSource !is JsonObject) {
          // executeReference walks only Map and List containers; this branch is reached only when
          // dataSource is not a JsonObject.
          if (parseRefOpt) executeExpr(ref, exprContext) else executeReference(ref, dataSource)
        } else {
          executeExpr(ref, exprContext)
        }
      }
      OP_CODE_FUNCTION -> {
        val name = ast[VALUE] as? String
        if (name.isNullOrEmpty()) {
          return null
        }
        val listMaps = ast[CHILDREN] as? List<MutableMap<String, Any>> ?: emptyList()
        // Arguments are evaluated inside executeFunction, except for the control-flow functions
        // listed in delayParseParams.
        ret = executeFunction(name, listMaps, exprContext)
        if (ret is JsonPrimitive) {
          // A JsonPrimitive result is unwrapped here, so operators and comparisons work on the
          // unwrapped value rather than the Gson wrapper.
          ret = ret.unwrap()
        }
      }
      OP_CODE_STRING,
      OP_CODE_DOUBLE,
      OP_CODE_INT,
      OP_CODE_BOOL -> {
        // Literal nodes keep their value as stored in the tree; nothing is converted here, so a
        // numeric literal keeps whatever numeric type the tree holds.
        ret = ast[VALUE]
      }
      OP_CODE_NULL -> {
        ret = null
      }
      else -> {
        ret = ast[VALUE]
      }
    }
    return ret
  }

  /**
   * 解析列表数据引用
   * @param refPath 路径
   * @param data data
   */
  private fun execListRef(refPath: String?, data: Any?): Any? {
    // Returns null when the path or item is missing, or when the $list{ prefix or the closing
    // brace is absent. For $list{tags[1].title} the content is tags[1].title, which is split on
    // dots into two keys.
    if (refPath.isNullOrEmpty() || data == null) {
      return null
    }
    val prefixIndex = refPath.indexOf(LIST_PREFIX)
    val suffixIndex = refPath.indexOf(SUFFIX)
    if (prefixIndex > -1 && suffixIndex > -1) {
      val content = refPath.substring(prefixIndex + LIST_PREFIX.length, suffixIndex)
      val parts = content.split(".")
      if (parts.isEmpty()) {
        return null
      }
      return executeReference(parts, data)
    }
    return null
  }

  /**
   * 解析引用
   * @param refPath 路径
   * @param data data
   */
  private fun executeReference(refPath: String?, data: Any?): Any? {
    if (refPath.isNullOrEmpty() || data == null) {
      return null
    }
    // Same steps as execListRef but with the ${ prefix: ${user.name} yields the keys user and
    // name, which are walked from the given data.
    val prefixIndex = refPath.indexOf(PREFIX)
    val suffixIndex = refPath.indexOf(SUFFIX)
    if (prefixIndex > -1 && suffixIndex > -1) {
      val content = refPath.substring(prefixIndex + PREFIX.length, suffixIndex)
      val parts = content.split(".")
      if (parts.isEmpty()) {
        return null
      }
      return executeReference(parts, data)
    }
    return null
  }

  /**
   * 执行分段的引用
   * @param keys keys
   * @param data0 data
   */
  private fun executeReference(keys: List<String>, data0: Any?): Any? {
    // Walks the keys left to right, each step reading from the previous step's value, and returns
    // the last value; an empty key list returns null.
    var data = data0
    var value: Any? = null
    for (key in keys) {
      // A key with brackets indexes a list. user[2] reads the list user from the current map and
      // takes element 2, while [2] alone indexes the current value itself. A negative index, a
      // missing list or an index past the end returns null. Example: keys items[1] and name on
      // {items: [{name: a}, {name: b}]} give b.
      value = if (key.contains("[") && key.contains("]")) {
        // 数组解析
        val open = key.indexOf('[')
        val close = key.lastIndexOf(']')
        val arrayName = key.substring(0, open)
        val index = key.substring(open + 1, close).safeToInt(-1)
        if (index < 0) {
          return null
        }
        if (arrayName.isEmpty()) {
          val resList = data as? List<*> ?: return null
          if (index < resList.size) {
            resList[index]
          } else {
            // 数组越界，返回null
            return null
          }
        } else {
          val resMap = data as? Map<*, *> ?: return null
          val resList = resMap[arrayName] as? List<*> ?: return null
          if (index < resList.size) {
            resList[index]
          } else {
            // 数组越界，返回null
            return null
          }
        }
      } else {
        // A segment whose container has the wrong type ends the lookup with null. With keys a, b
        // where a holds a String, the result is null.
        val resMap = data as? Map<*, *> ?: return null
        resMap[key]
      }
      data = value
    }
    return value
  }

  /**
   * 执行操作符
   * @param op 操作符
   * @param childList 操作符左右子节点
   */
  @Throws(JSONException::class)
  private fun executeOperator(op: String, childList: List<MutableMap<String, Any>>, exprContext: ExprContext): Any? {
    // Both children are evaluated before the operator is examined, so || and && do not
    // short-circuit and side effects in the right operand always run. Fewer than two children, or
    // an unknown operator, gives null.
    if (childList.size < 2) {
      return null
    }
    val etl = executeAST(childList[0], exprContext)
    val etr = executeAST(childList[1], exprContext)
    return when (op) {
      "||" -> {
        etl.safeToBoolean() || etr.safeToBoolean()
      }

      "&&" -> {
        // A numeric zero on either side makes && false before any boolean conversion, so 0 && true
        // and true && 0.0 are both false.
        if ((etl is Long || etl is Double) && etl.safeToDouble() == 0.0) {
          return false
        }
        if ((etr is Long || etr is Double) && etr.safeToDouble() == 0.0) {
          return false
        }

        etl.safeToBoolean() && etr.safeToBoolean()
      }

      "+" -> {
        // 如果有字符串拼接字符串
        if (etl == null || etr == null) {
          // A null operand always leads to string concatenation, so null + 1 joins both operands
          // as strings instead of adding them.
          return "${etl.safeToString()}${etr.safeToString()}"
        }
        // Examples: 1L + 2L gives 3L, 1L + 2.5 gives 3.5 as a Double, and "a" + 1 gives a1. Int
        // operands are not Long, so a mix involving Int takes the Double path.
        if (etl is String || etr is String) {
          "${etl.safeToString()}${etr.safeToString()}"
        } else if (etl is Long && etr is Long) {
          etl + etr
        } else {
          etl.safeToDouble(0.0)!! + etr.safeToDouble(0.0)!!
        }
      }

      "-" -> {
        // Only two Long operands stay integral; any other mix, Int included, is converted with a
        // 0.0 default and computed as a Double.
        if (etl is Long && etr is Long) {
          etl - etr
        } else {
          etl.safeToDouble(0.0)!! - etr.safeToDouble(0.0)!!
        }
      }

      "*" -> {
        if (etl is Long && etr is Long) {
          etl * etr
        } else {
          etl.safeToDouble(0.0)!! * etr.safeToDouble(0.0)!!
        }
      }

      "/" -> {
        // A divisor that converts to 0.0 gives null instead of an exception or infinity. Two Longs
        // divide as integers, so 7 / 2 gives 3, while 7.0 / 2 gives 3.5.
        if (etr.safeToDouble() == 0.0) return null
        if (etl is Long && etr is Long) {
          etl / etr
        } else {
          etl.safeToDouble()!! / etr.safeToDouble()!!
        }
      }

      "%" -> {
        // Uses the same zero check as division; two Longs keep the integer remainder, so 7 % 3
        // gives 1, and any other mix uses the Double remainder.
        if (etr.safeToDouble() == 0.0) return null
        if (etl is Long && etr is Long) {
          etl % etr
        } else {
          etl.safeToDouble()!! % etr.safeToDouble()!!
        }
      }
      // 比较运算符
      "<" -> {
        // Comparisons convert both sides to Double with a null default. If either side does not
        // convert, the result is false rather than null, so every relational operator returns a
        // Boolean.
        val el = etl.safeToDouble(null)
        val er = etr.safeToDouble(null)
        if (el != null && er != null) {
          el < er
        } else {
          false
        }
      }

      ">" -> {
        val el = etl.safeToDouble(null)
        val er = etr.safeToDouble(null)
        if (el != null && er != null) {
          el > er
        } else {
          false
        }
      }

      "<=" -> {
        val el = etl.safeToDouble(null)
        val er = etr.safeToDouble(null)
        if (el != null && er != null) {
          el <= er
        } else {
          false
        }
      }

      ">=" -> {
        val el = etl.safeToDouble(null)
        val er = etr.safeToDouble(null)
        if (el != null && er != null) {
          el >= er
        } else {
          false
        }
      }

      "==" -> {
        // 开关开启时按类型判等
        if (evalFixed) {
          // 整数类型按 Long 判等，其余数字按 double 判等
          if (etl is Number && etr is Number) {
            // With evalFixed, which is set for kitt templates, numbers compare by value across
            // types. Int 1 and Long 1 compare as Long, and 1L and 1.0 compare as Double, so both
            // pairs are equal. Without evalFixed, plain equals is used and Int 1 differs from Long
            // 1.
            if ((etl is Int || etl is Long) && (etr is Int || etr is Long)) {
              etl.toLong() == etr.toLong()
            } else {
              etl.toDouble() == etr.toDouble()
            }
          } else if (etl is Boolean || etr is Boolean) {
            // If either side is a Boolean, both sides are converted, and a side that does not
            // convert makes the result false. Strings follow the same rule once numbers and
            // Booleans are ruled out.
            val el = etl.safeToBooleanOrNull(null)
            val er = etr.safeToBooleanOrNull(null)
            if (el != null && er != null) el == er else false
          } else if (etl is String || etr is String) {
            val el = etl.safeToStringOrNull(null)
            val er = etr.safeToStringOrNull(null)
            if (el != null && er != null) el == er else false
          } else {
            etl == etr
          }
        } else {
          etl == etr
        }
      }

      "!=" -> {
        // 整数类型按 Long 判等，其余数字按 double 判等
        if (evalFixed) {
          if (etl is Number && etr is Number) {
            if ((etl is Int || etl is Long) && (etr is Int || etr is Long)) {
              etl.toLong() != etr.toLong()
            } else {
              etl.toDouble() != etr.toDouble()
            }
          } else if (etl is Boolean || etr is Boolean) {
            val el = etl.safeToBooleanOrNull(null)
            val er = etr.safeToBooleanOrNull(null)
            // This is the inverse of ==: a side that does not convert counts as not equal, so the
            // result is true.
            el == null || er == null || el != er
          } else if (etl is String || etr is String) {
            val el = etl.safeToStringOrNull(null)
            val er = etr.safeToStringOrNull(null)
            el == null || er == null || el != er
          } else {
            etl != etr
          }
        } else {
          etl != etr
        }
      }

      else -> null
    }
  }

  /**
   * 执行函数, 根据名称分支执行
   * @param functionName 函数名
   * @param childList 参数节点列表
   * @param exprContext 上下文context
   */
  @TryCatchReviewed
  @Throws(JSONException::class)
  private fun executeFunction(functionName: String, childList: List<MutableMap<String, Any>>, exprContext: ExprContext): Any? {
    // Arguments are evaluated in order into children before dispatch. For If, For, While and Block
    // this list stays empty and those branches evaluate childList themselves, so only the chosen
    // branch or the loop body runs.
    val children = mutableListOf<Any?>()
    if (!delayParseParams(functionName)) {
      for (childNode in childList) {
        children.add(executeAST(childNode, exprContext))
      }
    }

    return when (functionName) {
      FUN_STR_SPLIT -> {
        // A single argument is returned unchanged. With two, the first is split by the second, and
        // a non-String first argument gives null.
        if (children.size == 1) {
          return children[0]
        }
        if (children.size != 2) {
          return null
        }
        (children[0] as? String)?.split(children[1] as String)
      }
      FUN_NEW_MAP -> {
        // Arguments alternate key and value, so newMap(a, 1, b, 2) gives {a=1, b=2}. An odd count
        // returns null, and each key must be a String for the cast to pass.
        if (children.size % 2 != 0) {
          return null
        }
        val retMap = HashMap<String, Any?>()
        for (i in 0..childList.size - 1 step 2) {
          // 因为前面已经判断children.size%2==0
          val key = children[i] as String
          retMap[key] = children[i + 1]
        }
        retMap
      }
      FUN_RETURN -> {
        // Wraps the value so that Block, the loops and callMethodInner can stop early and pass it
        // upward.
        ExprResultData(isReturn = true, data = children[0])
      }
      FUN_NEW_ARRAY -> {
        val arr = LinkedList<Any?>()
        for (i in children) {
          arr.add(i)
        }
        arr
      }
      FUN_IF -> {
        // 必须有两个及以上参数
        if (childList.size < 2) {
          return null
        }
        // 执行condition
        var condition = executeAST(childList[0], exprContext)
        // A non-Boolean condition goes through isTruthy. Types it does not cover give null, which
        // selects the else branch. Without a third child, a false condition gives null.
        if (condition !is Boolean) {
          condition = isTruthy(condition)
        }
        // 执行块
        if (condition == true) {
          executeAST(childList[1], exprContext)
        } else if (childList.size >= 3) {
          executeAST(childList[2], exprContext)
        } else {
          null
        }
      }
      FUN_ASSIGN_VAR -> {
        // 两个或三个参数
        var key: Any? = null
        var obj: Any? = null
        var value: Any? = null
        // With two arguments, the first names a variable, and the value is written under that name
        // into the map that getDataRef returns. With three, the value is stored in a given map by
        // key or in a given list by numeric index. Other containers are left unchanged, and the
        // value is returned either way.
        if (children.size == 2) {
          key = children[0] as String
          obj = exprContext.getDataRef(key)
          value = children[1]
        } else if (children.size == 3) {
          obj = children[0]
          key = children[1]
          value = children[2]
        }
        when (obj) {
          is MutableMap<*, *> -> (obj as MutableMap<String, Any?>).put(
            key as String,
            value,
          )
          is MutableList<*> -> {
            if (key is Number) {
              (obj as MutableList<Any?>).set(key.safeToInt(), value)
            }
          }
          else -> {}
        }
        value
      }
      FUN_DEF_VAR -> {
        if (children.size >= 2) {
          // Binds the name in the current context only; inside a Block, that is the block's own
          // context.
          exprContext.putLocalData(children[0] as String, children[1])
        }
        null
      }
      FUN_MAP_VAR, FUN_REF_VAR -> {
        // One argument reads a local variable by name. With two, mapVar indexes its first argument
        // directly, while refVar first looks up a local of that name; both then read a key, an
        // index or length. Example: refVar(items, 2) reads element 2 of the local items, and an
        // out-of-range index gives null.
        if (children.size == 1) {
          return exprContext.getLocalData(children[0] as String)
        }
        if (children.size >= 2) {
          val target = if (functionName == FUN_MAP_VAR) {
            children[0]
          } else {
            exprContext.getLocalData(children[0] as String)
          }
          when (target) {
            is Map<*, *> -> {
              return target[children[1].safeToString()]
            }
            is List<*> -> {
              if (children[1] is String && children[1] == "length") {
                return target.size
              }
              val index = children[1].safeToInt(-1)
              if (index >= 0 && index < target.size) {
                return target[index]
              }
            }
            is String -> {
              if (children[1] is String && children[1] == "length") {
                return target.length
              }
              val index = children[1].safeToInt(-1)
              if (index >= 0 && index < target.length) {
                return target[index]
              }
            }
            is JsonObject -> {
              return target[children[1] as String]
            }
            is JsonArray -> {
              if (children[1] is String && children[1] == "length") {
                return target.size()
              }
              val index = children[1].safeToInt(-1)
              if (index >= 0 && index < target.size()) {
                return target[index]
              }
            }
          }
        }
        null
      }
      FUN_MAP_KEYS -> {
        // Returns the keys as a list in the map's iteration order, or null when the first argument
        // is missing or not a Map.
        if (children.size < 1 || children[0] !is Map<*, *>) {
          null
        } else {
          (children[0] as Map<*, *>).keys.toList()
        }
      }

      FUN_FOR -> {
        if (childList.size < 4) {
          return null
        }
        // The children are init, condition, update and body, in that order. The condition must be
        // exactly Boolean true to continue, so a truthy number such as 1 ends the loop.
        executeAST(childList[0], exprContext)
        while (true) {
          val condition = executeAST(childList[1], exprContext)
          if (condition != true) {
            break
          }
          val stmtRes = executeAST(childList[3], exprContext)
          // A Return result ends the loop and is passed up unchanged. A Break ends only this loop.
          // Continue gets no special handling, so the update step still runs. No iteration limit
          // is enforced.
          if (stmtRes is ExprResultData) {
            if (stmtRes.isReturn) {
              return stmtRes
            }
            if (stmtRes.isBreak) {
              break
            }
          }
          executeAST(childList[2], exprContext)
        }
        null
      }

      FUN_WHILE -> {
        if (childList.size < 2) {
          return null
        }
        // Follows the same rules as For but has no init or update step: only exact true keeps
        // looping, Return passes upward and Break stops the loop.
        while (true) {
          val condition = executeAST(childList[0], exprContext)
          if (condition != true) {
            break
          }
          val stmtRes = executeAST(childList[1], exprContext)
          if (stmtRes is ExprResultData) {
            if (stmtRes.isReturn) {
              return stmtRes
            }
            if (stmtRes.isBreak) {
              break
            }
          }
        }
        null
      }

      FUN_BLOCK -> {
        // Runs its children in a child context, so defVar inside the block binds there. Return,
        // Break and Continue results stop the block and pass up to the enclosing loop or function;
        // other results are dropped, and the block gives null.
        val localContext = ExprContext(parent = exprContext)
        for (i in childList.indices) {
          val res = executeAST(childList[i], localContext)
          if (res is ExprResultData) {
            if (res.isReturn || res.isBreak || res.isContinue) {
              return res
            }
          }
        }
        null
      }

      FUN_BREAK -> {
        ExprResultData(isBreak = true)
      }

      FUN_CONTINUE -> {
        ExprResultData(isContinue = true)
      }

      FUN_INDEX_OF -> {
        if (children.size < 2) {
          return null
        }
        // A list search returns a Long index while a string search returns an Int; both give -1
        // when nothing is found.
        if (children[0] is List<*>) {
          (children[0] as? MutableList<Any?>)?.indexOf(children[1])?.toLong()
        } else if (children[0] is String) {
          (children[0] as String).indexOf(children[1] as String)
        } else {
          null
        }
      }

      // endsWith, startsWith and includes need a String second argument for the cast to pass; a
      // non-String first argument gives null.
      FUN_ENDS_WITH -> {
        if (children.size < 2) {
          return null
        }
        (children[0] as? String)?.endsWith(children[1] as String)
      }

      FUN_STARTS_WITH -> {
        if (children.size < 2) {
          return null
        }
        (children[0] as? String)?.startsWith(children[1] as String)
      }

      FUN_INCLUDES -> {
        if (children.size < 2) {
          return null
        }
        (children[0] as? String)?.contains(children[1] as String)
      }

      FUN_ARRAY_CHUNK -> {
        // Errors from chunking are caught here, so a bad argument yields null; when isDebug is
        // set, the message is also shown through DslDebugUtil.
        try {
          handleArrayChunk(children)
        } catch (e: Throwable) {
          if (XYCanvas.get().isDebug) {
            DslDebugUtil.addErrorMsg(template, "arrayChunk解析异常|" + e.message)
          }
          null
        }
      }

      FUN_ARRAY_SPLICE -> {
        if (children.size < 3) {
          return null
        }
        val list = children[0] as? MutableList<Any?>
        if (list != null) {
          // Start and delete count accept Int or Long; other types become -1, so a bad start
          // returns null. Start may equal the list size. A non-zero count removes up to that many
          // elements at start, so [a, b, c, d] with start 1 and count 2 becomes [a, d]. A zero
          // count inserts the remaining arguments at start. The list is changed in place, and the
          // result is always null.
          val start = when (val startParam = children[1]) {
            is Int -> startParam
            is Long -> startParam.toInt()
            else -> -1
          }
          val deleteCount = when (val countParam = children[2]) {
            is Int -> countParam
            is Long -> countParam.toInt()
            else -> -1
          }

          if (start < 0 || start > list.size) {
            return null
          }
          if (deleteCount != 0) {
            for (i in 0 until deleteCount) {
              if (start < list.size) {
                list.removeAt(start)
              }
            }
          } else {
            if (children.size > 3) {
              val elements = children.subList(3, children.size)
              list.addAll(start, elements)
            } else {
              return null
            }
          }
        }
        null
      }

      FUN_ARRAY_PUSH -> {
        if (children.size < 1) {
          return null
        }
        // Appends every argument after the first to that list in place. A first argument that is
        // not a list is ignored, and the result is null.
        val list = children[0] as? MutableList<Any?>
        if (list != null) {
          for (i in 1 until children.size) {
            list.add(children[i])
          }
        }
        null
      }

      FUN_MAP_OWN_PROP -> {
        if (children.size >= 2 && children[0] is Map<*, *>) {
          val map = children[0] as Map<*, *>
          // The key must be a String for the cast to pass; when the first argument is not a Map,
          // the result is null.
          map.containsKey(children[1] as String)
        } else {
          null
        }
      }

      FUN_REMOVE_KEY -> {
        if (children.size < 2) {
          return null
        }
        // Removes the key in place from a mutable map. A first argument that is not a map is
        // ignored, and the result is null.
        val map = children[0] as? MutableMap<Any?, Any?>
        map?.remove(children[1])
        null
      }

      FUN_CALL_METHOD -> {
        // The first argument names a function in astMap under defFun; the remaining arguments are
        // passed to it.
        return callMethodInner(children, exprContext)
      }

      FUN_GROUP -> {
        // 必须有一个参数
        if (children.size < 1) {
          return null
        }
        // 什么都不做，直接返回对一个的执行结果
        children[0]
      }

      FUN_SUB_STRING -> {
        // A switch selects between the cluster-aware executeSubString and the char-based path
        // below. The char-based path rejects a negative begin and an end past the string length.
        if (DslExpUtils.enableNewSubStringParser()) {
          executeSubString(children)
        } else {
          if (children.size < 2) {
            null
          } else {
            val str = children[0] as String
            val begin = children[1].safeToInt()
            if (begin < 0) {
              return null
            }
            if (children.size == 2) {
              str.substring(begin)
            } else if (children.size == 3) {
              val end = children[2].safeToInt()
              if (end > str.length) {
                return null
              }
              str.substring(begin, end)
            } else {
              null
            }
          }
        }
      }

      FUN_LOG -> {
        if (XYCanvas.get().isDebug && children.isNotEmpty()) {
          if (children[0] is Map<*, *>) {
            Logger.logInfo("fusion_log") { "$children" }
          } else {
            Logger.logInfo("fusion_log") { "$children" }
          }
        }
        null
      }

      "urlEncodeQuery" -> {
        // Returns null when the argument is missing or is not a String.
        if (children.size > 0 && children[0] is String) {
          DslKittUtils.encodeUrlQuery(children[0] as String)
        } else {
          null
        }
      }

      "arrayV" -> {
        if (children.size < 2) {
          return null
        }
        // Reads by index from a List or a JsonArray. An out-of-range index, or any other
        // container, gives null.
        if (children[0] is List<*>) {
          val list = children[0] as List<*>
          val index = children[1].safeToInt(-1)
          if (index >= 0 && index < list.size) {
            return list[index]
          }
        } else if (children[0] is JsonArray) {
          val array = children[0] as JsonArray
          val index = children[1].safeToInt(-1)
          if (index >= 0 && index < array.size()) {
            return array[index]
          }
        }
        null
      }

      "arrayOf" -> {
        LinkedList(children)
      }

      "arrayRepeat" -> {
        if (children.size < 2) {
          return null
        }
        // Repeats the first argument the given number of times, so arrayRepeat(x, 3) gives [x, x,
        // x], with every entry being the same object.
        LinkedList(Collections.nCopies(children[1].safeToInt(), children[0]))
      }

      "objectOf" -> {
        // No arguments give an empty map. Unlike newMap, keys are converted with safeToString
        // instead of cast.
        if (children.size == 0) {
          return HashMap<String, Any?>()
        }
        if (children.size % 2 != 0) {
          return null
        }
        val retMap = HashMap<String, Any?>()
        for (i in 0 until children.size step 2) {
          retMap[children[i].safeToString()] = children[i + 1]
        }
        retMap
      }

      "isTruthy" -> {
        if (children.size < 1) {
          return null
        }
        // Returns null when isTruthy has no rule for the value's type.
        isTruthy(children[0])
      }

      "now" -> {
        NowEvalFunction().evaluate(*children.toTypedArray())
      }

      "contain" -> {
        if (children.size < 2) {
          return null
        }
        val str = children[0].safeToString()
        val value = children[1].safeToString()
        // Both sides are converted to strings, and if either is empty the answer is false, so
        // contain(x, "") is false.
        if (str.isEmpty() || value.isEmpty()) {
          return false
        }
        str.contains(value)
      }

      "versionCompare" -> {
        if (children.size < 2) {
          return null
        }
        DslKittUtils.compareVersions(children[0].safeToString(), children[1].safeToString())
      }

      "trim" -> {
        if (children.size < 1) {
          return null
        }
        children[0].safeToString().trim()
      }

      // 键值对操作方法
      "mapV" -> {
        if (children.size < 2) {
          return null
        }
        if (children[0] is Map<*, *>) {
          val map = children[0] as Map<Any, Any>
          val value = children[1].safeToString()
          // The key is converted to a string, and an empty key yields null; a first argument that
          // is neither a Map nor a JsonObject also gives null.
          if (value.isNotEmpty()) map[value] else null
        } else if (children[0] is JsonObject) {
          val json = children[0] as JsonObject
          val value = children[1].safeToString()
          if (value.isNotEmpty()) json[value] else null
        } else {
          null
        }
      }

      "refV" -> {
        // refV reuses mapV's lookup, except that no arguments return the whole dataSource and a
        // single argument returns null.
        if (children.isEmpty()) {
          return dataSource
        } else if (children.size == 1) {
          return null
        }
        if (children[0] is Map<*, *>) {
          val map = children[0] as Map<Any, Any>
          val value = children[1].safeToString()
          if (value.isNotEmpty()) map[value] else null
        } else if (children[0] is JsonObject) {
          val json = children[0] as JsonObject
          val value = children[1].safeToString()
          if (value.isNotEmpty()) json[value] else null
        } else {
          null
        }
      }

      "listRefV" -> {
        return getOriginSubData(subDataSource)
      }

      "listIndex" -> {
        // Reads the index stored with the current list item, or null when no list item is bound.
        if (subDataSource is Map<*, *>) {
          (subDataSource as Map<*, *>)["_itemIndex_"]
        } else {
          null
        }
      }

      "list_map" -> {
        listMap(children)
      }

      "isNull" -> {
        if (children.size < 1) {
          return null
        }
        val value = children[0]
        value == null
      }

      "isNotEmpty" -> {
        if (children.size < 1) {
          return null
        }
        // Only String, Map and List are measured; any other non-null value, including a JsonObject
        // or a JsonArray, gives null, while isEmpty below does handle those two.
        val value = children[0]
        when (value) {
          null -> false
          is String -> value.isNotEmpty()
          is Map<*, *> -> value.isNotEmpty()
          is List<*> -> value.isNotEmpty()
          else -> null
        }
      }

      "isEmpty" -> {
        if (children.size < 1) {
          return null
        }
        val value = children[0]
        when (value) {
          null -> true
          is String -> value.isEmpty()
          is Map<*, *> -> value.isEmpty()
          is List<*> -> value.isEmpty()
          is JsonObject -> value.size() == 0
          is JsonArray -> value.size() == 0
          else -> null
        }
      }

      "ifThen" -> {
        if (children.size < 3) {
          return null
        }
        // Both branches were already evaluated as arguments, so only the returned value depends on
        // the condition.
        val condition = children[0].safeToBoolean(false)
        if (condition) children[1] else children[2]
      }

      "applang" -> {
        // Returns the host's code for its current app language; syslang instead formats the Locale
        // that getAppLanguage returns.
        val language = XYCanvas.get().hostAbilityAdapter.getAppLanguageNew()
        XYCanvas.get().hostAbilityAdapter.getLangCode(language)
      }

      "syslang" -> {
        formatLanguage(XYCanvas.get().hostAbilityAdapter.getAppLanguage())
      }

      "join" -> {
        join(children)
      }

      "exp" -> {
        readExp(XYCanvas.get().dslSwitch, children)
      }

      "exp_once" -> {
        readExpOnce(XYCanvas.get().dslSwitch, children)
      }

      "config" -> {
        readConfig(XYCanvas.get().dslSwitch, children)
      }

      "config_once" -> {
        readConfigOnce(XYCanvas.get().dslSwitch, children)
      }

      "String" -> {
        castToString(children)
      }

      "Int" -> {
        castToInt(children)
      }

      "Long" -> {
        castToLong(children)
      }

      "Double" -> {
        castToDouble(children)
      }

      "Bool" -> {
        castToBoolean(children)
      }

      "split" -> {
        split(children)
      }

      "len" -> {
        // Gives an Int size, or null for a missing or unsupported value.
        if (children.size < 1) {
          null
        } else {
          when (val value = children[0]) {
            is String -> {
              value.length
            }
            is Map<*, *> -> {
              value.size
            }
            is List<*> -> {
              value.size
            }
            is JsonObject -> {
              value.size()
            }
            is JsonArray -> {
              value.size()
            }
            else -> {
              null
            }
          }
        }
      }

      "len2" -> {
        // Unlike len, always returns a Long and falls back to 0 for missing or unsupported input.
        if (children.size < 1) {
          0L
        } else {
          when (val value = children[0]) {
            is String -> {
              value.length.toLong()
            }
            is Map<*, *> -> {
              value.size.toLong()
            }
            is List<*> -> {
              value.size.toLong()
            }
            is JsonObject -> {
              value.size().toLong()
            }
            is JsonArray -> {
              value.size().toLong()
            }
            else -> {
              0L
            }
          }
        }
      }

      "list_contains" -> {
        listContains(children)
      }

      // 数学函数
      "max" -> {
        // Every argument must convert to Double or the result is null, and no arguments also give
        // null; the result is a Double even for whole-number inputs.
        val numberList = mutableListOf<Double>()
        for (i in children) {
          val num = i.safeToDouble(null) ?: return null
          numberList.add(num)
        }
        numberList.maxOrNull()
      }

      "min" -> {
        val numberList = mutableListOf<Double>()
        for (i in children) {
          val num = i.safeToDouble(null) ?: return null
          numberList.add(num)
        }
        numberList.minOrNull()
      }

      "L" -> {
        if (children.size <= 0) {
          failedCallback?.invoke(
            "L",
            children,
            LANG_KEY_NOT_FOUND,
            "多语言函数失败：缺少参数!",
            mapOf<String, Any>(),
          )
          return null
        }
        // Without a language file, LANG_FILE_NOT_FOUND is reported and the key itself is returned.
        if (templateInfo.langMap == null) {
          failedCallback?.invoke("L", children, LANG_FILE_NOT_FOUND, "lang.json not found!", mapOf<String, Any>())
          children[0]
        } else {
          // The lookup has two steps. langMap map translates the host language code, falling back
          // to the code itself, and langMap data under that value holds the strings. Example:
          // langCode en with map {en: en_us} reads data.en_us[key].
          val lang = language ?: XYCanvas.get().hostAbilityAdapter.getAppLanguageNew()
          val langCode = XYCanvas.get().hostAbilityAdapter.getLangCode(lang)
          // 通过 map 转换语言码
          val valueCode = (templateInfo.langMap?.get("map") as? Map<*, *>)?.get(langCode) ?: langCode
          val langValue = ((templateInfo.langMap?.get("data") as? Map<*, *>)?.get(valueCode) as? Map<*, *>)?.get(children[0])
          // A missing string falls back to the key itself; the failure is reported only when the
          // language code is not zh_cn.
          if (langValue == null) {
            if (langCode != zh_cn) {
              Logger.logError(tag = "ExpressionParseHelper") { "多语言函数异常：langjson=${templateInfo.langMap}, lang=${langCode}" }
              failedCallback?.invoke(
                "L",
                children,
                LANG_KEY_NOT_FOUND,
                "多语言函数失败：${children[0]} not found!",
                mapOf<String, Any>("lang" to langCode),
              )
            }
            children[0]
          } else {
            langValue
          }
        }
      }

      // 环境
      "env" -> {
        if (children.size < 1) {
          null
        } else {
          val key = children[0].safeToString()
          // Each key returns one environment value, and unknown keys give null. screen_w and
          // screen_h read the window size through the app instance and convert it to dp. window_w
          // and window_h prefer the host's window size and fall back to the window measurement.
          when (key) {
            "os" -> {
              "Android"
            }
            "platform" -> {
              "Android"
            }
            "os_version" -> {
              Build.VERSION.RELEASE
            }
            "appver" -> {
              try {
                // If reading the package info fails, the version falls back to 0.0.0 instead of
                // failing the expression.
                XYCanvas.get().appContext.packageManager.getPackageInfo(XYCanvas.get().appContext.packageName, 0).versionName
              } catch (e: Exception) {
                Logger.logError("ExpressionParse", e) { "get app version failed: ${e.message}" }
                "0.0.0"
              }
            }
            "device_brand" -> {
              Build.BRAND
            }
            "device_model" -> {
              Build.MODEL
            }
            "screen_width" -> {
              UIUtil.getScreenWidth(XYCanvas.get().appContext)
            }
            "screen_height" -> {
              UIUtil.getScreenHeight(XYCanvas.get().appContext)
            }
            "screen_w" -> {
              UIUtil.getWindowWidth(XYUtilsCenter.getApp()).toDp()
            }
            "screen_h" -> {
              UIUtil.getWindowHeight(XYUtilsCenter.getApp()).toDp()
            }
            "window_w" -> {
              XYCanvas.get().hostAbilityAdapter.getWindowSize()?.width?.toDp() ?: UIUtil.getWindowWidth(XYCanvas.get().appContext).toDp()
            }
            "window_h" -> {
              XYCanvas.get().hostAbilityAdapter.getWindowSize()?.height?.toDp() ?: UIUtil.getWindowHeight(XYCanvas.get().appContext).toDp()
            }
            // 安全区域
            "safe_top" -> {
              BarUtils.getStatusBarHeight()
            }
            "safe_bottom" -> {
              0
            }
            else -> null
          }
        }
      }

      else -> {
        // 自定义表达式解析
        val customExpression = customFunction?.get(functionName) ?: XYCanvas.get().getCustomEvalFunction(functionName)
        // Functions supplied to this instance take precedence over those registered globally on
        // XYCanvas; they receive arguments that are already evaluated.
        if (customExpression != null) {
          return customExpression.evaluate(*children.toTypedArray())
        }
        // Unknown names are reported at most once per instance, and only when notFoundExpressSet
        // has been set; the call itself yields null.
        if (notFoundExpressSet?.contains(functionName) == false) {
          notFoundExpressSet?.add(functionName)
          val errorMsg = "DSL 表达式异常，找不到表达式：$functionName"
          Logger.logError(tag = "ExpressionParseHelper") { errorMsg }
          DslRenderErrorMonitor.track(
            templateId = template.name,
            version = template.version,
            path = "",
            bizName = template.`package`?.bizName ?: "",
            errCode = -1032,
            errMsg = errorMsg
          )
        }
        null
      }
    }
  }

  /**
   * Runs a user-defined function from astMap under defFun, whose entry holds a params list of
   * names and a body list of trees. params[0] is the function name, and the rest bind to the
   * declared names by position in a new child context; extra declared names stay unbound and extra
   * arguments are ignored. Example: sum with params [a, b], called as [sum, 1, 2], binds a=1 and
   * b=2.
   */
  @Throws(JSONException::class)
  private fun callMethodInner(params: List<Any?>, exprContext: ExprContext): Any? {
    if (params.isEmpty()) {
      return null
    }
    val defFun = astMap["defFun"] as? Map<*, *>
    val function = defFun?.get(params[0].safeToString()) as? Map<*, *> ?: return null
    // 执行一个表达式函数定义, 表达式函数执行从新建一个上下文开始
    val exprFunctionContext = ExprContext(parent = exprContext)
    var index = 0
    (function["params"] as List<String>).forEach {
      index += 1
      if (index < params.size) {
        exprFunctionContext.putLocalData(it, params[index])
      }
    }

    val body = function["body"] as List<MutableMap<String, Any>>
    // 循环核心执行
    var execRet: Any? = null
    // Body statements run in order, and a Return result stops the loop at once and yields its
    // data. Other ExprResultData values are unwrapped to their data, and the last statement's
    // value becomes the result.
    body.forEachIndexed { _, ast ->
      execRet = executeAST(ast = ast, exprContext = exprFunctionContext)
      if (execRet is ExprResultData) {
        val res = execRet as ExprResultData
        execRet = res.data
        if (res.isReturn) {
          return execRet
        }
      }
    }

    return execRet
  }

  /**
   * 执行第一个函数名称，然后再用对应的函数签名参数，去进行代码实现
   * @param params 方法参数
   */
  @TryCatchReviewed
  internal fun callMethod(methodName: String, params: List<Any?> = emptyList()): Any? {
    try {
      if (methodName.isEmpty()) {
        return null
      }
      // The method name goes first so the list matches the layout that callMethodInner also
      // receives from callMethod expressions.
      val funcParams = LinkedList<Any?>().apply {
        add(methodName)
        addAll(params)
      }
      // 全局根定义域
      val rootExprContext = rootExprContext ?: ExprContext(null, dataSource)
      return callMethodInner(funcParams, rootExprContext)
    } catch (e: Throwable) {
      Logger.logError(tag = TAG, throwable = e) { "callMethod failed: ${e.message}" }
      DslRenderErrorMonitor.track(
        templateId = template.name,
        version = template.version,
        path = template.localPath,
        bizName = "unknow_biz",
        errCode = -4,
        errMsg = "表达式callMethod异常|${e.message}",
        e = e
      )
    }
    return null
  }

  /**
   * 执行全局变量定义
   */
  @TryCatchReviewed
  internal fun initGlobalVar() {
    // Does nothing until rootExprContext is set, so that field must be assigned before this call.
    // Each entry runs on its own in the root context, so a failing global is reported and the
    // others still run.
    val rootExprContext = rootExprContext ?: return
    // 转换类似单个Ast执行的结构
    val globalVars = astMap["globalVars"]
    if (globalVars is List<*>) {
      globalVars.forEach {
        try {
          if (it is MutableMap<*, *>) {
            executeAST(it as MutableMap<String, Any>, rootExprContext)
          }
        } catch (e: Throwable) {
          DslRenderErrorMonitor.track(
            templateId = template.name,
            version = template.version,
            path = template.localPath,
            bizName = "unknow_biz",
            errCode = -4,
            errMsg = "globalVar解析异常|${e.message}",
            e = e
          )
          if (XYCanvas.get().isDebug) {
            DslDebugUtil.addErrorMsg(template, "globalVar解析异常|${e.message}")
          }
        }
      }
    }
  }

  /**
   * 按字符簇截取字符串，支持负数下标
   */
  private fun executeSubString(params: List<Any?>): String? {
    if (params.size < 2) {
      return null
    }
    val str = params[0] as? String ?: return null
    val beginParam = params.getOrNull(1) ?: return null
    val chars = ArrayList<String>()
    try {
      // On API 24 and later, the text is cut into user-perceived characters with BreakIterator.
      // Older versions split by code point, which keeps surrogate pairs together.
      if (Build.VERSION.SDK_INT >= 24) {
        val iterator = BreakIterator.getCharacterInstance()
        iterator.setText(str)
        var start = iterator.first()
        var end = iterator.next()
        while (end != BreakIterator.DONE) {
          chars.add(str.substring(start, end))
          start = end
          end = iterator.next()
        }
      } else {
        var i = 0
        while (i < str.length) {
          val next = Character.charCount(str.codePointAt(i)) + i
          chars.add(str.substring(i, next))
          i = next
        }
      }
    } catch (e: Exception) {
      Logger.logError(tag = TAG, throwable = e) { "substring parse failed: ${e.message}" }
      return null
    }
    val size = chars.size
    if (size == 0) {
      return ""
    }
    // Negative indexes count from the end: for abcde, begin -2 becomes 3 and gives de, and
    // substring(abcde, 1, -1) gives bcd. A position outside 0..size, or an end before begin, gives
    // null, while an empty input string gives an empty string.
    var begin = beginParam.safeToInt()
    if (begin < 0) {
      begin += size
    }
    if (begin < 0 || begin > size) {
      return null
    }
    if (params.size == 2) {
      if (begin >= size) {
        return ""
      }
      return chars.subList(begin, size).joinToString("")
    }
    if (params.size >= 3) {
      val endParam = params[2] ?: return null
      var end = endParam.safeToInt()
      if (end < 0) {
        end += size
      }
      if (end < 0 || end > size) {
        return null
      }
      if (end < begin) {
        return null
      }
      if (begin == end) {
        return ""
      }
      return chars.subList(begin, end).joinToString("")
    }
    return null
  }

  /**
   * 按指定大小将数组分块
   */
  private fun handleArrayChunk(params: List<Any?>): Any? {
    // Needs exactly a list and a positive size. [1, 2, 3, 4, 5] with size 2 gives [[1, 2], [3, 4],
    // [5]], so the last chunk holds the remainder.
    if (params.size != 2) {
      return null
    }
    val source = params[0] as? List<*> ?: return null
    val chunkSize = params[1].safeToInt()
    if (chunkSize <= 0) {
      return null
    }
    if (source.isEmpty()) {
      return LinkedList<Any?>()
    }
    val result = LinkedList<Any?>()
    var start = 0
    while (start < source.size) {
      val end = Math.min(start + chunkSize, source.size)
      result.add(LinkedList(source.subList(start, end)))
      start = end
    }
    return result
  }

  /**
   * Values of other types give null rather than a Boolean, which the If branch treats as not true.
   */
  private fun isTruthy(value: Any?): Any? {
    return when (value) {
      null -> false
      is String -> value.length > 0
      is Long -> value != 0L
      is Int -> value != 0
      is Float -> value != 0.0f
      is Double -> value != 0.0
      is Boolean -> value
      is Map<*, *> -> true
      is List<*> -> true
      else -> null
    }
  }

  /**
   * Only the three listed locales map to fixed codes; any other uses Locale.toString, so French in
   * France gives fr_FR.
   */
  private fun formatLanguage(language: Locale): String {
    return when (language) {
      Locale.SIMPLIFIED_CHINESE -> "zh-CN"
      Locale.TRADITIONAL_CHINESE -> "zh-TW"
      Locale.ENGLISH -> "en"
      else -> language.toString()
    }
  }

  /**
   * These functions receive their child trees unevaluated so that they can choose which trees to
   * run and how often.
   */
  private fun delayParseParams(functionName: String): Boolean {
    return when (functionName) {
      FUN_IF, FUN_FOR, FUN_WHILE, FUN_BLOCK -> true
      else -> false
    }
  }

  /**
   * Opcodes 1 to 8 identify node kinds in the compiled tree; the two lang error codes are public
   * for receivers of failedCallback.
   */
  companion object {
    private const val TAG = "ASTExecuteHelper"

    // 语义化参数配置key
    private const val OPCODE = "opcode"
    private const val VALUE = "value"
    private const val CHILDREN = "children"

    // 语义化调用的OPCode
    // 函数调用
    private const val OP_CODE_FUNCTION = 1

    // 操作符，双元操作符，不支持3个及以上的语法
    private const val OP_CODE_OPERATOR = 2

    // 引用数据
    private const val OP_CODE_REFERENCE = 3

    // 基础字符串参数
    private const val OP_CODE_STRING = 4
    private const val OP_CODE_DOUBLE = 5
    private const val OP_CODE_INT = 6
    private const val OP_CODE_BOOL = 7
    private const val OP_CODE_NULL = 8

    // 表达式前缀&后缀
    private const val PREFIX = "\${"
    /**
     * Both reference parsers take the first } in the whole path as the end of the content.
     */
    private const val SUFFIX = "}"

    // 列表数据引用前缀
    private const val LIST_PREFIX = "\$list{"

    /**
     * A missing L string is not reported for this language code.
     */
    private const val zh_cn = "zh_cn"

    // 赋值/变量/结构
    private const val FUN_ASSIGN_VAR = "assignVar"
    private const val FUN_REF_VAR = "refVar"
    private const val FUN_MAP_VAR = "mapVar"
    private const val FUN_IF = "If"
    private const val FUN_BLOCK = "Block"
    private const val FUN_FOR = "For"
    private const val FUN_WHILE = "While"
    private const val FUN_BREAK = "Break"
    private const val FUN_CONTINUE = "Continue"
    private const val FUN_RETURN = "Return"
    private const val FUN_DEF_VAR = "defVar"

    // 基础方法
    private const val FUN_GROUP = "group"
    private const val FUN_SUB_STRING = "substring"

    // String基础方法
    private const val FUN_STR_SPLIT = "strSplit"
    private const val FUN_INDEX_OF = "indexOf"
    private const val FUN_ENDS_WITH = "endsWith"
    private const val FUN_STARTS_WITH = "startsWith"
    private const val FUN_INCLUDES = "includes"

    // 数组基础方法
    private const val FUN_NEW_ARRAY = "newArray"
    private const val FUN_ARRAY_CHUNK = "arrayChunk"
    private const val FUN_ARRAY_SPLICE = "arrSplice"
    private const val FUN_ARRAY_PUSH = "arrayPush"

    // Map基础方法
    private const val FUN_NEW_MAP = "newMap"
    private const val FUN_MAP_OWN_PROP = "mapOwnProp"
    private const val FUN_REMOVE_KEY = "rmKey"
    private const val FUN_MAP_KEYS = "mapKeys"

    private const val FUN_CALL_METHOD = "callMethod"
    private const val FUN_LOG = "log"

    /**
     * Codes the L function passes to failedCallback: -1 when no language file is loaded, and -2
     * for a missing argument or key.
     */
    const val LANG_FILE_NOT_FOUND = -1
    const val LANG_KEY_NOT_FOUND = -2
  }
}
