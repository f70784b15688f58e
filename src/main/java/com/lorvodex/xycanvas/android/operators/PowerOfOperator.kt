/*
 * Declares exponentiation ^ as the only right-associative operator among these, with the highest
 * precedence value, so 2 ^ 3 ^ 2 is meant to group as 2 ^ (3 ^ 2). Evaluation goes through the
 * patch proxy first.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class PowerOfOperator : Operator {

    override val associativity = Operator.Associativity.RIGHT
    override val symbol = "^"
    override val precedence = OPERATOR_PRECEDENCE_POWER

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, PowerOfOperator::class.java, 22814)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        TODO("Not yet implemented")
    }
}
