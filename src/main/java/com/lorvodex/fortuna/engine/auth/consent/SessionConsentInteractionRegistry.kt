package com.lorvodex.fortuna.engine.auth.consent

import java.util.concurrent.ConcurrentHashMap

/**
 * Session-scoped consent interaction registry with global fallback.
 * 会话级权限交互注册表，带全局兜底。
 *
 * Allows per-session consent handler overrides without mutating the global registry.
 * Each session can register its own consent handlers via [register].
 * Falls back to the global registry when no session-specific handler is found.
 * 允许按会话覆盖 consent 处理器，而不修改全局注册表。
 * 各会话通过 [register] 注册自己的 consent 处理器。
 * 未找到会话级处理器时，回退到全局注册表。
 */
class SessionConsentInteractionRegistry(
    private val globalRegistry: ConsentInteractionRegistry,
) {
    private val sessionInteractions = ConcurrentHashMap<String, IConsentInteraction>()

    fun register(permissionKey: String, interaction: IConsentInteraction) {
        // Writes only the session map; the global registry is never modified here.
        sessionInteractions[permissionKey] = interaction
    }

    /**
     * A session entry wins over a global one; the global lookup is live, so later global
     * registrations are seen.
     */
    fun findInteraction(permissionKey: String): IConsentInteraction? =
        sessionInteractions[permissionKey] ?: globalRegistry.findInteraction(permissionKey)
}
