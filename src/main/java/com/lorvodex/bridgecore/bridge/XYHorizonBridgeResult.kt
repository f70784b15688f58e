/*
 * Holds one bridge call's outcome as a code, a value and a message, built through companion
 * factories. The success family always gives code 0 with an empty message, and the failure family
 * always gives a null value with the given code. resultOfSuccess and createValueResult forward to
 * success, and resultOfFail, createErrorResult and fromCodeAndMessage forward to error.
 * codeMessage, errorCode, fromCode and failure all forward to codeToString.
 */
package com.lorvodex.bridgecore.bridge

/**
 * The result of one bridge call: [result] is the code (0 for success), [value] the returned data and
 * [message] a note for the caller.
 */
open class XYHorizonBridgeResult @JvmOverloads constructor(
    val result: Int = 0,
    val value: Any? = null,
    val message: String = "",
) {

    /**
     * The same as [result].
     */
    val code: Int
        get() = result

    /**
     * Only the message is quoted: code 2 with no value and message "x" prints
     * XYHorizonBridgeResult(result=2, value=null, message='x').
     */
    override fun toString(): String {
        return "XYHorizonBridgeResult(result=$result, value=$value, message='$message')"
    }

    companion object {

        @JvmStatic
        fun success(value: Any?): XYHorizonBridgeResult {
            return XYHorizonBridgeResult(0, value, "")
        }

        @JvmStatic
        fun resultOfSuccess(value: Any?): XYHorizonBridgeResult {
            return success(value)
        }

        @JvmStatic
        fun createValueResult(value: Any?): XYHorizonBridgeResult {
            return success(value)
        }

        @JvmStatic
        @JvmOverloads
        fun fail(code: Int, message: String = ""): XYHorizonBridgeResult {
            return XYHorizonBridgeResult(code, null, message)
        }

        /**
         * Unlike fail, this takes a nullable message and stores null as the empty string, so
         * message is never null.
         */
        @JvmStatic
        @JvmOverloads
        fun error(code: Int, message: String? = ""): XYHorizonBridgeResult {
            return XYHorizonBridgeResult(code, null, message ?: "")
        }

        @JvmStatic
        fun resultOfFail(code: Int, message: String?): XYHorizonBridgeResult {
            return error(code, message)
        }

        @JvmStatic
        fun createErrorResult(errorCode: Int, message: String?): XYHorizonBridgeResult {
            return error(errorCode, message)
        }

        @JvmStatic
        fun fromCodeAndMessage(code: Int, message: String?): XYHorizonBridgeResult {
            return error(code, message)
        }

        /**
         * The code as the error type that bridge tracking records.
         */
        @JvmStatic
        fun codeToString(code: Int): String {
            // Gives the plain decimal text of the code, so -1 gives "-1".
            return code.toString()
        }

        @JvmStatic
        fun codeMessage(code: Int): String {
            return codeToString(code)
        }

        @JvmStatic
        fun errorCode(code: Int): String {
            return codeToString(code)
        }

        @JvmStatic
        fun fromCode(code: Int): String {
            return codeToString(code)
        }

        @JvmStatic
        fun failure(code: Int): String {
            return codeToString(code)
        }
    }
}
