/*
 * Evaluates an expression value through evalReadExp. The switch expression is resolved from the
 * evaluation context on every call and handed over with all the arguments.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalReadExp

class ExpFunction : EvalFunction {

    companion object {
        const val NAME = "exp"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // More than three arguments are needed, so four or more proceed. Three or fewer throw
        // IllegalArgumentException without touching the context.
        if (params.size > 3) {
            val resolveSwitchExp = context.resolveSwitchExp()
            return evalReadExp(resolveSwitchExp, *params)
        } else {
            throw IllegalArgumentException("$funcName: too few arguments, need 3 but only ${params.size}.")
        }
    }
}
