/*
 * Implements binary >= for two numeric operands. It compares them as doubles and returns a boolean
 * EvalValue.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class GreaterEqualsOperator : Operator {

    /**
     * All four comparison operators share precedence 10, which sits between / (30) and == (7).
     */
    override val precedence = 10
    override val symbol = ">="
    override val associativity = Operator.Associativity.LEFT

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, GreaterEqualsOperator::class.java, 22783)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        require(params.size == 2) { "GreaterEqualsOperator($symbol) requires 2 parameters" }

        val v0 = params[0]
        val v1 = params[1]
        require(v0.isNumber()) { "GreaterEqualsOperator($symbol) requires number as first parameter" }
        require(v1.isNumber()) { "GreaterEqualsOperator($symbol) requires number as second parameter" }

        // Long operands are widened to double first. Above 2^53, distinct longs can become equal:
        // 9007199254740993 >= 9007199254740992 holds, but so does the reverse.
        return EvalValue.from(v0.asDouble() >= v1.asDouble())
    }
}
