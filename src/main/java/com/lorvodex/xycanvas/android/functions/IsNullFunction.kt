/*
 * Reports whether the first argument holds a null value and wraps the answer as a boolean result.
 * The first argument must be present; any extra arguments are ignored.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

class IsNullFunction : EvalFunction {

    companion object {
        const val NAME = "isNull"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        return EvalValue.from(params[0].isNull())
    }
}
