/*
 * Exposes "split" as an expression function that passes its arguments straight to evalSplit. The
 * only step before that is the PatchProxy check, which can answer the call instead.
 */
package com.lorvodex.xycanvas.android.functions

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.evalSplit

class SplitFunction(override val funcName: String = NAME) : EvalFunction {

    override fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue {
        // PatchProxy is asked first. When it reports isSupported, its result is cast to EvalValue
        // and returned, and evalSplit never runs.
        val result: PatchProxyResult = PatchProxy.proxy2Para(context, params, this, SplitFunction::class.java, 22721)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // The context is not forwarded. Argument count and type checks are left to evalSplit.
        return evalSplit(*params)
    }

    companion object {
        const val NAME = "split"
    }
}
