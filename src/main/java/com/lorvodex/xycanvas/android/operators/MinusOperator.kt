/*
 * Implements binary subtraction for the expression evaluator. The patch proxy is consulted first,
 * and its result is returned when it reports support; otherwise exactly two numeric EvalValues are
 * checked and subtracted.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class MinusOperator : Operator {

    override val associativity = Operator.Associativity.LEFT
    override val symbol = "-"
    override val precedence = PRECEDENCE_ADDITIVE

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, MinusOperator::class.java, 22797)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        require(params.size == 2) { "GreaterEqualsOperator($symbol) requires 2 parameters" }

        val lhs = params[0]
        val rhs = params[1]

        require(lhs.isNumber()) { "DivisionOperator($symbol) requires number as first parameter" }

        require(rhs.isNumber()) { "DivisionOperator($symbol) requires number as second parameter" }

        // Long minus Long stays integral, so 7 - 2 gives Long 5, and Long math wraps on overflow.
        // Any Double operand widens both sides, so 7 - 2.5 gives 4.5.
        return if (lhs.isLong() && rhs.isLong()) {
            EvalValue.from(lhs.asLong() - rhs.asLong())
        } else {
            EvalValue.from(lhs.asDouble() - rhs.asDouble())
        }
    }
}
