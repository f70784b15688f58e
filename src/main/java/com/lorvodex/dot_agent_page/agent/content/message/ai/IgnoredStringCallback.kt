/*
 * A shared string callback that ignores its argument and always returns null.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

object IgnoredStringCallback : (String) -> Nothing? {
    override fun invoke(value: String): Nothing? = null
}
