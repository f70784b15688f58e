/*
 * Sealed set of fallback steps: run another named tool, return given data, or remove listed
 * parameters.
 */
package com.lorvodex.fortuna.engine.auth.model

sealed class FallbackAction {
    data class UseFallbackTool(
        val toolName: String,
    ) : FallbackAction()

    data class ReturnFallbackResult(
        val fallbackData: Map<String, Any>,
    ) : FallbackAction()

    data class StripParams(
        val paramsToRemove: List<String>,
    ) : FallbackAction()
}
