/*
 * Implements binary <= for two numeric operands. It compares them as doubles and returns a boolean
 * EvalValue.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class LessEqualsOperator : Operator {

    override val precedence = 10
    override val symbol = "<="
    override val associativity = Operator.Associativity.LEFT

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, LessEqualsOperator::class.java, 22786)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        // Exactly two operands are required. A missing operand, or a third one, fails here with
        // IllegalArgumentException before any type checks.
        require(params.size == 2) { "LessEqualsOperator($symbol) requires 2 parameters" }

        val v0 = params[0]
        val v1 = params[1]
        require(v0.isNumber()) { "LessEqualsOperator($symbol) requires number as first parameter" }
        require(v1.isNumber()) { "LessEqualsOperator($symbol) requires number as second parameter" }

        // Equal values of different kinds pass, for example 2 <= 2.0, since both become the same
        // double.
        return EvalValue.from(v0.asDouble() <= v1.asDouble())
    }
}
