/*
 * Tests whether one string contains another. A null on either side counts as not contained rather
 * than as an error.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

class ContainFunction(override val funcName : String = NAME) : EvalFunction {

    companion object {
        const val NAME = "contain"
    }

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // Exactly two arguments are required. The null check runs before the type check, so
        // contain(null, 5) returns false while contain("a", 5) throws.
        if (params.size != 2) {
            throw IllegalArgumentException("$funcName: args  not illegal")
        }
        if (params[0].isNull() || params[1].isNull()) {
            return EvalValue.from(false)
        }
        if (!params[0].isString() || !params[1].isString()) {
            throw IllegalArgumentException("$funcName: args not illegal, the function only support string type")
        }
        val text = params[0].asString()
        val needle = params[1].asString()
        // Uses Kotlin's case-sensitive String.contains, so an empty needle matches any text,
        // including empty text.
        return EvalValue.from(text.contains(needle))
    }
}
