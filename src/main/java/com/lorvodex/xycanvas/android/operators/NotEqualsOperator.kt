/*
 * Implements inequality as the negation of EvalValue equality. It accepts operands of any type
 * once the patch proxy declines and exactly two parameters arrive.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class NotEqualsOperator : Operator {

    override val associativity = Operator.Associativity.LEFT
    override val symbol = "!="
    override val precedence = PRECEDENCE_EQUALITY

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, NotEqualsOperator::class.java, 22807)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        require(params.size == 2) { "EqualsOperator($symbol) requires 2 parameters" }

        // The result depends entirely on EvalValue's equals; no type check or numeric coercion
        // happens here.
        return EvalValue.from(params[0] != params[1])
    }
}
