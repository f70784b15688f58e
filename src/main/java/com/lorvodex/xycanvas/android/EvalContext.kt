/*
 * Lists the lookups the evaluator calls into; Eval itself uses resolveVariable and
 * resolveReference, while functions receive the context itself.
 */
package com.lorvodex.xycanvas.android

import com.lorvodex.xycanvas.android.core.EvalFunction
import com.lorvodex.xycanvas.android.core.SwitchExp

interface EvalContext {
    fun resolveVariable(name: String): Any?
    fun resolveFunc(name: String): EvalFunction?
    fun resolveSwitchExp(): SwitchExp
    fun resolveEnv(name: String): Any?

    fun resolveReference(reference: String): Any?

    fun newBuilder(): EvalContextBuilder
}
