/*
 * Implements binary < for two numeric operands. It compares their double values and returns a
 * boolean EvalValue.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class LessOperator : Operator {

    override val precedence = 10
    override val symbol = "<"
    override val associativity = Operator.Associativity.LEFT

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, LessOperator::class.java, 22795)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        require(params.size == 2) { "LessOperator($symbol) requires 2 parameters" }

        val v0 = params[0]
        val v1 = params[1]
        // Strings are rejected rather than converted, so "1" < 2 throws instead of comparing.
        require(v0.isNumber()) { "LessOperator($symbol) requires number as first parameter" }
        require(v1.isNumber()) { "LessOperator($symbol) requires number as second parameter" }

        // The comparison uses double values, so 2 < 2.5 is true even though the left side may be a
        // long.
        return EvalValue.from(v0.asDouble() < v1.asDouble())
    }
}
