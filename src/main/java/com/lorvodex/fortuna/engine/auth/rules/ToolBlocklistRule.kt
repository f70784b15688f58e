/*
 * Denies a tool call when the tool's name appears in a blocklist fetched from the supplied
 * provider on each evaluation, and allows it otherwise.
 */
package com.lorvodex.fortuna.engine.auth.rules

import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.engine.auth.model.AuthResult
import com.lorvodex.fortuna.engine.auth.model.AuthRuleCategory
import com.lorvodex.fortuna.log.FortunaLogger

/**
 * Tool blocklist check rule.
 * Denies execution of tools in the blocklist.
 */
class ToolBlocklistRule(
    private val configProvider: () -> BlocklistConfig,
) : IAuthRule {
    override val ruleName: String = "tool_blocklist"
    override val category: AuthRuleCategory = AuthRuleCategory.BLOCKLIST

    override suspend fun evaluate(context: AuthContext): AuthResult {
        val config = configProvider()

        // The name must match a list entry exactly, with case counted, so "Foo" does not block
        // "foo". An empty blocklist allows every tool.
        if (context.toolName in config.blocklist) {
            FortunaLogger.info("ToolBlocklistRule", "Tool '${context.toolName}' blocked by blocklist")
            return AuthResult.deny("Tool is blocked", ruleName)
        }

        return AuthResult.allow()
    }

    companion object
}
