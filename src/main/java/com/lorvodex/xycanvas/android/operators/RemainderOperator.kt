/*
 * Implements % on two numeric EvalValues, left-associative at multiplicative precedence. After the
 * patch proxy check, it rejects non-numbers and a zero divisor before computing.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class RemainderOperator : Operator {

    override val associativity = Operator.Associativity.LEFT
    override val symbol = "%"
    override val precedence = PRECEDENCE_MULTIPLICATIVE


    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, RemainderOperator::class.java, 22815)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        require(params.size == 2) { "AndOperator requires 2 parameters" }

        val lhs = params[0]
        val rhs = params[1]

        require(lhs.isNumber()) { "RemainderOperator($symbol) requires number as first parameter" }

        require(rhs.isNumber()) { "RemainderOperator($symbol) requires number as second parameter, but was $rhs" }
        // The zero check runs on the double form of every divisor, so a zero divisor fails here
        // through require before reaching the % below.
        require(rhs.asDouble() != 0.0) { "RemainderOperator($symbol) requires second parameter to be non-zero" }

        return if (lhs.isLong() && rhs.isLong()) {
            // The Long remainder takes the sign of the dividend, so -7 % 3 gives -1. The Double
            // branch gives 5.5 % 2 = 1.5.
            EvalValue.from(lhs.asLong() % rhs.asLong())
        } else {
            EvalValue.from(lhs.asDouble() % rhs.asDouble())
        }
    }
}
