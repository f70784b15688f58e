/*
 * Implements binary ==, which accepts two operands of any kind and returns a boolean EvalValue.
 */
package com.lorvodex.xycanvas.android.operators

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import com.lorvodex.xycanvas.android.EvalValue
import com.lorvodex.xycanvas.android.core.Operator

class EqualsOperator : Operator {

    override val precedence = 7
    override val symbol = "=="
    override val associativity = Operator.Associativity.LEFT

    override fun evaluate(vararg params: EvalValue): EvalValue {
        val result: PatchProxyResult = PatchProxy.proxy1Para(params, this, EqualsOperator::class.java, 22760)
        if (result.isSupported) {
            return result.result as EvalValue
        }
        require(params.size == 2) { "EqualsOperator($symbol) requires 2 parameters" }
        // No coercion happens here. Whether values such as 1 and 1.0 compare equal depends
        // entirely on EvalValue's equals.
        return EvalValue.from(params[0] == params[1])
    }
}
