/*
 * Exposes "String" as an expression function that converts its arguments through evalCastToString.
 * A PatchProxy result takes priority when one is supported.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalCastToString

/**
 * String(value)
 */
class StringFunction(override val funcName: String = NAME) : EvalFunction {

    /**
     * The funcName constructor default is NAME, so registering a default instance makes it
     * callable as String(value).
     */
    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, params, this, StringFunction::class.java, 22725)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // All params are spread into evalCastToString unchanged, so what happens with zero or
        // several arguments is decided there.
        return evalCastToString(*params)
    }

    companion object {
        const val NAME = "String"
    }
}
