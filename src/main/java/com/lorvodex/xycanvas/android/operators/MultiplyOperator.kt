/*
 * Implements left-associative binary multiplication at multiplicative precedence. After the patch
 * proxy check, it requires two numeric operands and keeps an integer result when both are Long.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class MultiplyOperator : Operator {

    override val associativity = Operator.Associativity.LEFT
    override val symbol = "*"
    override val precedence = PRECEDENCE_MULTIPLICATIVE

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, MultiplyOperator::class.java, 22798)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        require(params.size == 2) { "AndOperator($symbol) requires 2 parameters" }

        val lhs = params[0]
        val rhs = params[1]

        require(lhs.isNumber()) { "DivisionOperator($symbol) requires number as first parameter" }

        require(rhs.isNumber()) { "DivisionOperator($symbol) requires number as second parameter" }

        // When both are Long, Long math is used, which wraps silently on overflow. Otherwise both
        // sides are widened, so 3 * 0.5 gives Double 1.5 rather than 0.
        return if (lhs.isLong() && rhs.isLong()) {
            EvalValue.from(lhs.asLong() * rhs.asLong())
        } else {
            EvalValue.from(lhs.asDouble() * rhs.asDouble())
        }
    }
}
