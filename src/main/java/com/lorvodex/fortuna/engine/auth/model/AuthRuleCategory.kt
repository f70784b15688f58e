/*
 * The categories an authorization rule can belong to.
 */
package com.lorvodex.fortuna.engine.auth.model

enum class AuthRuleCategory {
    SWITCH,
    BLOCKLIST,
    VALIDATION,
    TOOL_CUSTOM,
    PRIVACY,
    RATE_LIMIT,
}
