/*
 * Splits an expression string into a list of Tokens by scanning it left to right with a single
 * cursor, pos, that every helper shares. nextToken skips whitespace, inspects one character and
 * either builds a punctuation or operator token directly or hands off to a reader for strings,
 * numbers, references or identifiers. It peeks one character ahead to recognise two-character
 * operators. Identifiers followed by '(' are resolved against the EvalContext while tokenizing, so
 * an unknown function fails here rather than later. Errors are raised as EvaluateException
 * carrying the cursor position.
 */
package com.lorvodex.xycanvas.android.core

import com.lorvodex.xycanvas.android.EvalContext
import com.lorvodex.xycanvas.android.EvaluateException
import com.lorvodex.xycanvas.android.operators.AndOperator
import com.lorvodex.xycanvas.android.operators.DivisionOperator
import com.lorvodex.xycanvas.android.operators.EqualsOperator
import com.lorvodex.xycanvas.android.operators.GreaterEqualsOperator
import com.lorvodex.xycanvas.android.operators.GreaterOperator
import com.lorvodex.xycanvas.android.operators.LessEqualsOperator
import com.lorvodex.xycanvas.android.operators.LessOperator
import com.lorvodex.xycanvas.android.operators.MinusOperator
import com.lorvodex.xycanvas.android.operators.MultiplyOperator
import com.lorvodex.xycanvas.android.operators.NotEqualsOperator
import com.lorvodex.xycanvas.android.operators.OrOperator
import com.lorvodex.xycanvas.android.operators.PlusOperator
import com.lorvodex.xycanvas.android.operators.PowerOfOperator
import com.lorvodex.xycanvas.android.operators.RemainderOperator

class Tokenizer(private val expression: String, private val context: EvalContext) {

    /**
     * Index of the next unread character; only nextChar changes it, and only forward.
     */
    private var pos = 0

    companion object {
        private const val PREFIX_LITERAL_STRING = '\''
        private const val SUFFIX_LITERAL_STRING = '\''
    }

    private fun nextChar(): Char {
        val ch = peekNextChar()
        pos++
        return ch
    }

    private fun nextNonWhitespaceChar(): Char {
        var ch = nextChar()
        while (ch.isWhitespace()) {
            ch = nextChar()
        }
        return ch
    }

    /**
     * Returns the NUL character once the cursor is past the end, which isValid treats as end of
     * input; a NUL inside the expression is therefore also read as end of input.
     */
    private fun peekNextChar(): Char {
        return if (pos >= expression.length)
            0.toChar()
        else
            expression[pos]
    }

    private fun peekNextNonWhitespaceChar(): Char {
        var ch = peekNextChar()
        while (ch.isWhitespace()) {
            ch = peekNextChar()
        }
        return ch
    }

    /**
     * ch has already been consumed, so for '.' the peek looks at the character after it: ".5"
     * starts a number, but a lone "." does not and ends in the unknown-token error.
     */
    private fun isNumberStart(ch: Char): Boolean {
        return Character.isDigit(ch) || ch == '.' && Character.isDigit(peekNextChar())
    }

    /**
     * Greedily gathers digits, dots and e/E after the first character, so "1.5e3" is read as one
     * piece; the raw text becomes the symbol and convertToNumber's result the value.
     */
    private fun nextNumberToken(firstChar: Char): Token.NumberToken {
        val sb = StringBuilder()
        sb.append(firstChar)

        while (isNumber(peekNextChar())) {
            sb.append(nextChar())
        }

        val numberStr = sb.toString()
        val converter = convertToNumber(numberStr)
        return Token.NumberToken(numberStr, converter)
    }

    /**
     * Called after the opening quote has been consumed; reads up to the next quote with no escape
     * handling, so a literal cannot contain a quote. Reaching end of input first throws, and the
     * closing quote is consumed before the token is built.
     */
    private fun nextStringToken(): Token.StringToken {
        val sb = StringBuilder()
        while (isValid(peekNextChar()) && peekNextChar() != SUFFIX_LITERAL_STRING) {
            sb.append(nextChar())
        }
        if (peekNextChar() != SUFFIX_LITERAL_STRING) {
            throw EvaluateException("String literal not closed, at position: $pos")
        }
        nextChar()
        val str = sb.toString()
        return Token.StringToken("'$str'", str)
    }

    /**
     * Called after "${" has been consumed; collects everything up to the first '}', so "${a.b}"
     * yields value "a.b" and symbol "${a.b}". Input that ends before '}' throws.
     */
    private fun nextReferenceToken(): Token.ReferenceToken {
        val sb = StringBuilder()
        while (isValid(peekNextChar()) && peekNextChar() != '}') {
            sb.append(nextChar())
        }
        if (peekNextChar() != '}') {
            throw EvaluateException("missing '}', at position: $pos")
        }
        nextChar()
        val refStr = sb.toString()
        return Token.ReferenceToken("\${$refStr}", refStr)
    }

    /**
     * The '(' check looks only at the character right after the identifier, so "max(a)" gives a
     * FunctionToken while "max (a)" gives a VariableToken named max followed by a brace. A
     * variable's symbol and value are the same name.
     */
    private fun nextIdentifierToken(firstChar: Char): Token {
        val sb = StringBuilder()
        sb.append(firstChar)
        while (isValid(peekNextChar()) && isIdentifier(peekNextChar())) {
            sb.append(nextChar())
        }

        val token: Token
        val str = sb.toString()
        if (peekNextChar() == '(') {
            val function = context.resolveFunc(str)
                ?: throw EvaluateException("Function $str not found, at position: $pos")

            token = Token.FunctionToken(str, function)
        } else {
            token = Token.VariableToken(str, str)
        }

        return token
    }

    private fun isIdentifier(char: Char): Boolean {
        return char.isLetter() || char.isDigit() || char == '_'
    }

    private fun isNumber(char: Char): Boolean {
        return char.isDigit() || char == '.' || char == 'e' || char == 'E'
    }

    private fun isValid(char: Char): Boolean {
        return char != 0.toChar()
    }

    /**
     * Branch order matters: quotes and numbers are tested before identifiers, so a leading digit
     * always starts a number. '!', '=', '&' and '|' are only accepted as the first half of a
     * two-character operator and otherwise reach the unknown-token error. Each operator token gets
     * a fresh operator instance.
     */
    private fun nextToken(): Token {
        val ch = nextNonWhitespaceChar()
        if (!isValid(ch)) {
            return Token.EOFToken
        }

        val token: Token
        if (ch == '(') {
            token = Token.BraceOpenToken
        } else if (ch == ')') {
            token = Token.BraceCloseToken
        } else if (ch == ',') {
            token = Token.CommaToken
        } else if (ch == PREFIX_LITERAL_STRING) {
            token = nextStringToken()
        } else if (isNumberStart(ch)) {
            token = nextNumberToken(ch)
        } else if (ch == '+') {
            token = Token.OperatorToken("+", PlusOperator())
        } else if (ch == '-') {
            token = Token.OperatorToken("-", MinusOperator())
        } else if (ch == '*') {
            token = Token.OperatorToken("*", MultiplyOperator())
        } else if (ch == '/') {
            token = Token.OperatorToken("/", DivisionOperator())
        } else if (ch == '%') {
            token = Token.OperatorToken("%", RemainderOperator())
        } else if (ch == '^') {
            token = Token.OperatorToken("^", PowerOfOperator())
        } else if (ch == '>') {
            // With ">=" the '=' is consumed so it is not read again as its own token; otherwise
            // '>' stands alone.
            if (peekNextChar() == '=') {
                nextChar()
                token = Token.OperatorToken(">=", GreaterEqualsOperator())
            } else {
                token = Token.OperatorToken(">", GreaterOperator())
            }
        } else if (ch == '<') {
            if (peekNextChar() == '=') {
                nextChar()
                token = Token.OperatorToken("<=", LessEqualsOperator())
            } else {
                token = Token.OperatorToken("<", LessOperator())
            }
        } else if (ch == '!' && peekNextChar() == '=') {
            nextChar()
            token = Token.OperatorToken("!=", NotEqualsOperator())
        } else if (ch == '=' && peekNextChar() == '=') {
            nextChar()
            token = Token.OperatorToken("==", EqualsOperator())
        } else if (ch == '&' && peekNextChar() == '&') {
            nextChar()
            token = Token.OperatorToken("&&", AndOperator())
        } else if (ch == '|' && peekNextChar() == '|') {
            nextChar()
            token = Token.OperatorToken("||", OrOperator())
        } else if (ch == '$' && peekNextChar() == '{') {
            nextChar()
            token = nextReferenceToken()
        } else if (isIdentifier(ch)) {
            token = nextIdentifierToken(ch)
        } else {
            // pos here already points past the offending character.
            throw EvaluateException("Unknown token: $ch, at position: $pos")
        }

        return token
    }

    /**
     * Pulls tokens until EOF, and an exception from any reader aborts the whole call. If max
     * resolves, "max(x, 2) >= 1" becomes FunctionToken max, BraceOpen, VariableToken x, Comma,
     * NumberToken 2, BraceClose, OperatorToken >=, NumberToken 1. pos is never reset, so a second
     * call on the same instance returns an empty list.
     */
    fun tokenize(): List<Token> {
        val list = mutableListOf<Token>()
        var token: Token = nextToken()
        while (token != Token.EOFToken) {
            list.add(token)
            token = nextToken()
        }

        return list.toList()
    }
}
