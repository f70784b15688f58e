/*
 * Returns the list element at a given index for expression evaluation. It checks the argument
 * count, then that the first argument is a list, then that the second is a Long, then that the
 * index is in range. Each failed check logs a warning via Sentry's logcat adapter under the
 * function name and returns a null-valued result instead of throwing.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import io.sentry.android.core.SentryLogcatAdapter

class ArrayVFunction : EvalFunction {

    companion object {
        const val NAME = "arrayV"
    }

    override val funcName: String
        get() = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        if (params.size != 2) {
            SentryLogcatAdapter.w(funcName, "Function requires 2 parameters")
            return EvalValue.from(null)
        }
        if (!params[0].isList()) {
            SentryLogcatAdapter.w(funcName, "Require List, but was ${params[0]}")
            return EvalValue.from(null)
        }
        val list = params[0].asList()
        if (!params[1].isLong()) {
            SentryLogcatAdapter.w(funcName, "Require Long, but was ${params[1]}")
            return EvalValue.from(null)
        }
        val index: Int = params[1].asLong().toInt()
        // Valid indexes run from 0 to size-1, so a three-element list accepts 0, 1 and 2, while 3
        // or -1 stop here with a warning.
        if (index < 0 || index >= list.size) {
            SentryLogcatAdapter.w(funcName, "Require p1=$index in [0,${list.size})")
            return EvalValue.from(null)
        }
        return EvalValue.from(list[index])
    }
}
