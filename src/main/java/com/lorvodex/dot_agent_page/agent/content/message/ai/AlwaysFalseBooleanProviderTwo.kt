/*
 * A shared function-type object that answers false on every invocation.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

object AlwaysFalseBooleanProviderTwo : () -> Boolean {
    override fun invoke() = false
}
