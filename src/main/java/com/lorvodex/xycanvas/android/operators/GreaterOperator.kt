/*
 * Implements binary > for two numeric operands. It compares their double values and returns a
 * boolean EvalValue.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class GreaterOperator : Operator {

    override val precedence = 10
    override val symbol = ">"
    /**
     * Left associativity means a chain like a > b > c groups as (a > b) > c. The inner boolean
     * result then fails the number check.
     */
    override val associativity = Operator.Associativity.LEFT

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, GreaterOperator::class.java, 22785)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        require(params.size == 2) { "GreaterOperator($symbol) requires 2 parameters" }

        val v0 = params[0]
        val v1 = params[1]
        require(v0.isNumber()) { "GreaterOperator($symbol) requires number as first parameter" }
        require(v1.isNumber()) { "GreaterOperator($symbol) requires number as second parameter" }

        // Because both sides are compared as doubles, 3 > 2.5 works across a long and a double.
        // Longs beyond 2^53 can lose precision and compare as not greater.
        return EvalValue.from(v0.asDouble() > v1.asDouble())
    }
}
