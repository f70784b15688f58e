/*
 * Decides whether a tool call may run by passing an AuthContext through the registered rules and
 * returning the first result that blocks, or allow when none does. Builtin and global rules are
 * registered on the evaluator and kept across calls, while tool rules are read from the tool on
 * each evaluate call. evaluate builds the context from the AuthContextStore plus the tool
 * descriptor, runs the enabled rules category by category, and hands CONSENT results to
 * handleConsent, which asks the ConsentHandler and turns its answer into allow or deny. Each
 * outcome is logged and, when a reporter is present, sent as an AuthEvent.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.engine.FortunaSession
import com.lorvodex.fortuna.engine.auth.consent.ConsentHandler
import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.engine.auth.model.AuthDecision
import com.lorvodex.fortuna.engine.auth.model.AuthEvent
import com.lorvodex.fortuna.engine.auth.model.AuthEventType
import com.lorvodex.fortuna.engine.auth.model.AuthResult
import com.lorvodex.fortuna.engine.auth.model.AuthRuleCategory
import com.lorvodex.fortuna.engine.auth.rules.AuthRuleProvider
import com.lorvodex.fortuna.engine.auth.rules.IAuthRule
import com.lorvodex.fortuna.engine.tool.IToolExecutor
import com.lorvodex.fortuna.log.FortunaLogger

import java.util.concurrent.CopyOnWriteArrayList

class FortunaAuthEvaluator(
    private val contextStore: AuthContextStore,
    private val consentHandler: ConsentHandler,
    private val reporter: IAuthEventReporter?
) {

    /**
     * Copy-on-write lists let rules be registered while an evaluation is iterating over them;
     * registering the same rule twice makes it run twice.
     */
    private val builtinRules = CopyOnWriteArrayList<IAuthRule>()
    private val globalRules = CopyOnWriteArrayList<IAuthRule>()

    /**
     * A rule added here applies to every later evaluate call, and within its category it runs
     * before all global and tool rules.
     */
    fun registerBuiltinRule(rule: IAuthRule) {
        builtinRules.add(rule)
        FortunaLogger.debug(TAG, "Builtin rule registered: ${rule.ruleName} (${rule.category})")
    }

    /**
     * Within each category, global rules run after builtin rules and before the tool's own rules.
     */
    fun registerGlobalRule(rule: IAuthRule) {
        globalRules.add(rule)
        FortunaLogger.debug(TAG, "Global rule registered: ${rule.ruleName} (${rule.category})")
    }

    suspend fun evaluate(
        tool: IToolExecutor,
        parameters: Map<String, Any?>?,
        session: FortunaSession
    ): AuthResult {
        FortunaLogger.info(TAG, "Auth evaluate start: tool=${tool.name} session=${session.sessionId}")
        var context = contextStore.collectContext(tool, session)
        // A descriptor on the tool is copied into a new map under "tool_descriptor", replacing any
        // value the store returned for that key.
        tool.descriptor?.let { descriptor ->
            context = context.toMutableMap().also { it["tool_descriptor"] = descriptor }
        }

        val authContext = AuthContext(
            toolName = tool.name,
            toolPermissions = tool.permissions,
            toolArgs = parameters,
            sessionId = session.sessionId,
            contextMap = context
        )

        // Only tools that implement AuthRuleProvider add rules. The concatenation builds a fresh
        // list, so within a category the order is builtin, then global, then tool rules, each in
        // registration order: a builtin rule and a tool rule of the same category both run, the
        // builtin one first.
        val toolRules = (tool as? AuthRuleProvider)?.authRules ?: emptyList()
        val orderedRules = (builtinRules + globalRules + toolRules)

        // Rules run category by category in the enum's declaration order; the first non-allow result ends evaluation
        AuthRuleCategory.entries.forEach { category ->
            val rulesForCategory = orderedRules.filter { it.category == category && it.isEnabled }
            rulesForCategory.forEach { rule ->
                val result = try {
                    rule.evaluate(authContext)
                } catch (e: Exception) {
                    FortunaLogger.error(TAG, "Rule ${rule.ruleName} threw", e)
                    reporter?.report(
                        AuthEvent(
                            eventType = AuthEventType.RULE_ERROR,
                            toolName = authContext.toolName,
                            ruleName = rule.ruleName,
                            decision = AuthDecision.DENY,
                            reason = e.message,
                            sessionId = authContext.sessionId,
                            timestamp = System.currentTimeMillis()
                        )
                    )
                    AuthResult.deny(
                        reason = "Rule ${rule.ruleName} failed to evaluate",
                        ruleName = rule.ruleName
                    )
                }

                when (result.decision) {
                    AuthDecision.ALLOW -> Unit
                    // Granted consent only lets evaluation go on to the next rule, and a later
                    // rule can still deny. A refused or keyless consent ends evaluation here
                    // without a TOOL_DENIED event, because handleConsent does its own reporting.
                    AuthDecision.CONSENT -> {
                        val consentResult = handleConsent(result, authContext)
                        if (consentResult.decision != AuthDecision.ALLOW) {
                            FortunaLogger.info(TAG, "Auth result: ${consentResult.decision} by ${result.ruleName} for tool ${authContext.toolName}")
                            return consentResult
                        }
                    }
                    else -> {
                        // Any decision other than ALLOW and CONSENT stops evaluation. DENY is
                        // reported as TOOL_DENIED and every other value as TOOL_DEGRADED, with the
                        // fallback action added as a string extra when it is present.
                        val type = if (result.decision == AuthDecision.DENY) {
                            AuthEventType.TOOL_DENIED
                        } else {
                            AuthEventType.TOOL_DEGRADED
                        }
                        reporter?.report(
                            AuthEvent(
                                eventType = type,
                                toolName = authContext.toolName,
                                ruleName = result.ruleName ?: "unknown",
                                decision = result.decision,
                                reason = result.reason,
                                sessionId = authContext.sessionId,
                                timestamp = System.currentTimeMillis(),
                                extras = result.fallbackAction?.let { mapOf("fallback_action" to it.toString()) }
                                    ?: emptyMap()
                            )
                        )
                        FortunaLogger.info(TAG, "Auth result: ${result.decision} by ${result.ruleName} for tool ${authContext.toolName}")
                        return result
                    }
                }
            }
        }

        // Reached only when every enabled rule allowed or had its consent granted, including the
        // case where no rules exist at all.
        FortunaLogger.info(TAG, "Auth evaluate passed: tool=${tool.name}")
        return AuthResult.allow()
    }

    /**
     * Turns a CONSENT result into allow or deny by asking the ConsentHandler about the result's
     * permission keys.
     */
    private suspend fun handleConsent(
        result: AuthResult,
        context: AuthContext
    ): AuthResult {
        val keys = result.permissionKeys ?: emptyList()
        // With no keys there is nothing to ask for, so the call is denied without prompting the
        // user or reporting any event.
        if (keys.isEmpty()) {
            return AuthResult.deny(reason = "No permissionKeys for consent", ruleName = result.ruleName ?: "unknown")
        }

        val prompt = result.userPrompt ?: "Authorization required"
        reporter?.report(
            AuthEvent(
                eventType = AuthEventType.CONSENT_REQUESTED,
                toolName = context.toolName,
                ruleName = result.ruleName ?: "unknown",
                decision = AuthDecision.CONSENT,
                reason = null,
                sessionId = context.sessionId,
                timestamp = System.currentTimeMillis()
            )
        )
        FortunaLogger.debug(TAG, "Requesting consent: tool=${context.toolName} permissionKeys=$keys")
        // Suspends until the handler answers; CONSENT_REQUESTED is reported before this call, and
        // CONSENT_GRANTED or CONSENT_REJECTED after it.
        val approved = consentHandler.requestConsent(keys, prompt, context)
        if (approved) {
            FortunaLogger.info(TAG, "Consent granted: tool=${context.toolName} permissionKeys=$keys")
            reporter?.report(
                AuthEvent(
                    eventType = AuthEventType.CONSENT_GRANTED,
                    toolName = context.toolName,
                    ruleName = result.ruleName ?: "unknown",
                    decision = AuthDecision.ALLOW,
                    reason = null,
                    sessionId = context.sessionId,
                    timestamp = System.currentTimeMillis()
                )
            )
            return AuthResult.allow()
        }

        FortunaLogger.info(TAG, "Consent rejected: tool=${context.toolName} permissionKeys=$keys")
        reporter?.report(
            AuthEvent(
                eventType = AuthEventType.CONSENT_REJECTED,
                toolName = context.toolName,
                ruleName = result.ruleName ?: "unknown",
                decision = AuthDecision.DENY,
                reason = "User denied: $keys",
                sessionId = context.sessionId,
                timestamp = System.currentTimeMillis()
            )
        )
        // The denial keeps the original rule name, so evaluate can log which rule required the
        // refused consent.
        return AuthResult.deny(
            reason = "User denied: $keys",
            ruleName = result.ruleName ?: "unknown"
        )
    }

    companion object {
        private const val TAG = "AuthEvaluator"
    }
}
