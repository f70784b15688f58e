/*
 * Wraps a message callback so that anything it throws is caught, logged as a warning with its
 * message, and not passed on to the caller.
 */
package com.lorvodex.dots.util

import com.lorvodex.chat_agent.message.ChatAgentMessageModel

class SafeAfterCommitCallback(
    private val callback: (ChatAgentMessageModel) -> Unit,
) : (ChatAgentMessageModel) -> Unit {
    override fun invoke(message: ChatAgentMessageModel) {
        runCatching { callback(message) }.onFailure { error ->
            dotsLogger.w("MessageUpdateScope", "safeAfterCommit callback failed, error=${error.message}")
        }
    }
}
