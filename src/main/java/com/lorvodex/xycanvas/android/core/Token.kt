/*
 * Defines the closed set of lexical units the tokenizer produces, each keeping the source text it
 * came from in symbol. Literal, variable and reference tokens also carry a value, while function
 * and operator tokens carry the object that does the work. Most variants render themselves through
 * toJSON with a "type" tag naming the variant, and reuse that JSON text as toString. The
 * punctuation singletons print a fixed label instead.
 */
package com.lorvodex.xycanvas.android.core

import kotlin.jvm.JvmOverloads

import org.json.JSONObject

sealed class Token(val symbol: String) {

    /**
     * The base form writes only the symbol, so the variants that do not override it (the brace,
     * comma and EOF singletons and FunctionParamStartToken) serialize to just {"symbol": ...} with
     * no type tag.
     */
    open fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("symbol", symbol)
        return json
    }

    /**
     * symbol keeps the literal as written, quotes included, while value holds only the inner text;
     * the tokenizer turns 'abc' into symbol "'abc'" and value "abc".
     */
    class StringToken(symbol: String = "", val value: String) : Token(symbol) {
        override fun toJSON(): JSONObject {
            val json = JSONObject()
            json.put("type", "StringToken")
            json.put("symbol", symbol)
            json.put("value", value)
            return json
        }

        override fun toString(): String {
            return toJSON().toString()
        }
    }

    class NumberToken(symbol: String = "", val value: Number) : Token(symbol) {
        override fun toJSON(): JSONObject {
            val json = JSONObject()
            json.put("type", "NumberToken")
            json.put("symbol", symbol)
            json.put("value", value)
            return json
        }

        override fun toString(): String {
            return toJSON().toString()
        }
    }

    class ReferenceToken(symbol: String = "", val value: String) : Token(symbol) {
        override fun toJSON(): JSONObject {
            val json = JSONObject()
            json.put("type", "ReferenceToken")
            json.put("symbol", symbol)
            json.put("value", value)
            return json
        }

        override fun toString(): String {
            return toJSON().toString()
        }
    }

    class VariableToken(symbol: String = "", val value: String) : Token(symbol) {
        override fun toJSON(): JSONObject {
            val json = JSONObject()
            json.put("type", "VariableToken")
            json.put("symbol", symbol)
            json.put("value", value)
            return json
        }

        override fun toString(): String {
            return toJSON().toString()
        }
    }

    class FunctionToken @JvmOverloads constructor(symbol: String = "", val func: EvalFunction) : Token(symbol) {
        override fun toJSON(): JSONObject {
            val json = JSONObject()
            json.put("type", "FunctionToken")
            json.put("symbol", symbol)
            return json
        }

        override fun toString(): String {
            return toJSON().toString()
        }

    }

    class FunctionParamStartToken(symbol: String) : Token(symbol) {
        override fun toString(): String {
            return "FunctionParamStartToken($symbol)"
        }
    }

    /**
     * As with FunctionToken, the operator instance is left out of the JSON, so only the symbol
     * text tells operators apart there.
     */
    class OperatorToken(symbol: String = "", val operator: Operator) : Token(symbol) {
        override fun toJSON(): JSONObject {
            val json = JSONObject()
            json.put("type", "OperatorToken")
            json.put("symbol", symbol)
            return json
        }

        override fun toString(): String {
            return toJSON().toString()
        }
    }

    /**
     * Marks end of input: tokenize uses it to stop its loop and never puts it in the returned
     * list. It keeps the default object toString.
     */
    object EOFToken : Token("EOF")

    object BraceOpenToken : Token("(") {
        override fun toString(): String {
            return "BRACE_OPEN('(')"
        }
    }

    object BraceCloseToken : Token(")") {
        override fun toString(): String {
            return "BRACE_CLOSE(')')"
        }
    }

    object CommaToken : Token(",") {
        override fun toString(): String {
            return "COMMA(',')"
        }
    }

}
