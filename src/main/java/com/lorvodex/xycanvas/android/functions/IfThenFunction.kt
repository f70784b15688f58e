/*
 * Selects between two already-evaluated values based on a boolean condition.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

class IfThenFunction : EvalFunction {

    companion object {
        const val NAME = "ifThen"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // Exactly three arguments are required. If the first reads as true, the second is returned
        // as is; otherwise the third is, so ifThen(true, 1, 2) yields 1.
        require(params.size == 3) { "Function if requires 3 parameters" }
        return if (params[0].asBoolean()) params[1] else params[2]
    }
}
