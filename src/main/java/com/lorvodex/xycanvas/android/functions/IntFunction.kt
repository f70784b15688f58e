/*
 * Exposes the Int cast to expressions by passing every argument unchanged to evalCastToInt. The
 * registered name defaults to Int, but a caller may supply another.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalCastToInt

class IntFunction(override val funcName : String = NAME) : EvalFunction {

    companion object {
        const val NAME = "Int"
    }

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        return evalCastToInt(*params)
    }
}
