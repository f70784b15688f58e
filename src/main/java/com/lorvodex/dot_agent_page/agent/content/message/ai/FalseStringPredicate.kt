/*
 * A shared string predicate that rejects every input by returning false.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

object FalseStringPredicate : (String) -> Boolean {
    override fun invoke(value: String) = false
}
