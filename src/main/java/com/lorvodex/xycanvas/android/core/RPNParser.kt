/*
 * Turns an infix token list into reverse Polish order using the shunting-yard method. parseToRPN
 * walks the tokens once: operands go straight to the output list, while braces, functions and
 * operators wait on a stack. processOperators and processBraceClose move stacked tokens to the
 * output when precedence or a closing brace requires it, and a final drain empties the stack. Both
 * collections are instance fields that are reset at the start of every parse.
 */
package com.lorvodex.xycanvas.android.core

import java.util.ArrayDeque
import java.util.Deque

/**
 * 转 RPN 表达式
 */
internal class RPNParser {

    /**
     * Holds pending "(", function and operator tokens, with the most recently pushed one on top.
     */
    private val operators: Deque<Token> = ArrayDeque()
    private val output: MutableList<Token> = mutableListOf()

    /**
     * RPN Parse (shunting-yard)
     */
    fun parseToRPN(tokens: List<Token>): List<Token> {
        // Clearing first lets one instance be reused. Earlier results survive because each call
        // returns a copy made by toList.
        output.clear()
        operators.clear()
        for (token in tokens) {
            when (token) {
                Token.BraceOpenToken -> {
                    operators.push(token)
                }

                Token.BraceCloseToken -> {
//                    process by close brace
                    processBraceClose()
                }

                is Token.FunctionToken -> {
//              process when close paren
                    operators.push(token)
                }

                is Token.OperatorToken -> {
//                process by operators
                    processOperators(token)
                }

                is Token.NumberToken,
                is Token.ReferenceToken,
                is Token.StringToken,
                is Token.VariableToken,
                -> {
                    output.add(token)
                }

                else -> println("ignore $token")
            }
            // Prints the stack and output after every token, so each parse writes one line per
            // input token.
            dumpStack() // debug only
        }

        // Drains the remaining operators in stack order, and a leftover "(" means it was never
        // closed. Example: ( 1 + 2 ) gives 1 2 +, and f ( x ) gives x f.
        while (operators.peek() != null) {
            val leftover = operators.pop()
            if (leftover == Token.BraceOpenToken) {
                throw IllegalArgumentException("Invalid expression")
            }
            output.add(leftover)
        }

        return output.toList()
    }

    /**
     * fix the highest priority
     */
    private fun processOperators(token: Token.OperatorToken) {
        // Only operators that isHighThan ranks above the incoming one leave the stack. A brace or
        // function on top stops the loop.
        var op = operators.peek()
        // 找到比当前 操作符权重更大的, pop 出来, 比如: +,-,*,/
        while (op != null && op is Token.OperatorToken
            && op.operator.isHighThan(token.operator)
        ) {
            val pop = operators.pop()
            output.add(pop)
            op = operators.peek()
        }
        operators.push(token)
    }

    // pop to Brace open token
    private fun processBraceClose() {
        // If no "(" is on the stack, pop on the empty ArrayDeque throws NoSuchElementException, so
        // an unmatched ")" fails here.
        while (operators.peek() != Token.BraceOpenToken) {
            output.add(operators.pop())
        }
        // pop "("
        if (operators.pop() != Token.BraceOpenToken) {
            throw IllegalArgumentException("Invalid expression")
        }
        // add function token when exists
        if (operators.peek() is Token.FunctionToken) {
            output.add(operators.pop())
        }
    }

    private fun dumpStack() {
        println("Operator: [${operators.joinToString(",") { it.symbol }}], Output: [${output.joinToString(",") { it.symbol }}]")
    }
}
