/*
 * Looks up a named environment variable through the evaluation context and wraps the value it
 * finds. The first argument is read as the name, and any further arguments are ignored.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

class EnvFunction : EvalFunction {

    companion object {
        const val NAME = "env"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val variable = params[0].asString()
        val resolve = context.resolveEnv(variable)
        // A missing variable is an error, not a null result: when resolveEnv returns null, the
        // function throws IllegalArgumentException naming the variable.
        if (resolve != null) {
            return EvalValue.from(resolve)
        } else throw IllegalArgumentException("Variable $variable not found")
    }
}
