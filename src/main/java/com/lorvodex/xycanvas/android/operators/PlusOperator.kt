/*
 * Implements +, which either concatenates or adds depending on operand types. Nulls and strings
 * produce strings, two numbers produce a sum, and anything else throws IllegalArgumentException.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class PlusOperator : Operator {

    override val associativity = Operator.Associativity.LEFT
    override val symbol = "+"
    override val precedence = PRECEDENCE_ADDITIVE

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, PlusOperator::class.java, 22812)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        require(params.size == 2) { "AndOperator($symbol) requires 2 parameters" }

        val lhs = params[0]
        val rhs = params[1]

        // Null is tested first and turned into an empty string, so null + 3 yields the string "3"
        // and null + null yields an empty string.
        return if (lhs.isNull() || rhs.isNull()) {
            EvalValue.from((lhs.value() ?: "").toString() + (rhs.value() ?: "").toString())
        } else if (lhs.isString() || rhs.isString()) {
            // A single string operand is enough to force concatenation of both asString forms.
            EvalValue.from(lhs.asString() + rhs.asString())
        } else if (lhs.isNumber() && rhs.isNumber()) {
            if (lhs.isLong() && rhs.isLong()) {
                EvalValue.from(lhs.asLong() + rhs.asLong())
            } else {
                // One Double operand widens both sides, so 1 + 0.5 gives Double 1.5.
                EvalValue.from(lhs.asDouble() + rhs.asDouble())
            }
        } else {
            throw IllegalArgumentException("AndOperator requires 2 numbers or 2 strings")
        }
    }
}
