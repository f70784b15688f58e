/*
 * Turns a token list into an expression tree using the shunting-yard method. Operand tokens become
 * nodes on an output stack, while operators, open braces and function tokens wait on an operator
 * stack. Each operator node is built by popping two operands. When an open brace follows a
 * function token, a marker node is pushed onto the output; at the matching close brace, every node
 * above that marker becomes one of the call's children. Both stacks and the previous token are
 * instance state that is reset at each parse, so one parser must not run two parses at the same
 * time.
 */
package com.lorvodex.xycanvas.android.core

import com.lorvodex.xycanvas.android.core.Token.BraceCloseToken
import com.lorvodex.xycanvas.android.core.Token.BraceOpenToken
import com.lorvodex.xycanvas.android.core.Token.CommaToken
import com.lorvodex.xycanvas.android.core.Token.FunctionParamStartToken
import com.lorvodex.xycanvas.android.core.Token.FunctionToken
import com.lorvodex.xycanvas.android.core.Token.NumberToken
import com.lorvodex.xycanvas.android.core.Token.OperatorToken
import com.lorvodex.xycanvas.android.core.Token.ReferenceToken
import com.lorvodex.xycanvas.android.core.Token.StringToken
import com.lorvodex.xycanvas.android.core.Token.VariableToken
import java.util.ArrayDeque
import java.util.Deque

class ASTParser {

    private val operators: Deque<Token> = ArrayDeque()
    private val output: Deque<ASTNode> = ArrayDeque()
    /**
     * The token from the prior step, used to tell a function call's open brace from a grouping
     * brace.
     */
    private var previousToken: Token? = null
    private var currentToken: Token? = null

    // Builds the tree with an operator stack and an output stack (shunting-yard).
    fun parse(tokens: List<Token>): ASTNode {
        // Clears state left over from an earlier parse so the parser can be reused.
        operators.clear()
        output.clear()
        previousToken = null
        tokens.forEach {
            currentToken = it

            when (it) {
                // Brace tokens are matched by equality as single objects, while every other kind
                // is matched by type.
                BraceOpenToken -> processBraceOpen(previousToken, it)
                BraceCloseToken -> processBraceClose()
                is CommaToken -> processComma()
                is FunctionToken -> operators.push(it)
                is OperatorToken -> processOperators(it)
                is NumberToken -> output.push(ASTNode(it))
                is ReferenceToken -> output.push(ASTNode(it))
                is StringToken -> output.push(ASTNode(it))
                is VariableToken -> output.push(ASTNode(it))
                else -> println("ignore $it")
            }

            previousToken = currentToken
        }

        addRemainingOperators()

        // Only the top node is returned; with an empty token list the output is empty and pop
        // throws NoSuchElementException.
        return output.pop()
    }

    /**
     * Anything other than an operator still waiting, such as an unclosed open brace, throws
     * IllegalStateException.
     */
    private fun addRemainingOperators() {
        while (operators.isNotEmpty()) {
            val token = operators.pop()
            if (token is OperatorToken) {
                createOperatorNode(token)
            } else {
                throw IllegalStateException("unexpected token $token")
            }
        }
    }

    /**
     * The right operand is popped first because it was pushed last: for "a - b" the output holds b
     * above a, giving children [a, b]. Fewer than two nodes makes pop throw
     * NoSuchElementException.
     */
    private fun createOperatorNode(token: OperatorToken) {
        val operandRight = output.pop()
        val operandLeft = output.pop()

        val operatorNode = ASTNode(
            token = token,
            children = listOf(
                operandLeft,
                operandRight
            )
        )

        output.push(operatorNode)
    }

    /**
     * Applies pending operators back to the matching open brace and removes that brace. If a
     * function token sits under the brace, it then builds the call node.
     */
    private fun processBraceClose() {
        while (operators.isNotEmpty() && operators.peek() != BraceOpenToken) {
            val token = operators.pop()
            if (token is OperatorToken) {
                createOperatorNode(token)
            } else {
                throw IllegalStateException("unexpected token $token")
            }
        }

        // With no open brace left on the stack, this pop throws NoSuchElementException.
        if (operators.pop() != BraceOpenToken) {
            throw IllegalArgumentException("Invalid expression")
        }

        if (operators.isNotEmpty() && operators.peek() is FunctionToken) {
            val token = operators.pop() as FunctionToken

            val params = mutableListOf<ASTNode>()

            // collect the arguments back to the parameter start marker
            while (output.isNotEmpty()) {
                val node = output.pop()

                if (node.token is FunctionParamStartToken) {
                    break
                } else {
                    // Inserting at the front restores argument order: for f(a, b) the nodes pop as
                    // b, then a, giving children [a, b]. For f(), the marker is on top, so the
                    // call gets no children.
                    params.add(0, node)
                }
            }

            val funcNode = ASTNode(
                token = token,
                children = params.toList()
            )

            output.push(funcNode)
        }
    }

    private fun processBraceOpen(previous: Token?, current: Token) {
        // marks where a function's arguments begin on the output stack
        if (previous != null && previous is FunctionToken) {
            output.push(ASTNode(FunctionParamStartToken("func-param-start")))
        }
        // The brace is pushed in both cases so that commas and the close brace stop reducing at
        // it.
        operators.push(current)
    }

    /**
     * Reduces pending operators down to the enclosing open brace but leaves the brace, so each
     * argument ends up as one finished node on the output.
     */
    private fun processComma() {
        while (operators.isNotEmpty() && operators.peek() != BraceOpenToken) {
            val token = operators.pop()
            if (token is OperatorToken) {
                createOperatorNode(token)
            } else {
                throw IllegalStateException("unexpected token $token")
            }
        }
    }

    /**
     * Reduces stacked operators that bind first. For a - b - c, the waiting "-" counts as higher
     * than the incoming one, giving (a-b)-c. For a + b * c, "+" does not outrank "*", giving
     * a+(b*c). Braces, function tokens and an empty stack (peek returns null) end the loop.
     */
    private fun processOperators(incoming: OperatorToken) {
        var topToken = operators.peek()

        while (topToken is OperatorToken && topToken.operator.isHighThan(incoming.operator)) {
            operators.pop()
            createOperatorNode(topToken)
            topToken = operators.peek()
        }

        operators.push(incoming)
    }
}
