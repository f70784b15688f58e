/*
 * Denies a tool call when the switch configuration turns Fortuna tools off globally or turns this
 * tool off by name, and allows it otherwise. The configuration is fetched from the supplied
 * provider on every evaluation.
 */
package com.lorvodex.fortuna.engine.auth.rules

import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.engine.auth.model.AuthResult
import com.lorvodex.fortuna.engine.auth.model.AuthRuleCategory
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * Config-based switch check rule.
 * Checks global and per-tool enable/disable switches.
 */
class ConfigSwitchRule(
    private val configProvider: () -> SwitchConfig,
) : IAuthRule {
    override val ruleName: String = "config_switch"
    override val category: AuthRuleCategory = AuthRuleCategory.SWITCH

    override suspend fun evaluate(context: AuthContext): AuthResult {
        // Reading the provider on each call means a changed configuration takes effect on the next
        // evaluation without rebuilding the rule.
        val config = configProvider()
        FortunaLogger.debug("ConfigSwitchRule", "Evaluating: tool=${context.toolName} globalEnabled=${config.globalEnabled}")

        // The global check runs first, so a disabled global switch denies even a tool whose own
        // switch is set to true.
        if (!config.globalEnabled) {
            FortunaLogger.info("ConfigSwitchRule", "Tool '${context.toolName}' denied: global switch disabled")
            return AuthResult.deny("Fortuna tools globally disabled", ruleName)
        }

        // Only an explicit false denies. An unlisted tool yields null, which is not false, so with
        // {"a" to false} tool "a" is denied while "b" is allowed.
        if (config.toolSwitches[context.toolName] == false) {
            FortunaLogger.info("ConfigSwitchRule", "Tool '${context.toolName}' denied: tool switch disabled")
            return AuthResult.deny("Tool is disabled by config", ruleName)
        }

        return AuthResult.allow()
    }

    companion object
}
