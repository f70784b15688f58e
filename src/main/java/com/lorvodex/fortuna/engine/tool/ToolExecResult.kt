/*
 * Holds a tool call's outcome as a status string plus optional data or error; the factories below
 * set the status and fill only the matching field.
 */
package com.lorvodex.fortuna.engine.tool

data class ToolExecResult(
    val status: String,
    val data: Map<String, Any?>? = null,
    val error: ToolExecError? = null,
) {
    companion object {
        fun ofSuccess(data: Map<String, Any?>) = ToolExecResult(status = "success", data = data)
        fun ofError(code: String, message: String) = ToolExecResult(status = "error", error = ToolExecError(code, message))
        /**
         * Leaves both data and error null.
         */
        fun ofPending() = ToolExecResult(status = "pending")
    }
}
