package com.lorvodex.fortuna.engine.auth.consent

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry for consent interaction handlers.
 * 权限交互处理器注册表。
 *
 * Maps permission keys to their handling strategies.
 */
class ConsentInteractionRegistry {
    private val interactions = ConcurrentHashMap<String, IConsentInteraction>()

    fun register(permissionKey: String, interaction: IConsentInteraction) {
        // Registering a key again replaces the earlier handler for it.
        interactions[permissionKey] = interaction
    }

    fun findInteraction(permissionKey: String): IConsentInteraction? = interactions[permissionKey]
}
