/*
 * Predicate that matches rules by ruleName; ruleName is lateinit and must be set before invoke is
 * called.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.engine.auth.rules.IAuthRule

private class RemoveGlobalRuleFilter : (IAuthRule) -> Boolean {
    lateinit var ruleName: String

    override fun invoke(rule: IAuthRule): Boolean = rule.ruleName == ruleName
}
