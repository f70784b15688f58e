/*
 * Compares the first argument with each case value at positions 1, 3, 5 and so on, using equals,
 * and returns the value after the first match. A null subject, no cases, no match, or a final case
 * with no result yields null.
 */
package com.lorvodex.xyspark.foundation.eval

import com.lorvodex.xyspark.core.XYSparkEvalFunction

/**
 * 多值匹配表达式，例如 `switch_case($a, "ctx", 200, 300)`：
 * 用第一个参数依次匹配后续的 case 值，命中时返回紧随其后的结果，否则返回 null
 */
class SwitchCaseFunction : XYSparkEvalFunction {
    override val funcName: String
        get() = "switch_case"
    override fun evaluate(vararg params: Any?): Any? {
        val switchOn = params.firstOrNull() ?: return null
        if(params.size <= 1) return null
        for (i in 1 until params.size step 2) {
            if (switchOn == params[i]) {
                return params.getOrNull(i + 1)
            }
        }
        return null
    }

    companion object
}
