/*
 * Implements the "join" script function by passing every argument unchanged to evalJoin and
 * returning its result directly.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalJoin

/**
 * The name defaults to "join" but can be overridden, so the same behaviour can be exposed under
 * another funcName.
 */
internal class JoinFunction(override val funcName: String = NAME) : EvalFunction {

    companion object {
        const val NAME = "join"
    }

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        return evalJoin(*params)
    }
}
