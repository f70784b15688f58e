/*
 * Carries a verdict on a tool call, with an optional reason, rule name, consent prompt, permission
 * keys and fallback.
 */
package com.lorvodex.fortuna.engine.auth.model

data class AuthResult(
    val decision: AuthDecision,
    val reason: String? = null,
    val ruleName: String? = null,
    val userPrompt: String? = null,
    val permissionKeys: List<String>? = null,
    val fallbackAction: FallbackAction? = null,
) {
    companion object {
        /**
         * Every field except decision stays null.
         */
        fun allow(): AuthResult = AuthResult(decision = AuthDecision.ALLOW)

        /**
         * None of these factories sets fallbackAction; it can only be passed through the
         * constructor.
         */
        fun deny(reason: String, ruleName: String): AuthResult =
            AuthResult(
                decision = AuthDecision.DENY,
                reason = reason,
                ruleName = ruleName,
            )

        /**
         * Sets userPrompt and permissionKeys, leaving reason and fallbackAction null.
         */
        fun requestConsent(
            prompt: String,
            permissionKeys: List<String>,
            ruleName: String,
        ): AuthResult =
            AuthResult(
                decision = AuthDecision.CONSENT,
                userPrompt = prompt,
                permissionKeys = permissionKeys,
                ruleName = ruleName,
            )
    }
}
