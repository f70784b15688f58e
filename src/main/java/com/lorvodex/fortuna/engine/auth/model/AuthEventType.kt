/*
 * Kinds of authorization events: denial, degradation, consent steps and rule errors.
 */
package com.lorvodex.fortuna.engine.auth.model

enum class AuthEventType {
    TOOL_DENIED,
    TOOL_DEGRADED,
    CONSENT_REQUESTED,
    CONSENT_GRANTED,
    CONSENT_REJECTED,
    RULE_ERROR,
}
