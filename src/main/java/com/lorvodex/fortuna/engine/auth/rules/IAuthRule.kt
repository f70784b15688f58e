/*
 * Defines what each authorization rule supplies: a name and category that identify it, an enabled
 * flag defaulting to true, and a suspending evaluate that maps an AuthContext to an AuthResult.
 */
package com.lorvodex.fortuna.engine.auth.rules

import com.lorvodex.fortuna.engine.auth.model.AuthContext
import com.lorvodex.fortuna.engine.auth.model.AuthResult
import com.lorvodex.fortuna.engine.auth.model.AuthRuleCategory

/**
 * Authorization rule interface.
 */
interface IAuthRule {
    val ruleName: String

    val category: AuthRuleCategory

    /**
     * Whether this rule is enabled.
     */
    val isEnabled: Boolean get() = true

    suspend fun evaluate(context: AuthContext): AuthResult
}
