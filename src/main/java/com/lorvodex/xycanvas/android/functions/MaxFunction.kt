/*
 * Returns the largest of two or more arguments after converting each one to Double, so the result
 * is a Double even for whole-number inputs.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

internal class MaxFunction : EvalFunction {

    companion object {
        const val NAME = "max"
    }

    override val funcName: String = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // Fewer than two arguments throw here, so maxOrNull never sees an empty list.
        if (params.size < 2) throw IllegalArgumentException("$funcName: too few arguments")
        return EvalValue.from(params.map { it.asDouble() }.maxOrNull())
    }
}
