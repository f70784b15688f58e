package com.lorvodex.fortuna.engine.auth.consent

/**
 * Interface for user consent interactions.
 * 用户授权交互接口。
 *
 * Implementers provide a UI-based mechanism for user consent.
 */
interface IConsentInteraction {
    /**
     * Handle a consent request.
     *
     * @param permission The permission being requested
     * @param sessionId The session context
     * @return true if user granted the permission, false otherwise
     */
    suspend fun handle(permission: String, sessionId: String): Boolean
}
