/*
 * A no-argument function object that always returns false.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai_answer.interaction

internal object DefaultUseTaskCardStyleProvider : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
