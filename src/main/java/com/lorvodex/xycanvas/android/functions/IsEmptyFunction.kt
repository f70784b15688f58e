/*
 * Reports emptiness for strings, maps and lists, and treats null as empty. Only the first argument
 * is inspected.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

class IsEmptyFunction : EvalFunction {

    companion object {
        const val NAME = "isEmpty"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val p = params[0]
        // Branches are tried in order, so null is caught first and yields true. An empty string
        // gives true, a one-entry map gives false, and any other type, such as a number, throws
        // IllegalStateException.
        return when {
            p.isNull() -> {
                EvalValue.from(true)
            }
            p.isString() -> {
                EvalValue.from(p.asString().isEmpty())
            }
            p.isMap() -> {
                EvalValue.from(p.asMap().isEmpty())
            }
            p.isList() -> {
                EvalValue.from(p.asList().isEmpty())
            }
            else -> {
                throw IllegalStateException("isEmpty function only support string, map and list")
            }
        }
    }
}
