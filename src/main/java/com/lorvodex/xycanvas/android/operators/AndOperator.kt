/*
 * Implements the binary && operator. Each of the two operands is coerced to a Boolean from a
 * string, a number or a boolean, and the results are combined. Both operands arrive already
 * evaluated, so no short-circuiting happens here.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class AndOperator : Operator {

    /**
     * The value 4 is below == (7), the comparisons (10) and / (30) in this operator set.
     */
    override val precedence = 4
    override val symbol = "&&"
    override val associativity = Operator.Associativity.LEFT

    /**
     * The coercion rules are as follows. A string is true only if it equals "true" ignoring case,
     * so "yes" and "1" are false. A number is true when its double value is not 0.0, so 0.5 is
     * true and 0 is false. Any other kind of value throws IllegalArgumentException.
     */
    private fun asBooleanValue(value: EvalValue): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy1Para(value, this, AndOperator::class.java, 22752)
        if (result.isSupported) {
            return result.result as Boolean
        }
        return when {
            value.isString() -> {
                value.asString().toBoolean()
            }
            value.isNumber() -> {
                value.asDouble() != (0.0)
            }
            value.isBoolean() -> {
                value.asBoolean()
            }
            else -> {
                throw IllegalArgumentException("AndOperator($symbol) requires boolean as parameter")
            }
        }
    }

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, AndOperator::class.java, 22751)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        require(params.size == 2) { "AndOperator($symbol) requires 2 parameters" }

        // Both operands are converted before combining. An unconvertible second operand therefore
        // throws even when the first one is already false.
        val bool0 = asBooleanValue(params[0])
        val bool1 = asBooleanValue(params[1])

        return EvalValue.from(bool0 && bool1)
    }
}
