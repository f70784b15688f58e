/*
 * Exposes evalCastToLong as a script function, named "Long" by default, passing every argument
 * through and returning its result directly.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalCastToLong

/**
 * funcName can be overridden at construction.
 */
internal class LongFunction(override val funcName: String = NAME) : EvalFunction {

    companion object {
        const val NAME = "Long"
    }

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        return evalCastToLong(*params)
    }
}
