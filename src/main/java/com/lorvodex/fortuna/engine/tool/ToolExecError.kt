/*
 * Pairs a machine-readable error code with a readable message, built by ToolExecResult.ofError.
 */
package com.lorvodex.fortuna.engine.tool

data class ToolExecError(
    val code: String,
    val message: String,
)
