/*
 * Maps single-use random tokens to session ids. consumeToken succeeds only when the token maps to
 * the given session. It removes the token even when the session does not match, and it rejects
 * blank tokens without a lookup.
 */
package com.lorvodex.dot_agent_page.manager

import java.util.UUID

internal object DotsPrivateConversationLaunchRegistry {
    private val pendingSessions = linkedMapOf<String, String>()

    @Synchronized
    fun createToken(sessionId: String): String {
        val token = UUID.randomUUID().toString()
        pendingSessions[token] = sessionId
        return token
    }

    @Synchronized
    fun consumeToken(token: String, sessionId: String): Boolean {
        if (token.isBlank()) {
            return false
        }
        return pendingSessions.remove(token) == sessionId
    }
}
