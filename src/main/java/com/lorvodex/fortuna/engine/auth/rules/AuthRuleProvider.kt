package com.lorvodex.fortuna.engine.auth.rules

/**
 * Interface for modules to contribute custom authorization rules.
 */
interface AuthRuleProvider {
    /**
     * Returns this module's rules, each with its own ruleName and category.
     */
    val authRules: List<IAuthRule>
}
