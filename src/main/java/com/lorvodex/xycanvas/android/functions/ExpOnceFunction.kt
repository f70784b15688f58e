/*
 * Works like the exp function but delegates to evalReadExpOnce. The context's switch expression is
 * resolved per call and forwarded with the full argument list.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalReadExpOnce

class ExpOnceFunction : EvalFunction {

    companion object {
        const val NAME = "exp_once"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // Four or more arguments proceed. Three or fewer throw IllegalArgumentException before the
        // switch expression is resolved.
        if (params.size > 3) {
            val resolveSwitchExp = context.resolveSwitchExp()
            return evalReadExpOnce(resolveSwitchExp, *params)
        } else {
            throw IllegalArgumentException("$funcName: too few arguments, need 3 but only ${params.size}.")
        }
    }
}
