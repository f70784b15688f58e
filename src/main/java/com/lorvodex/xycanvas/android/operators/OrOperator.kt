/*
 * Implements logical OR on two boolean EvalValues at the lowest precedence defined. It defers to
 * the patch proxy first when that proxy reports support.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class OrOperator : Operator {

    override val associativity = Operator.Associativity.LEFT
    override val symbol = "||"
    override val precedence = PRECEDENCE_OR

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val patchProxy = PatchProxy.proxy1Para(params, this, OrOperator::class.java, 22810)
        if (patchProxy.isSupported) {
            return patchProxy.result as EvalValue

        }
        require(params.size == 2) { "AndOperator($symbol) requires 2 parameters" }

        val lhs = params[0]
        val rhs = params[1]

        require(lhs.isBoolean()) { "OrOperator($symbol) requires boolean as first parameter" }

        require(rhs.isBoolean()) { "OrOperator($symbol) requires boolean as second parameter" }

        // Both operands arrive already evaluated, so this || only combines values and cannot skip
        // evaluating the right-hand side. Non-boolean input has already been rejected above.
        return EvalValue.from(params[0].asBoolean() || params[1].asBoolean())
    }
}
