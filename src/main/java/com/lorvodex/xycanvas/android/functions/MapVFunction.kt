/*
 * Looks up a string key in a map argument and returns the stored value wrapped as an EvalValue.
 * Bad input does not throw: each failed check logs a warning through SentryLogcatAdapter under the
 * tag mapV and returns a null value.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import io.sentry.android.core.SentryLogcatAdapter

internal class MapVFunction : EvalFunction {

    companion object {
        const val NAME = "mapV"
    }

    override val funcName: String = NAME

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {

        // Checks run in order: argument count first, then the map type, then the key type.
        if (params.size != 2) {
            SentryLogcatAdapter.w("mapV", "Function requires 2 parameters")
            return EvalValue.from(null)
        }

        if (!params[0].isMap()) {
            SentryLogcatAdapter.w("mapV", "Require map, but was ${params[0]}")
            return EvalValue.from(null)
        }

        @Suppress("UNCHECKED_CAST")
        val map = params[0].asMap() as Map<Any, Any>

        if (!params[1].isString()) {
            SentryLogcatAdapter.w("mapV", "Require String, but was ${params[1]}")
            return EvalValue.from(null)
        }

        val key = params[1].asString()

        // A missing key also gives a null value, so the caller cannot tell absence from bad input.
        return EvalValue.from(map[key])
    }
}
