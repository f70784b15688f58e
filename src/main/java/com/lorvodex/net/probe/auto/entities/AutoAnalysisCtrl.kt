/*
 * Evaluates diagnostic analysis items against probe sub-responses and reports which ones matched.
 * analysis() decides for each rule whether its tagged sub-response came out as the rule expects,
 * and stores the passing rules in the item's rulesMap by tag. It then calls calc(), which parses
 * the item's expression of tags joined by &&, || and parentheses using an operator stack and a
 * value stack, setting bingo or errno. analysis() also stores the sub-responses in
 * subResponsesCache, which analysisOutLine reads through resultFilter, so analysis should run
 * before analysisOutLine is read.
 */
package com.lorvodex.net.probe.auto.entities

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lorvodex.net.probe.entities.SubResponse
import com.lorvodex.net.probe.entities.data.HttpResult
import com.lorvodex.net.utils.XYNTLogger
import com.lorvodex.net.utils.parseJsonObject
import java.util.Stack

class AutoAnalysisCtrl {
    /**
     * Items are evaluated and reported in list order. An empty list makes analysis return null and
     * analysisOutLine return Unknown(Empty).
     */
    internal val analysis_list: List<AnalysisItem> = ArrayList()

    companion object {
        const val FALSE = 0
        const val TRUE = 1
        const val UNKNOWN = -1
        const val SUCCESS = 1
        const val FAIL = 0
        const val SEPARATOR = ";"
        const val CONST_UNKNOWN = "Unknown"
        const val CONST_UNKNOWN_EMPTY = "Unknown(Empty)"
        const val CONST_UNKNOWN_NO_HIT = "Unknown(Zero Hit)"
        const val CONST_AUTO_ANALYSIS_CTRL = "auto_analysis_ctrl"

        // errno starts at ERROR_CODE_UNKNOWN and calc does not reset it on success, so that value
        // is what a cleanly evaluated item keeps.
        private const val ERROR_CODE_UNKNOWN = -100
        private const val ERROR_CODE_NO_TARGET_TASK = -101
        private const val ERROR_CODE_INVALID_PARAM = -102
        private const val ERROR_CODE_NO_RULES = -201
        private const val ERROR_CODE_NO_EXPRESSION = -202
        private const val ERROR_CODE_ERROR_EXPRESSION = -203
        private const val ERROR_CODE_ERROR_EXPRESSION_MISS = -204
        private const val ERROR_CODE_ERROR_EXPRESSION_INVALID_OPERATOR = -205
        private const val ERROR_CODE_ERROR_EXPRESSION_INVALID_NUM_STACK = -206
    }

    object KnownNetError {
        const val ipv6Broken = "IPv6 broken."
    }

    /**
     * result is the outcome the rule expects from its tagged sub-response (TRUE or FALSE);
     * expectMeet is filled in by analysis.
     */
    data class Rule(
        var tag: String = "",
        var result: Int = UNKNOWN,
        var expectMeet: Int = UNKNOWN
    ) {
        /**
         * Only TRUE counts as met; FALSE and UNKNOWN both read as false in calc.
         */
        fun expectMeet() = expectMeet == TRUE
    }

    data class AnalysisItem(
        val name: String = "",
        val rules: List<Rule> = ArrayList(),
        val exp: String = "",
        var bingo: Int = FALSE,
        var errno: Int = ERROR_CODE_UNKNOWN,
        var rulesMap: MutableMap<String, Rule> = LinkedHashMap()
    ) {
        companion object {
            /**
             * && and || share precedence 5, so they apply left to right: "a||b&&c" evaluates as
             * (a||b)&&c. "(" has the lowest value, so no operator pops past it.
             */
            val opMap = mapOf(
                "(" to 0, ")" to 10, "&&" to 5, "||" to 5
            )

            /**
             * Every character not in this set, spaces included, becomes part of a tag name. For
             * example, "a && b" looks up the key "a ", which usually fails with
             * ERROR_CODE_ERROR_EXPRESSION_MISS.
             */
            val opStrMap = setOf(
                "(", ")", "&", "|"
            )
        }

        /**
         * Returns true when op1 binds no tighter than op2, meaning op2 on the stack must be
         * applied first. Unknown operators count as 0.
         */
        private fun compare(op1: String, op2: String): Boolean {
            return (opMap[op1] ?: 0) - (opMap[op2] ?: 0) <= 0
        }

        /**
         * Any operator other than "||" is treated as "&&".
         */
        private fun doOperate(op: String, num1: Boolean, num2: Boolean): Boolean {
            return if (op == "||") num1 || num2 else num1 && num2
        }

        /**
         * Always pops one operator, even when it then returns false. With fewer than two values,
         * or when the popped token is "(" or ")", the operator is simply dropped. Callers ignore
         * the return value, so such cases only surface through the final value-count check in
         * calc.
         */
        private fun stackOperation(
            numStack: Stack<Boolean>,
            opStack: Stack<String>
        ): Boolean {

            val op = opStack.pop()
            if (numStack.size < 2) {
                return false
            }
            when (op) {
                "||", "&&" -> {
                    val num1 = numStack.pop()
                    val num2 = numStack.pop()
                    val res = doOperate(op, num1, num2)
                    numStack.push(res)
                }
                else -> {
                    return false
                }
            }
            return true
        }

        /**
         * Worked example with a=true, b=false, c=false for "(a||b)&&c". "(" is pushed. a becomes
         * true and "||" is pushed above "(". At ")", b becomes false, "||" gives true, and "(" is
         * removed. "&&" is pushed, c becomes false, and the final pass gives true&&false, so bingo
         * is FALSE.
         */
        fun calc() {
            val exp4Op = exp.trim()
            if (exp4Op.isEmpty()) {
                errno = ERROR_CODE_NO_EXPRESSION
                return
            }
            XYNTLogger.logProbeIfEnabled("AnalysisItem($name) -> Exp($exp)")
            val numStack = Stack<Boolean>()
            val opStack = Stack<String>()

            val keyBuilder = StringBuilder()
            val opBuilder = StringBuilder()
            for (i in 0 until exp4Op.length) {
                val ch = exp4Op[i]
                if (!opStrMap.contains("" + ch)) {
                    keyBuilder.append(ch)
                } else {
                    // A pending tag ends at any operator character, so its value is pushed before
                    // the operator is handled.
                    if (keyBuilder.isNotEmpty()) {
                        val ruleKey = keyBuilder.toString()

                        val rule = rulesMap[ruleKey]
                        keyBuilder.clear()
                        if (rule == null) {
                            errno = ERROR_CODE_ERROR_EXPRESSION_MISS
                            return
                        }
                        numStack.push(rule.expectMeet())
                    }

                    var op = ch.toString()
                    // A single "&" or "|" waits in opBuilder until the same character repeats
                    // to form "&&" or "||". A mixed pair such as "&|" is rejected.
                    if (op == "|" || op == "&") {
                        if (opBuilder.isEmpty()) {
                            opBuilder.append(op)
                            continue
                        } else if (opBuilder.toString() != op) {
                            errno = ERROR_CODE_ERROR_EXPRESSION_INVALID_OPERATOR
                            return
                        } else {
                            opBuilder.append(op)
                            op = opBuilder.toString()
                            opBuilder.clear()
                        }
                    }
                    if (opStack.empty()) {
                        opStack.push(op)
                    } else {
                        when (op) {
                            "(" -> {
                                opStack.push(op)
                            }
                            ")" -> {
                                // If the stack holds no "(", this loop empties it and peek throws
                                // EmptyStackException.
                                while (opStack.peek() != "(") {
                                    stackOperation(numStack, opStack)
                                }
                                opStack.pop()
                            }
                            else -> {
                                // Applies stacked operators of equal or higher precedence before
                                // pushing op. This is what makes equal-precedence operators
                                // left-associative.
                                while (true) {
                                    val top = opStack.peek()
                                    if (!compare(op, top)) {
                                        opStack.push(op)
                                        break
                                    } else {
                                        stackOperation(numStack, opStack)
                                        if (opStack.empty()) {
                                            opStack.push(op)
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } // loop

            // The last tag has no operator after it, so it is flushed here.
            if (keyBuilder.isNotEmpty()) {
                val ruleKey = keyBuilder.toString()

                val rule = rulesMap[ruleKey]
                keyBuilder.clear()
                if (rule == null) {
                    errno = ERROR_CODE_ERROR_EXPRESSION_MISS
                    return
                }
                numStack.push(rule.expectMeet())
            }

            // A lone trailing "&" or "|" never formed a pair.
            if (opBuilder.isNotEmpty()) {
                errno = ERROR_CODE_ERROR_EXPRESSION
                return
            }

            // Any leftover "(" is popped and discarded by stackOperation.
            while (!opStack.empty()) {
                stackOperation(numStack, opStack)
            }

            // A well-formed expression leaves exactly one value, such as a single tag "a" pushing
            // one value and no operators.
            if (numStack.size != 1) {
                errno = ERROR_CODE_ERROR_EXPRESSION_INVALID_NUM_STACK
                return
            }
            bingo = if (numStack.pop()) TRUE else FALSE
        }
    }

    /**
     * expectMeet is TRUE when the sub-response's isOk() matches rule.result. For example,
     * result=FALSE with a failed response gives TRUE, and result=TRUE with a failed response gives
     * FALSE.
     */
    fun analysis(subResponses: Map<String, SubResponse>): JsonObject? {
        if (analysis_list.isEmpty()) return null
        // Kept for resultFilter, which analysisOutLine calls later.
        subResponsesCache = subResponses
        analysis_list.forEach { analysisItem ->
            if (analysisItem.rules.isEmpty()) {
                analysisItem.errno = ERROR_CODE_NO_RULES
                return@forEach
            }
            analysisItem.rules.forEach { rule ->
                val subResponse = subResponses[rule.tag]
                if (subResponse?.result == null) {
                    // 命中规则但是没有得到原始 response，异常
                    analysisItem.bingo = FALSE
                    analysisItem.errno = ERROR_CODE_NO_TARGET_TASK
                    // This returns from the per-rule lambda only. Later rules are still checked,
                    // and calc still runs for the item.
                    return@forEach
                }
                if (rule.result != TRUE && rule.result != FALSE) {
                    analysisItem.bingo = FALSE
                    analysisItem.errno = ERROR_CODE_INVALID_PARAM
                    return@forEach
                }
                if (rule.result == TRUE && !subResponse.result!!.isOk()) {
                    rule.expectMeet = FALSE
                } else if (rule.result == FALSE) {
                    val isOk = subResponse.result!!.isOk()
                    rule.expectMeet = if (isOk) FALSE else TRUE
                } else {
                    rule.expectMeet = TRUE
                }
                // Only rules that pass the checks above are stored, so a skipped tag makes calc
                // fail with ERROR_CODE_ERROR_EXPRESSION_MISS if the expression uses it.
                analysisItem.rulesMap[rule.tag] = rule
            }
            if (analysisItem.errno != ERROR_CODE_UNKNOWN) {
                analysisItem.bingo = FALSE
            }
            analysisItem.calc()
        }

        // Serializes the whole controller with Gson, including each item's bingo, errno and
        // rulesMap, and reparses it as a JsonObject.
        return JsonParser().parseJsonObject(Gson().toJson(this))
    }

    internal var subResponsesCache: Map<String, SubResponse>? = null
    /**
     * Only the item named KnownNetError.ipv6Broken can be filtered out, and only when analysis has
     * cached an HttpResult for auto_probe_http_only_v6. Every other item passes.
     */
    private fun resultFilter(item: AnalysisItem): Boolean {
        if (item.name == KnownNetError.ipv6Broken) {
            val probeResult = subResponsesCache?.get("auto_probe_http_only_v6")?.result
            if (probeResult is HttpResult) {
                val errorType = (subResponsesCache?.get("auto_probe_http_only_v6")?.result as HttpResult).error_type
                if (errorType == -1201) {
                    // 遇到 IPv6 broken 类型但是 auto_probe_http_only_v6 这个任务的错误码是 -1201 ，则丢弃此结果
                    return false
                }
            }
        }
        return true
    }

    /**
     * Hit item names are joined by SEPARATOR, for example "A;B", with the trailing separator
     * removed. No hits gives Unknown(Zero Hit).
     */
    val analysisOutLine: String
        get(){
            if (analysis_list.isEmpty()) return CONST_UNKNOWN_EMPTY
            val sb = StringBuilder()
            analysis_list.forEach {
                if (it.bingo == TRUE && resultFilter(it)) {
                    sb.append(it.name + SEPARATOR)
                }
            }
            if (sb.isNotEmpty()) {
                sb.deleteCharAt(sb.length - 1)
                return sb.toString()
            } else {
                return CONST_UNKNOWN_NO_HIT
            }
        }
}
