/*
 * Implements binary division. It requires two numeric operands and a non-zero divisor, and uses
 * integer division when both operands are longs and double division otherwise.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class DivisionOperator : Operator {

    /**
     * The value 30 is the highest precedence among the operators here, above comparisons (10), ==
     * (7) and && (4).
     */
    override val precedence = 30
    override val symbol = "/"
    override val associativity = Operator.Associativity.LEFT

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, DivisionOperator::class.java, 22753)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        require(params.size == 2) { "DivisionOperator($symbol) requires 2 parameters" }

        val v0 = params[0]
        val v1 = params[1]
        require(v0.isNumber()) { "DivisionOperator($symbol) requires number as first parameter" }
        require(v1.isNumber()) { "DivisionOperator($symbol) requires number as second parameter, but was $v1" }
        // The zero test is done on the double value, so a long 0, 0.0 and -0.0 are all rejected.
        require(v1.asDouble() != 0.0) { "DivisionOperator($symbol) requires second parameter to be non-zero" }

        // When both operands are longs, the result is truncated toward zero: 7 / 2 gives 3 and -7
        // / 2 gives -3. If either operand is a double, 7 / 2.0 gives 3.5.
        return if (v0.isLong() && v1.isLong()) {
            EvalValue.from(v0.asLong() / v1.asLong())
        } else {
            EvalValue.from(v0.asDouble() / v1.asDouble())
        }
    }
}
