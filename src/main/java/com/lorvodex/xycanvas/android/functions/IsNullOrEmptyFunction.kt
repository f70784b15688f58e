/*
 * Tests whether a script value is null or an empty string, map or list, and returns a boolean
 * EvalValue; any other type throws IllegalStateException.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction

internal class IsNullOrEmptyFunction : EvalFunction {

    companion object {
        const val NAME = "isNullOrEmpty"
    }

    override val funcName: String = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val value = params[0]
        // Only the first argument is inspected and any extra ones are ignored. Null yields true
        // before any type test, so "" gives true, while a list with one item gives false.
        return when {
            value.isNull() -> EvalValue.from(true)
            value.isString() -> EvalValue.from(value.asString().isEmpty())
            value.isMap() -> EvalValue.from(value.asMap().isEmpty())
            value.isList() -> EvalValue.from(value.asList().isEmpty())
            else -> throw IllegalStateException("isNullOrEmpty function only support string, map and list")
        }
    }
}
