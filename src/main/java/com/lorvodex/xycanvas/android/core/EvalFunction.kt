/*
 * Contract for a named function that computes an EvalValue from an evaluation context and any
 * number of argument values.
 */
package com.lorvodex.xycanvas.android.core

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvalValue

interface EvalFunction {

    fun evaluate(context: EvalContext, vararg params: EvalValue): EvalValue

    val funcName: String
}
