/*
 * A shared no-argument function object whose every call returns false.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

object AlwaysFalseBooleanProvider : Function0<Boolean> {
    override fun invoke() = false
}
