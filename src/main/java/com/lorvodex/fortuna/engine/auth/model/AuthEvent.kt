/*
 * Immutable record of one authorization outcome for a tool call, tied to a session and timestamp.
 */
package com.lorvodex.fortuna.engine.auth.model

data class AuthEvent(
    val eventType: AuthEventType,
    val toolName: String,
    val ruleName: String,
    val decision: AuthDecision,
    val reason: String?,
    val sessionId: String,
    val timestamp: Long,
    val extras: Map<String, Any> = emptyMap(),
)
