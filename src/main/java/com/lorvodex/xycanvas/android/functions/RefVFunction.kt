/*
 * Performs the same checked map lookup as mapV but logs under the tag refV. It takes exactly two
 * arguments, a map and then a string key, and returns the key's value or a null value; no failure
 * throws.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import io.sentry.android.core.SentryLogcatAdapter

internal class RefVFunction : EvalFunction {

    companion object {
        const val NAME = "refV"
    }

    override val funcName: String = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {

        // Checks run in order: argument count first, then the map type, then the key type.
        if (params.size != 2) {
            SentryLogcatAdapter.w("refV", "Function requires 2 parameters")
            return EvalValue.from(null)
        }

        if (!params[0].isMap()) {
            SentryLogcatAdapter.w("refV", "Require map, but was ${params[0]}")
            return EvalValue.from(null)
        }

        @Suppress("UNCHECKED_CAST")
        val map = params[0].asMap() as Map<Any, Any>

        if (!params[1].isString()) {
            SentryLogcatAdapter.w("refV", "Require String, but was ${params[1]}")
            return EvalValue.from(null)
        }

        val key = params[1].asString()

        // For example, a map holding a=1 with key "a" gives 1, while key "b" gives a null value
        // without any warning.
        return EvalValue.from(map[key])
    }
}
