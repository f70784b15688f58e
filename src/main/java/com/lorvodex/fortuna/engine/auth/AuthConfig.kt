/*
 * Holds the switches for authorization checks, built through a mutable Builder whose build call
 * copies its values into an AuthConfig. By default checks are on, no global rules, switch or
 * blocklist providers or event reporter are set, and consent uses
 * SystemPermissionConsentInteraction.
 */
package com.lorvodex.fortuna.engine.auth

import com.lorvodex.fortuna.engine.auth.consent.IConsentInteraction
import com.lorvodex.fortuna.engine.auth.permission.SystemPermissionConsentInteraction
import com.lorvodex.fortuna.engine.auth.rules.BlocklistConfig
import com.lorvodex.fortuna.engine.auth.rules.IAuthRule
import com.lorvodex.fortuna.engine.auth.rules.SwitchConfig

class AuthConfig(
    val enabled: Boolean,
    val contextStore: AuthContextStore,
    val globalRules: List<IAuthRule>,
    val switchConfigProvider: (() -> SwitchConfig)?,
    val blocklistConfigProvider: (() -> BlocklistConfig)?,
    val consentInteraction: IConsentInteraction?,
    val eventReporter: IAuthEventReporter?
) {

    class Builder {
        var enabled: Boolean = true
        val contextStore: AuthContextStore = AuthContextStore()
        val globalRules: MutableList<IAuthRule> = mutableListOf()
        var switchConfigProvider: (() -> SwitchConfig)? = null
        var blocklistConfigProvider: (() -> BlocklistConfig)? = null
        var consentInteraction: IConsentInteraction? = SystemPermissionConsentInteraction()
        var eventReporter: IAuthEventReporter? = null
        fun build(): AuthConfig {
            // globalRules is copied with toList, so rules added to the builder afterwards miss
            // this config. contextStore is handed over as the same instance, so providers
            // registered on it later are still seen.
            return AuthConfig(
                enabled = enabled,
                contextStore = contextStore,
                globalRules = globalRules.toList(),
                switchConfigProvider = switchConfigProvider,
                blocklistConfigProvider = blocklistConfigProvider,
                consentInteraction = consentInteraction,
                eventReporter = eventReporter
            )
        }
    }
}
