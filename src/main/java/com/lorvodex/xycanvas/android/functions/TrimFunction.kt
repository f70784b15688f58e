/*
 * Implements trim(string), which removes leading and trailing whitespace from its first argument
 * after checking that it is a string.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

/**
 * trim("string")
 */
class TrimFunction : EvalFunction {

    override val funcName = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, params, this, TrimFunction::class.java, 22746)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // Only params[0] is read, so extra arguments are ignored. With no arguments, indexing
        // params[0] fails before the require message is produced.
        require(params[0].isString()) { "trim function requires string parameter" }
        // Kotlin's trim strips characters for which isWhitespace is true, so "  ab \n" becomes
        // "ab".
        return EvalValue.from(params[0].asString().trim())
    }

    companion object {
        const val NAME = "trim"
    }
}
