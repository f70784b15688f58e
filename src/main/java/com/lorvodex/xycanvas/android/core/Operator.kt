/*
 * Contract for an operator that evaluates its operands and has a symbol, precedence and
 * associativity that the parser uses to order operations.
 */
package com.lorvodex.xycanvas.android.core

import com.lorvodex.xycanvas.android.EvalValue

interface Operator {

    enum class Associativity {
        LEFT, RIGHT
    }

    fun evaluate(vararg params: EvalValue): EvalValue

    val symbol: String

    val associativity: Associativity

    val precedence: Int

}

/**
 * Only the receiver's associativity is checked. Equal precedence 3 vs 3 is true when the receiver
 * is LEFT and false when it is RIGHT.
 */
fun Operator.isHighThan(operator: Operator): Boolean {
    return this.precedence > operator.precedence ||
            this.precedence == operator.precedence && this.associativity == Operator.Associativity.LEFT
}
