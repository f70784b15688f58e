/*
 * Reads a configuration value for an expression. It resolves the switch expression from the
 * evaluation context and passes it, with all the arguments, to evalReadConfig.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalReadConfig

class ConfigFunction : EvalFunction {

    companion object {
        const val NAME = "config"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // More than three arguments are required, so four or more proceed. Three or fewer throw
        // IllegalArgumentException before the context is consulted.
        if (params.size > 3) {
            val resolveSwitchExp = context.resolveSwitchExp()
            return evalReadConfig(resolveSwitchExp, *params)
        } else {
            throw IllegalArgumentException("$funcName: too few arguments, need 3 but only ${params.size}.")
        }
    }
}
